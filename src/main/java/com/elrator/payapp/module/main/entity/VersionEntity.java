/*
 * Maps a JSON response through Gson into a display message, an update flag and a list of download
 * entries. The value in each @SerializedName matches the JSON key, so the Java fields can be
 * renamed without breaking parsing. Changing an annotation value changes which key is read.
 */
package com.elrator.payapp.module.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionEntity {
    @SerializedName("showMessage")
    private String showMessage;
    /**
     * A string, not a boolean, so callers compare its text rather than test it directly.
     */
    @SerializedName("isUpdate")
    private String isUpdate;
    /**
     * Gson leaves this null when the key is absent from the JSON.
     */
    @SerializedName("pvlAppDownload")
    private List<PvlAppDownloadDTO> pvlAppDownload;

    public List<PvlAppDownloadDTO> getPvlAppDownload() {
        return pvlAppDownload;
    }

    public void setPvlAppDownload(List<PvlAppDownloadDTO> pvlAppDownload) {
        this.pvlAppDownload = pvlAppDownload;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * One download entry. Fields typed Object accept any JSON value, which Gson turns into a
     * String, Double, list or map depending on what arrives.
     */
    public static class PvlAppDownloadDTO {
        @SerializedName("infoEntryTime")
        private String infoEntryTime;
        @SerializedName("appVersionName")
        private String appVersionName;
        /**
         * A version code held as a string, so numeric comparison needs parsing first; compared as
         * text, "10" sorts before "9".
         */
        @SerializedName("appLatestVersionCode")
        private String appLatestVersionCode;
        /**
         * This and the other Object fields are kept exactly as Gson built them and are never read
         * inside this class.
         */
        @SerializedName("searchValue")
        private Object searchValue;
        @SerializedName("createBy")
        private Object createBy;
        @SerializedName("createTime")
        private Object createTime;
        @SerializedName("updateBy")
        private Object updateBy;
        @SerializedName("updateTime")
        private Object updateTime;
        @SerializedName("remark")
        private Object remark;
        /**
         * ParamsDTO declares no fields, so Gson drops every key inside params and keeps only
         * whether the object was present.
         */
        @SerializedName("params")
        private ParamsDTO params;
        /**
         * Primitive ints stay 0 when the key is missing or null, so an absent value looks like 0.
         */
        @SerializedName("avId")
        private int avId;
        @SerializedName("fileKey")
        private String fileKey;
        @SerializedName("mobileSystem")
        private String mobileSystem;
        @SerializedName("appDownAddr")
        private String appDownAddr;
        @SerializedName("appDescription")
        private String appDescription;
        /**
         * Held as an int, while the outer isUpdate is a string, so the two flags are tested in
         * different ways.
         */
        @SerializedName("isMandatoryUpgrade")
        private int isMandatoryUpgrade;
        /**
         * Size text as received; it is not parsed into a number here.
         */
        @SerializedName("fileSize")
        private String fileSize;
        @SerializedName("status")
        private int status;

        /**
         * The accessors below only return or store the field; none copy, convert or validate.
         */
        public Object getSearchValue() {
            return searchValue;
        }

        public void setSearchValue(Object searchValue) {
            this.searchValue = searchValue;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public ParamsDTO getParams() {
            return params;
        }

        public void setParams(ParamsDTO params) {
            this.params = params;
        }

        public int getAvId() {
            return avId;
        }

        public void setAvId(int avId) {
            this.avId = avId;
        }

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        /**
         * Returns the raw string; no parsing happens in this entity.
         */
        public String getAppLatestVersionCode() {
            return appLatestVersionCode;
        }

        public void setAppLatestVersionCode(String appLatestVersionCode) {
            this.appLatestVersionCode = appLatestVersionCode;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public void setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
        }

        public String getMobileSystem() {
            return mobileSystem;
        }

        public void setMobileSystem(String mobileSystem) {
            this.mobileSystem = mobileSystem;
        }

        public String getAppDownAddr() {
            return appDownAddr;
        }

        public void setAppDownAddr(String appDownAddr) {
            this.appDownAddr = appDownAddr;
        }

        public String getAppDescription() {
            return appDescription;
        }

        public void setAppDescription(String appDescription) {
            this.appDescription = appDescription;
        }

        /**
         * Raw int flag; 0 also appears when the key is missing.
         */
        public int getIsMandatoryUpgrade() {
            return isMandatoryUpgrade;
        }

        public void setIsMandatoryUpgrade(int isMandatoryUpgrade) {
            this.isMandatoryUpgrade = isMandatoryUpgrade;
        }

        public String getInfoEntryTime() {
            return infoEntryTime;
        }

        public void setInfoEntryTime(String infoEntryTime) {
            this.infoEntryTime = infoEntryTime;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Has no fields, so an instance carries nothing beyond its own presence.
         */
        public static class ParamsDTO {
        }
    }
}
