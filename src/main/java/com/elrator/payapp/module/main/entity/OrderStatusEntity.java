/*
 * Holds the status of one order as plain fields: several display values and counts kept as
 * strings, and a list of package entries. Objects are filled through the setters after the default
 * constructor. Nothing is validated or derived here.
 */
package com.elrator.payapp.module.main.entity;

import java.util.List;

public class OrderStatusEntity {

    private String orderId;
    private String currPkgShow;
    private String remainingTimes;
    /**
     * Counts here are strings, so callers have to parse them before doing arithmetic.
     */
    private String ordersInUseNum;
    private String isNeedPay;
    /**
     * Stays null until set. The getter returns this same list, so changes made through it affect
     * this object.
     */
    private List<CurrPkglistBean> currPkglist;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCurrPkgShow() {
        return currPkgShow;
    }

    public void setCurrPkgShow(String currPkgShow) {
        this.currPkgShow = currPkgShow;
    }

    public String getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(String remainingTimes) {
        this.remainingTimes = remainingTimes;
    }

    public String getOrdersInUseNum() {
        return ordersInUseNum;
    }

    public void setOrdersInUseNum(String ordersInUseNum) {
        this.ordersInUseNum = ordersInUseNum;
    }

    public String getIsNeedPay() {
        return isNeedPay;
    }

    public void setIsNeedPay(String isNeedPay) {
        this.isNeedPay = isNeedPay;
    }

    public List<CurrPkglistBean> getCurrPkglist() {
        return currPkglist;
    }

    public void setCurrPkglist(List<CurrPkglistBean> currPkglist) {
        this.currPkglist = currPkglist;
    }

    /**
     * One package line of the order; unlike the outer fields, its quantities are ints.
     */
    public static class CurrPkglistBean {

        private String prodId;
        private String proShow;
        /**
         * Int fields read 0 when never set, which cannot be told apart from a real zero.
         */
        private int proNum;
        private int proTimes;
        /**
         * Unit text kept separately from the number in proTimes.
         */
        private String proTimesUnit;

        public String getProdId() {
            return prodId;
        }

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        public String getProShow() {
            return proShow;
        }

        public void setProShow(String proShow) {
            this.proShow = proShow;
        }

        public int getProNum() {
            return proNum;
        }

        public void setProNum(int proNum) {
            this.proNum = proNum;
        }

        public int getProTimes() {
            return proTimes;
        }

        public void setProTimes(int proTimes) {
            this.proTimes = proTimes;
        }

        public String getProTimesUnit() {
            return proTimesUnit;
        }

        public void setProTimesUnit(String proTimesUnit) {
            this.proTimesUnit = proTimesUnit;
        }
    }

}
