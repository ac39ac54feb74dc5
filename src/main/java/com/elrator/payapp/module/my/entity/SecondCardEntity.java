/*
 * Holds a sub-card list response: an int allowMaxNum, its Show string, and a list of CardListBean
 * entries with account, phone, sub-card number and limit remark strings. Nothing here ties
 * allowMaxNum to the size of the list.
 */
package com.elrator.payapp.module.my.entity;

import java.util.List;

public class SecondCardEntity {
    /**
     * Primitive int, so it reads 0 until set, never null.
     */
    private int allowMaxNum;
    private String allowMaxNumShow;
    private List<CardListBean> cardList;

    public int getAllowMaxNum() {
        return allowMaxNum;
    }

    public void setAllowMaxNum(int allowMaxNum) {
        this.allowMaxNum = allowMaxNum;
    }

    public String getAllowMaxNumShow() {
        return allowMaxNumShow;
    }

    public void setAllowMaxNumShow(String allowMaxNumShow) {
        this.allowMaxNumShow = allowMaxNumShow;
    }

    /**
     * Returns the held list reference, not a copy; it is null if never set.
     */
    public List<CardListBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardListBean> cardList) {
        this.cardList = cardList;
    }

    /**
     * Static nested class; each entry is a plain string holder with no validation.
     */
    public static class CardListBean {
        private String accountNo;
        private String userPhone;
        private String subCardNo;
        private String limitAmountRemark;

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public String getSubCardNo() {
            return subCardNo;
        }

        public void setSubCardNo(String subCardNo) {
            this.subCardNo = subCardNo;
        }

        public String getLimitAmountRemark() {
            return limitAmountRemark;
        }

        public void setLimitAmountRemark(String limitAmountRemark) {
            this.limitAmountRemark = limitAmountRemark;
        }
    }
}
