package com.elrator.payapp.bluetooth.entity;

/**
 * A board the server recognised: its product type, store and product.
 */
public class DeviceEntity {
    private String prodType;
    private String storeName;
    private String proId;
    private String proImg;

    public String getProdType() {
        return prodType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getProId() {
        return proId;
    }

    public String getProImg() {
        return proImg;
    }
}
