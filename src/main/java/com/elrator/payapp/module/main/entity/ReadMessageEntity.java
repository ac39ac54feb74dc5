/*
 * Holds one unread count, which reads 0 if the response never set it.
 */
package com.elrator.payapp.module.main.entity;

/**
 * Des :读消息的返回实体类
 */
public class ReadMessageEntity {

    private int noReadNum;

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }
}
