package com.elrator.payapp.module.my.entity;

/**
 * The user's profile as shown on the "my" page. memberLevel is numeric text and currentBalance is
 * shown as given.
 */
public class UserInfoEntity {
    private String phone;
    private String memberName;
    private String memberLevel;
    private String currentBalance;

    public String getPhone() {
        return phone;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }
}
