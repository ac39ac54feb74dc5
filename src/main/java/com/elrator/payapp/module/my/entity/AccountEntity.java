package com.elrator.payapp.module.my.entity;

/**
 * Answer of an account payment. The app reads none of its fields.
 */
public class AccountEntity {
}
