/*
 * Carries an int type and a String message through an Android Parcel, so the pair can be put in an
 * Intent or Bundle. CREATOR rebuilds an instance with the Parcel constructor.
 */
package com.elrator.payapp.bluetooth.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BlueMessageEntity implements Parcelable {
    public String mes;
    public int type;

    public BlueMessageEntity(int type , String mes) {
        this.mes = mes;
        this.type = type;
    }

    /**
     * Reads type before mes, the same order writeToParcel writes them. Changing the order on one
     * side only would misread the parcel.
     */
    protected BlueMessageEntity(Parcel in) {
        type = in.readInt();
        mes = in.readString();
    }

    public static final Creator<BlueMessageEntity> CREATOR = new Creator<BlueMessageEntity>() {
        @Override
        public BlueMessageEntity createFromParcel(Parcel in) {
            return new BlueMessageEntity(in);
        }

        @Override
        public BlueMessageEntity[] newArray(int size) {
            return new BlueMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(mes);
    }
}
