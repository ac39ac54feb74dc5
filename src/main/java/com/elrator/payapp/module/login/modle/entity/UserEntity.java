/*
 * Holds the logged-in user's identity, token and member level, and can travel between Android
 * components as a Parcelable. Instances are rebuilt from a Parcel through CREATOR, and getters
 * expose each field.
 */
package com.elrator.payapp.module.login.modle.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as returned by phoneValidationLogin and kept in the local store.
 * Parcel layout: userId, memberName, phone, accountNo, token, memberLevel.
 */
public class UserEntity implements Parcelable {
    private String userId;
    private String memberName;
    /**
     * Public, unlike the other fields, so it can be read directly as well as through getPhone.
     */
    public String phone;
    private String accountNo;
    /**
     * Read through getToken.
     */
    private String token;
    /**
     * Numeric text; "0" is a plain (non-member) user.
     */
    private String memberLevel;

    /**
     * The only constructor is this Parcel one. The read order must stay exactly as writeToParcel
     * writes, or a round trip will put values in the wrong fields.
     */
    protected UserEntity(Parcel in) {
        userId = in.readString();
        memberName = in.readString();
        phone = in.readString();
        accountNo = in.readString();
        token = in.readString();
        memberLevel = in.readString();
    }

    /**
     * Required by the Parcelable contract to recreate a UserEntity from a Parcel and to size
     * arrays.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(memberName);
        dest.writeString(phone);
        dest.writeString(accountNo);
        dest.writeString(token);
        dest.writeString(memberLevel);
    }
}
