package com.elrator.payapp.bluetooth.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Packages offered for a product type and store: [0] the single-board package, [1] the combo
 * package. All numbers are text and are parsed by the caller. Times of the single board are hours,
 * the combo's maxTime is minutes.
 */
public class OrderInfoEntity {
    private List<PackageListBean> packageList;

    public List<PackageListBean> getPackageList() {
        return packageList;
    }

    /**
     * One package.
     */
    public static class PackageListBean {
        private String packageId;
        private String minTime;
        private String maxTime;
        private String stepsTime;
        private String timeUnit;
        private String currencyUnit;
        private String lhRentFeeUnit;
        private String packagePrice;
        private SourceTypeBean sourceType;
        private List<ProListBean> proList;

        public String getPackageId() {
            return packageId;
        }

        public String getMinTime() {
            return minTime;
        }

        public String getMaxTime() {
            return maxTime;
        }

        public String getStepsTime() {
            return stepsTime;
        }

        public String getTimeUnit() {
            return timeUnit;
        }

        public String getCurrencyUnit() {
            return currencyUnit;
        }

        public String getLhRentFeeUnit() {
            return lhRentFeeUnit;
        }

        public String getPackagePrice() {
            return packagePrice;
        }

        public SourceTypeBean getSourceType() {
            return sourceType;
        }

        public List<ProListBean> getProList() {
            return proList;
        }
    }

    /**
     * Names of the pay types the package accepts, keyed by pay type: "0" WeChat, "1" Alipay,
     * "2" balance. A missing key is a pay type the package does not take.
     */
    public static class SourceTypeBean {
        @SerializedName("0")
        private String wechat;
        @SerializedName("1")
        private String alipay;
        @SerializedName("2")
        private String balance;

        public String getWechat() {
            return wechat;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getBalance() {
            return balance;
        }
    }

    /**
     * One product of a package, with its prices per rent time unit (plain and member price, in
     * money and in balance points) and, in the combo, the allowed count.
     */
    public static class ProListBean {
        private String proId;
        private String proName;
        private String proImg;
        private String storeName;
        private String rank;
        private String proPrice;
        private String superPrice;
        private String proLHPrice;
        private String superLHPrice;
        private String currencyUnit;
        private String lhRentFeeUnit;
        private String rentTimeUnit;
        private String pkgProMinNum;
        private String pkgProMaxNum;
        private String pkgProNumUnit;

        public String getProId() {
            return proId;
        }

        public String getProName() {
            return proName;
        }

        public String getProImg() {
            return proImg;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getRank() {
            return rank;
        }

        public String getProPrice() {
            return proPrice;
        }

        public String getSuperPrice() {
            return superPrice;
        }

        public String getProLHPrice() {
            return proLHPrice;
        }

        public String getSuperLHPrice() {
            return superLHPrice;
        }

        public String getCurrencyUnit() {
            return currencyUnit;
        }

        public String getLhRentFeeUnit() {
            return lhRentFeeUnit;
        }

        public String getRentTimeUnit() {
            return rentTimeUnit;
        }

        public String getPkgProMinNum() {
            return pkgProMinNum;
        }

        public String getPkgProMaxNum() {
            return pkgProMaxNum;
        }

        public String getPkgProNumUnit() {
            return pkgProNumUnit;
        }
    }
}
