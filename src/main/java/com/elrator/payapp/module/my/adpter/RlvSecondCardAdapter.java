/*
 * Fills CardRowAdapter rows for secondary cards, showing each card's phone and limit remark.
 */
package com.elrator.payapp.module.my.adpter;

import com.elrator.payapp.module.my.SecondCardActivity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;

import java.util.ArrayList;

/**
 * Secondary card rows: the secondary card's phone and its spending limit.
 */
public class RlvSecondCardAdapter extends CardRowAdapter<SecondCardEntity.CardListBean> {

    public RlvSecondCardAdapter(SecondCardActivity mActivity, ArrayList<SecondCardEntity.CardListBean> mList) {
        super(mActivity, mList);
    }

    @Override
    String phone(SecondCardEntity.CardListBean bean) {
        return bean.getUserPhone();
    }

    @Override
    String detail(SecondCardEntity.CardListBean bean) {
        // Shows the server's limit remark text as is, instead of a computed amount.
        return bean.getLimitAmountRemark();
    }
}
