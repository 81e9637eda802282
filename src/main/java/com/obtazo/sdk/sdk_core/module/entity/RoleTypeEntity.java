package com.obtazo.sdk.sdk_core.module.entity;

/**
 * 描述 : 角色上报类型
 */
public enum RoleTypeEntity {
    /**
     * 创建角色
     */
    REGISTER,
    /**
     * 角色登录
     */
    LOGIN,
    /**
     * 角色升级
     */
    LEVEL_UP
}
