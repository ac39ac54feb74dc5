/*
 * Shows the user's secondary cards in a vertical list, loads them through the presenter, and lets
 * the user delete a card after confirming or open the add-card screen. The adapter and the
 * callbacks share one list: getSecondCardList refills it in place and refreshes the adapter. A
 * delete runs from the adapter click to the DeleteDialog, then to the presenter, then to
 * getDeleteSecondCard, which reloads the list. Only the second-card callbacks of IOrderView do any
 * work here.
 */
package com.elrator.payapp.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.my.adpter.RlvSecondCardAdapter;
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

public class SecondCardActivity extends BaseActivity<OrderPresenter, IOrderModel> implements IOrderView {


    /**
     * Static handle to the most recently created screen. It is set in initView and cleared in
     * onDestroy, and it keeps an Activity reference while the screen is alive.
     */
    public static SecondCardActivity instance = null;

    private TextView mTvMsg;
    private RecyclerView mRcView;
    private RlvSecondCardAdapter rlvSecondCardAdapter;
    private ArrayList<SecondCardEntity.CardListBean> list;
    private DeleteDialog dialog;
    /**
     * Read once from the launching intent's "nextPage" extra, defaulting to 0. Only the value 1
     * makes onResume reload the list.
     */
    private int nextPage;
    private RelativeLayout mRlCard;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_second_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nextPage = getIntent().getIntExtra("nextPage",0);
        instance = this;
        list = new ArrayList<>();
        mRlCard=findViewById(R.id.rl_card);
        mTvMsg = findViewById(R.id.tv_msg);
        mRcView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRcView.setLayoutManager(linearLayoutManager);
        mRcView.addItemDecoration(new SpacesItemDecoration(0, 20));
        // The adapter is built on this same list instance, so callbacks must change it in place
        // (clear, addAll) rather than reassign it, then call notifyDataSetChanged.
        rlvSecondCardAdapter = new RlvSecondCardAdapter(this, list);
        mRcView.setAdapter(rlvSecondCardAdapter);

        // Ask for confirmation before deleting the selected secondary card
        rlvSecondCardAdapter.setonclick(new RlvSecondCardAdapter.setonclick() {
            @Override
            public void setonclick(int pos) {

                // The card is not captured here: onSure reads list.get(pos) again when the user
                // confirms, so the phone sent is whatever sits at that position at confirm time.
                dialog = new DeleteDialog(SecondCardActivity.this,
                        false,
                        true,
                        getString(R.string.tx_off),
                        getString(R.string.tx_ok),
                        "是否确认删除副卡" + list.get(pos).getUserPhone() + "？删除后，此账户无法使用您的浪花余额账户消费！",
                        new DialogCallback() {

                            @Override
                            public void onSure() {
                                // This loading indicator is closed by getDeleteSecondCardErr, or
                                // by getSecondCardList once the reload that getDeleteSecondCard
                                // starts comes back.
                                showLoading();
                                mPresenter.getDeleteSecondCard(list.get(pos).getUserPhone());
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
        // Paired with closeLoading in both getSecondCardList and getSecondCardListErr.
        showLoading();
        mPresenter.getSecondCardList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        // No result is awaited from the add screen, so the list only refreshes on return when
        // nextPage is 1.
        findViewById(R.id.rl_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondCardActivity.this, AddSecondCardActivity.class));
            }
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
    public void getMasterCardListSus(MasterCardEntity list) {

    }

    @Override
    public void getMasterCardListErr(ApiException e) {

    }

    @Override
    public void getRemoveMasterCard(String msg) {

    }

    @Override
    public void getRemoveMasterCardErr(ApiException e) {

    }

    @Override
    public void getSecondCardList(SecondCardEntity data) {
        closeLoading();
        // When the card list is null, the recycler is hidden and the old list contents are left as
        // they were.
        if (data.getCardList() != null) {

            mRcView.setVisibility(View.VISIBLE);
            int allowMaxNum = data.getAllowMaxNum();
            // Only an allowMaxNum of exactly 0 hides the add-card row. Any other value shows it;
            // for example 3 makes it visible.
            if(allowMaxNum==0){
                mRlCard.setVisibility(View.GONE);
            }else{
                mRlCard.setVisibility(View.VISIBLE);
            }

            // Results replace the list, so two reloads in flight cannot show cards twice.
            list.clear();
            list.addAll(data.getCardList());

            rlvSecondCardAdapter.notifyDataSetChanged();


        } else {

            mRcView.setVisibility(View.GONE);


        }

        // Runs in both branches, so the limit message is updated even when no card list came back.
        mTvMsg.setText(data.getAllowMaxNumShow());
    }

    @Override
    public void getSecondCardListErr(ApiException e) {
        closeLoading();
        showToast(e.getMessage());
    }

    @Override
    public void getDeleteSecondCard(String msg) {
           // Reload the card list after a successful delete
           list.clear();
           // The loading shown in onSure stays up until this reload reaches getSecondCardList or
           // getSecondCardListErr.
           mPresenter.getSecondCardList();


    }

    @Override
    public void getDeleteSecondCardErr(ApiException e) {
        closeLoading();

        showToast(e.getMessage());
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
        // With nextPage 1, every return to the foreground reloads, for example coming back from
        // AddSecondCardActivity after adding a card.
        if(nextPage==1){
            // The list is cleared before reloading; the success handler fills it again.
            list.clear();
            initData();
        }


    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points to this screen, so destroying an older
        // screen cannot wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
