/*
 * Lists the user's master cards and lets each one be deleted after a confirmation dialog. initData
 * shows the loading indicator and asks the presenter for the card list. getMasterCardListSus
 * refills the shared list and switches between the list and the RlCard placeholder. Confirming a
 * delete sends that row's phone number to getDeleteMasterCard. A successful removal calls initData
 * again so the list is reloaded from the server. The other IOrderView callbacks are left empty
 * here.
 */
package com.elrator.payapp.module.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.my.adpter.RlvMasterCardAdapter;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;
import com.elrator.payapp.module.my.modle.IOrderModel;
import com.elrator.payapp.module.my.presenter.impl.OrderPresenter;
import com.elrator.payapp.module.my.view.IOrderView;
import com.elrator.payapp.utils.SpacesItemDecoration;
import com.elrator.payapp.view.DeleteDialog;
import com.elrator.payapp.view.DialogCallback;

import java.util.ArrayList;
import java.util.List;

public class MasterCardActivity extends BaseActivity<OrderPresenter, IOrderModel> implements IOrderView {

    private RecyclerView mRecView;
    private RelativeLayout RlCard;
    /**
     * The same instance is handed to the adapter in initView; it is only cleared and refilled,
     * never replaced, so notifyDataSetChanged shows the new contents.
     */
    private ArrayList<MasterCardEntity.CardListBean> list;
    private RlvMasterCardAdapter rlvMasterCardAdapter;
    private DeleteDialog dialog;
    /**
     * Read from the "nextPage" intent extra (default 0); only the value 1 makes onResume reload
     * the list.
     */
    private int nextPage;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_master_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nextPage = getIntent().getIntExtra("nextPage", 0);
        list = new ArrayList<>();
        mRecView = findViewById(R.id.recycler_view);
        RlCard = findViewById(R.id.rl_card);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(linearLayoutManager);
        mRecView.addItemDecoration(new SpacesItemDecoration(0,20));

        rlvMasterCardAdapter = new RlvMasterCardAdapter(this, list);
        mRecView.setAdapter(rlvMasterCardAdapter);

        // pos is the tapped row; that row's phone number is used both in the confirmation text and
        // as the key sent for deletion.
        rlvMasterCardAdapter.setonclick(new RlvMasterCardAdapter.setonclick() {
            @Override
            public void setonclick(int pos) {
                dialog = new DeleteDialog(MasterCardActivity.this, false, true, getString(R.string.tx_off), getString(R.string.tx_ok),
                        "是否确认删除主卡"+list.get(pos).getUserPhone()+"？删除后，您将无法使用此账户的浪花余额进行消费！", new DialogCallback() {
                    @Override
                    public void onSure() {
                        // This loading indicator is closed by getRemoveMasterCardErr on failure,
                        // or by the list callbacks of the reload that follows a success.
                        showLoading();
                        mPresenter.getDeleteMasterCard(list.get(pos).getUserPhone());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading();
        mPresenter.getMasterCardList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void getOrderListSus(OrderListEntity list) {

    }

    @Override
    public void getOrderErr(ApiException e) {

    }

    @Override
    public void getAfterSale(AfterSaleEntity afterSaleEntity) {

    }

    @Override
    public void getAfterSaleErr(ApiException e) {

    }

    @Override
    public void getMasterCardListSus(MasterCardEntity data) {
        closeLoading();
        // The list is cleared before the null check, so a response without a card list leaves the
        // RecyclerView empty while the placeholder is shown.
        list.clear();
        List<MasterCardEntity.CardListBean> cardList = data.getCardList();
        // An empty but non-null card list still hides RlCard, so the screen shows a blank list
        // rather than the placeholder.
        if (data.getCardList() != null) {
            RlCard.setVisibility(View.GONE);
            list.addAll(cardList);
        }else {
            RlCard.setVisibility(View.VISIBLE);
        }
        rlvMasterCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMasterCardListErr(ApiException e) {
        closeLoading();
        showToast(e.getMessage());
    }

    @Override
    public void getRemoveMasterCard(String msg) {
        showToast(msg);
        initData();
    }

    @Override
    public void getRemoveMasterCardErr(ApiException e) {
        closeLoading();
        showToast(e.getMessage());
    }

    @Override
    public void getSecondCardList(SecondCardEntity data) {

    }

    @Override
    public void getSecondCardListErr(ApiException e) {

    }

    @Override
    public void getDeleteSecondCard(String msg) {

    }

    @Override
    public void getDeleteSecondCardErr(ApiException e) {

    }

    @Override
    public void getAddSecondCard(String msg) {

    }

    @Override
    public void getAddSecondCardErr(ApiException e) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " + nextPage );
        // With nextPage 1, every return to this screen fetches the list again, so cards changed on
        // another screen appear.
        if (nextPage == 1) {
            initData();
        }
    }
}
