/*
 * Callbacks the order and card screens receive when requests finish. Seven requests are covered:
 * order list, after-sale, main card list, main card removal, secondary card list, secondary card
 * deletion and secondary card addition. Each has a success method and an Err method that takes an
 * ApiException.
 */
package com.elrator.payapp.module.my.view;

import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;

public interface IOrderView extends BaseView {

    void getOrderListSus(OrderListEntity list);
    void getOrderErr(ApiException e);

    void getAfterSale(AfterSaleEntity afterSaleEntity);
    void getAfterSaleErr(ApiException e);

    void getMasterCardListSus(MasterCardEntity list);
    void getMasterCardListErr(ApiException e);

    void getRemoveMasterCard(String msg);
    void getRemoveMasterCardErr(ApiException e);

    void getSecondCardList(SecondCardEntity data);
    void getSecondCardListErr(ApiException e);

    void getDeleteSecondCard(String msg);
    void getDeleteSecondCardErr(ApiException e);

    void getAddSecondCard(String msg);
    void getAddSecondCardErr(ApiException e);
}
