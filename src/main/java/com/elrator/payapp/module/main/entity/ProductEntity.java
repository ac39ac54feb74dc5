/*
 * Carries a product's name and image URL between components as a Parcelable. ProductPageAdapter
 * shows the proImg value.
 */
package com.elrator.payapp.module.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of the product list (selectpro). Parcel layout: proName, proImg.
 */
public class ProductEntity implements Parcelable {
    private String proName;
    private String proImg;

    /**
     * Read order proName then proImg must match writeToParcel.
     */
    protected ProductEntity(Parcel in) {
        proName = in.readString();
        proImg = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild instances from a Parcel.
     */
    public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel in) {
            return new ProductEntity(in);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };

    public String getProName() {
        return proName;
    }

    public String getProImg() {
        return proImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proName);
        dest.writeString(proImg);
    }
}
