/*
 * Pages the user's orders into a list with pull-to-refresh and load-more, and shows an after-sale
 * support message for a tapped order. initData requests the page given by pageNum and pageSize.
 * getOrderListSus adds that page's row count to mytotal, records the server total, and either
 * replaces or appends the adapter data depending on refresh. onLoadMore stops once mytotal reaches
 * total. A refresh, or onResume when the "nextPage" extra is 1, resets the counters and starts
 * again from page 1.
 */
package com.elrator.payapp.module.my;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.my.adpter.OrderListAdapter;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;
import com.elrator.payapp.module.my.modle.IOrderModel;
import com.elrator.payapp.module.my.presenter.impl.OrderPresenter;
import com.elrator.payapp.module.my.view.IOrderView;
import com.elrator.payapp.view.CustomDialog;
import com.elrator.payapp.view.DialogCallback;

import java.util.List;

public class OrderListActivity extends BaseActivity<OrderPresenter, IOrderModel> implements IOrderView {

    private RecyclerView orderRV;
    private OrderListAdapter adapter;
    private List<OrderListEntity.RowsBean> listRows;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * Page numbers are 1-based; the page number and the fixed size of 10 are both sent to the
     * presenter as strings.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * total is the server's count of all orders; mytotal counts the rows received since the last
     * reset to page 1.
     */
    private int total;
    private int mytotal = 0;
    /**
     * When true, the next page replaces the adapter's data; when false, it is appended. Only
     * onLoadMore sets it back to false.
     */
    private boolean refresh = false;
    private CustomDialog dialog;
    private int nextPage;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nextPage = getIntent().getIntExtra("nextPage", 0);
        orderRV = findViewById(R.id.my_order_list);
        mSmartRefresh = findViewById(R.id.smart_refresh);
        adapter = new OrderListAdapter(R.layout.list_item_order, this);
        orderRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        orderRV.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the whole adapter list, not just the last loaded page
                String orderId = ((OrderListEntity.RowsBean) adapter.getItem(position)).getOrderId();
                mPresenter.getAfterSale(orderId);
            }
        });

        mSmartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refresh = false;
                // Example with total 23: pages of 10, 10 and 3 bring mytotal to 23, so the next
                // load-more reports no more data without making a request.
                if (mytotal >= total) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    pageNum++;
                    initData();
                    // The load-more indicator is closed as soon as the request starts, not when
                    // the page arrives; the loading dialog from initData covers the wait.
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh = true;
                // The counters are reset before the request so that the page-1 response starts
                // mytotal again from zero.
                mytotal = 0;
                pageNum = 1;
                if (listRows != null) {
                    listRows.clear();
                    // listRows may be the adapter's own list, so the adapter is told.
                    adapter.notifyDataSetChanged();
                }
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading();
        mPresenter.getOrderList(String.valueOf(pageNum), String.valueOf(pageSize));
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void getOrderListSus(OrderListEntity list) {
        closeLoading();
        // Example: mytotal 10 plus a page of 10 rows gives 20, which is then compared with total
        // on the next load-more.
        int size = list.getRows().size();
        mytotal = mytotal + size;
        total = list.getTotal();
        // listRows holds only the rows of the most recent response, not everything the adapter
        // shows.
        listRows = list.getRows();
        if (refresh) {
            adapter.setNewInstance(listRows);
        } else {
            adapter.addData(listRows);
        }
    }

    @Override
    public void getOrderErr(ApiException e) {
        closeLoading();
        showToast(e.getMessage());
    }

    @Override
    public void getAfterSale(AfterSaleEntity afterSaleEntity) {
        // Shows the server's support message; both buttons only dismiss the dialog.
        dialog = new CustomDialog(this, false, false, getString(R.string.tx_off), getString(R.string.tx_ok), afterSaleEntity.getSupportMsg(), new DialogCallback() {
            @Override
            public void onSure() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void getAfterSaleErr(ApiException e) {
        showToast(e.getMessage());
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
    protected Boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_F2F3F5;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With nextPage 1, each resume resets to page 1 and refetches, and the response replaces
        // the list because refresh is set to true.
        if (nextPage == 1) {
            refresh = true;
            mytotal = 0;
            pageNum = 1;
            // The adapter is notified only when there were rows to clear.
            if (listRows != null && listRows.size() != 0) {
                listRows.clear();
                adapter.notifyDataSetChanged();
            }
            initData();
        }
    }
}
