/*
 * Holds one string, supportMsg, which OrderPresenter.getAfterSale passes to the view.
 */
package com.elrator.payapp.module.my.entity;

public class AfterSaleEntity {
    private String supportMsg;

    public String getSupportMsg() {
        return supportMsg;
    }

    public void setSupportMsg(String supportMsg) {
        this.supportMsg = supportMsg;
    }
}
