/*
 * Holds one withdrawal amount option: the amount and its hint as strings, plus flags for whether
 * the option is selected and whether it is standard. The constructor sets all four, and each has a
 * setter, so a list of these can be updated in place as the user changes the chosen option.
 */
package com.obtazo.sdk.sdk_core.module.bean;

/**
 * 描述 : 提现金额bean
 */

public class WithdrawCashBean {
    /**
     * Kept as a String, so the amount is used exactly as given and no numeric check or parsing
     * happens here.
     */
    private String money;
    private String moneyHint;
    private boolean isSelect;
    private boolean isStandard;

    public WithdrawCashBean(String money,String moneyHint, boolean isSelect,boolean isStandard) {
        this.money = money;
        this.moneyHint = moneyHint;
        this.isSelect = isSelect;
        this.isStandard = isStandard;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoneyHint() {
        return moneyHint;
    }

    public void setMoneyHint(String moneyHint) {
        this.moneyHint = moneyHint;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isStandard() {
        return isStandard;
    }

    public void setStandard(boolean standard) {
        isStandard = standard;
    }
}
