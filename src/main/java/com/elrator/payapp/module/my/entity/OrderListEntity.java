package com.elrator.payapp.module.my.entity;

import java.util.List;

/**
 * One page of the user's orders, with the total count over all pages.
 */
public class OrderListEntity {
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One order. sourceType: 0 WeChat, 1 Alipay, 2 balance; payStatus: 0 unpaid, 1 paid, 2 invalid;
     * unlockStatus 1 means the board was unlocked.
     */
    public static class RowsBean {
        private String orderId;
        private String proName;
        private String payAmount;
        private String storeName;
        private String createTime;
        private String expiryTime;
        private Object hour;
        private String consumptionType;
        private String consumersUser;
        private String consumptionAccPhone;
        private int unlockStatus;
        private int sourceType;
        private int payStatus;
        /**
         * The products of a combo order; empty for a single-board order.
         */
        private List<DetailListBean> detailList;

        public String getOrderId() {
            return orderId;
        }

        public String getProName() {
            return proName;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public Object getHour() {
            return hour;
        }

        public String getConsumptionType() {
            return consumptionType;
        }

        public String getConsumersUser() {
            return consumersUser;
        }

        public String getConsumptionAccPhone() {
            return consumptionAccPhone;
        }

        public int getUnlockStatus() {
            return unlockStatus;
        }

        public int getSourceType() {
            return sourceType;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }
    }

    /**
     * One product of a combo order: unlocks left (proNum) and minutes left (proTimes).
     */
    public static class DetailListBean {
        private String proName;
        private int proNum;
        private int proTimes;

        public String getProName() {
            return proName;
        }

        public int getProNum() {
            return proNum;
        }

        public int getProTimes() {
            return proTimes;
        }
    }
}
