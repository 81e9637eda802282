/*
 * Holds one list entry made of an int id, a display name, an int icon id and an optional extra
 * string. There are getters only, so the values are fixed once the object is built. The
 * three-argument constructor leaves extra null.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 通用项目
 */

public class CommonItemBean {
    /**
     * 项目id
     */
    private int id;
    /**
     * 项目名字
     */
    private String name;
    /**
     * 项目图标id
     */
    private int icoId;

    /**
     * 附加信息
     */
    private String extra;

    public CommonItemBean(int id, String name, int icoId) {
        this.id = id;
        this.name = name;
        this.icoId = icoId;
    }

    public CommonItemBean(int id, String name, int icoId,String extra) {
        this.id = id;
        this.name = name;
        this.icoId = icoId;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcoId() {
        return icoId;
    }

    public String getExtra() {
        return extra;
    }
}
