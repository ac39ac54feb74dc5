/*
 * Carries order details between screens as a Parcelable, with plain string fields and getters and
 * setters. writeToParcel writes the fields to a Parcel, and the Parcel constructor rebuilds them
 * through CREATOR. SpUtils also stores this object as Base64 of those Parcel bytes and reads it
 * back through the same CREATOR, which it finds by reflection.
 */
package com.elrator.payapp.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the payment and unlock screens hand each other: the order to create or the paid order
 * (orderInfo holds its id) with the hours bought. Parcel layout: proName, storeName, hour,
 * payAmount, productId, url, currencyUnit, sourceType, orderInfo.
 */
public class PayParam implements Parcelable {
    private String proName;
    private String storeName;
    private String hour;
    private String payAmount;
    private String productId;
    private String url;
    private String currencyUnit;
    private String sourceType;
    private String orderInfo;

    public PayParam() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so adding or moving a field in one method but not the other shifts every later value.
     */
    protected PayParam(Parcel in) {
        proName = in.readString();
        storeName = in.readString();
        hour = in.readString();
        payAmount = in.readString();
        productId = in.readString();
        url = in.readString();
        currencyUnit = in.readString();
        sourceType = in.readString();
        orderInfo = in.readString();
    }

    /**
     * Must be public, static and named CREATOR, because the Parcel machinery and
     * SpUtils.Store.decodeParcelable look it up by that name.
     */
    public static final Creator<PayParam> CREATOR = new Creator<PayParam>() {
        @Override
        public PayParam createFromParcel(Parcel in) {
            return new PayParam(in);
        }

        // Used when a Parcel holds an array of these; the slots start null.
        @Override
        public PayParam[] newArray(int size) {
            return new PayParam[size];
        }
    };

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Zero, because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused since every field is a string. writeString also takes null, so an object
     * made by the empty constructor, with all fields null, round-trips as nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proName);
        dest.writeString(storeName);
        dest.writeString(hour);
        dest.writeString(payAmount);
        dest.writeString(productId);
        dest.writeString(url);
        dest.writeString(currencyUnit);
        dest.writeString(sourceType);
        dest.writeString(orderInfo);
    }
}
