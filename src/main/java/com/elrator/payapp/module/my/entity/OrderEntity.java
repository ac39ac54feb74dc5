package com.elrator.payapp.module.my.entity;

/**
 * An order's payment state as answered by updatetype and Selectstatus. payStatus 1 means paid.
 */
public class OrderEntity {
    public int payStatus;
    public String proName;
    public String hour;
}
