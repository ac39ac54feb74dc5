/*
 * Contract for paged order loading, implemented by OrderPresenter with string arguments.
 */
package com.elrator.payapp.module.my.presenter;

public interface IOrderPresenter  {
    void getOrderList(String pageNum, String pageSize);
}
