/*
 * Fills CardRowAdapter rows for main cards, using the holder's phone and current balance.
 */
package com.elrator.payapp.module.my.adpter;

import com.elrator.payapp.module.my.MasterCardActivity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;

import java.util.ArrayList;

/**
 * Main card rows: the main card's phone and balance.
 */
public class RlvMasterCardAdapter extends CardRowAdapter<MasterCardEntity.CardListBean> {

    public RlvMasterCardAdapter(MasterCardActivity mActivity, ArrayList<MasterCardEntity.CardListBean> mList) {
        super(mActivity, mList);
    }

    @Override
    String phone(MasterCardEntity.CardListBean bean) {
        return bean.getUserPhone();
    }

    @Override
    String detail(MasterCardEntity.CardListBean bean) {
        // The balance text is shown as the server sends it, with no formatting.
        return bean.getCurrentBalance();
    }
}
