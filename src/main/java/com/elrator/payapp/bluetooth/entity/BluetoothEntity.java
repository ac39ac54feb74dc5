/*
 * Holds the MAC, name and SN of the board last connected, so they can pass between components as a
 * Parcelable.
 */
package com.elrator.payapp.bluetooth.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The board last connected: Bluetooth MAC, Bluetooth name (id) and SN. Parcel layout: mac, id, sn.
 */
public class BluetoothEntity implements Parcelable {
    public String mac;
    public String id;
    public String sn;

    public BluetoothEntity(String mac, String id, String sn) {
        this.mac = mac;
        this.id = id;
        this.sn = sn;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side would swap
     * the values.
     */
    protected BluetoothEntity(Parcel in) {
        mac = in.readString();
        id = in.readString();
        sn = in.readString();
    }

    /**
     * The Android Parcelable contract requires this static CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<BluetoothEntity> CREATOR = new Creator<BluetoothEntity>() {
        @Override
        public BluetoothEntity createFromParcel(Parcel in) {
            return new BluetoothEntity(in);
        }

        @Override
        public BluetoothEntity[] newArray(int size) {
            return new BluetoothEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(id);
        dest.writeString(sn);
    }
}
