package com.elrator.payapp.module.my.entity;

/**
 * Answer of sendPasswordModifyVerification. vCode goes back with the first pay password.
 */
public class PayPasswordEntity {
    private String vCode;

    public String getvCode() {
        return vCode;
    }
}
