/*
 * Carries an id, a state and a time string between Android components by writing them into a
 * Parcel and reading them back in the same order.
 */
package com.elrator.payapp.module.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayState implements Parcelable {
    public String id;
    public String state;
    public String time;

    public PayState(String id, String state, String time) {
        this.id = id;
        this.state = state;
        this.time = time;
    }

    protected PayState(Parcel in) {
        id = in.readString();
        state = in.readString();
        // The flag byte written before time must be read here before the string. Reading out of
        // order shifts every later value.
        if (in.readByte() == 0) {
            time = null;
        } else {
            time = in.readString();
        }
    }

    public static final Creator<PayState> CREATOR = new Creator<PayState>() {
        @Override
        public PayState createFromParcel(Parcel in) {
            return new PayState(in);
        }

        @Override
        public PayState[] newArray(int size) {
            return new PayState[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(state);
        if (time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(time);
        }
    }
}
