/*
 * Holds a balance response for one account plus a list of sub-card entries. Every amount, currency
 * and account value is kept as a String, with no parsing or checks. Each level has a plain and a
 * Show variant of the account number and currency unit, stored independently of each other.
 * SubCardListBean adds a phone and the isCheck flag, which starts false and changes only through
 * setCheck.
 */
package com.elrator.payapp.module.my.entity;

import java.util.List;

public class BalanceEntity {
    private String accountShow;
    private String accountNo;
    /**
     * Kept as text, so any arithmetic needs parsing by the caller; it is null until set.
     */
    private String currentBalance;
    private String currencyUnitShow;
    private String currencyUnit;
    private List<SubCardListBean> subCardList;

    public String getAccountShow() {
        return accountShow;
    }

    public void setAccountShow(String accountShow) {
        this.accountShow = accountShow;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getCurrencyUnitShow() {
        return currencyUnitShow;
    }

    public void setCurrencyUnitShow(String currencyUnitShow) {
        this.currencyUnitShow = currencyUnitShow;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes are seen by
     * this entity; it is null if never set.
     */
    public List<SubCardListBean> getSubCardList() {
        return subCardList;
    }

    public void setSubCardList(List<SubCardListBean> subCardList) {
        this.subCardList = subCardList;
    }

    /**
     * Static nested class, so entries can be built without a BalanceEntity instance.
     */
    public static class SubCardListBean {
        private String accountShow;
        private String accountNo;
        private String currentBalance;
        private String currencyUnit;
        private String currencyUnitShow;
        private String userPhone;
        //是否选中
        private boolean isCheck;
        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public String getCurrentBalance() {
            return currentBalance;
        }

        public void setCurrentBalance(String currentBalance) {
            this.currentBalance = currentBalance;
        }

        public String getCurrencyUnit() {
            return currencyUnit;
        }

        public void setCurrencyUnit(String currencyUnit) {
            this.currencyUnit = currencyUnit;
        }

        public String getCurrencyUnitShow() {
            return currencyUnitShow;
        }

        public void setCurrencyUnitShow(String currencyUnitShow) {
            this.currencyUnitShow = currencyUnitShow;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getAccountShow() {
            return accountShow;
        }

        public void setAccountShow(String accountShow) {
            this.accountShow = accountShow;
        }

        /**
         * The accessor pair names the bean property check while the field is isCheck, so tools
         * that read fields and tools that read accessors see different names.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
