/*
 * Shows the server's push messages in a paged, pull-to-refresh list and lets the user clear them
 * all. Each request asks for page pagenum of pagesize items and also calls getUpdateMessage.
 * getPushListSus appends the page to the list the adapter was built with, adds the page's size to
 * mytotal and records the server's total. Load-more compares mytotal with total to decide whether
 * another page exists. Pull-to-refresh and a successful delete both reset list, mytotal and
 * pagenum to 1 before requesting again. The delete button shows only when the server reports
 * messages; otherwise an empty-state layout takes its place.
 */
package com.elrator.payapp.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.adapter.RlvPushAdapter;
import com.elrator.payapp.module.main.entity.PushEntity;
import com.elrator.payapp.module.main.model.IPushModel;
import com.elrator.payapp.module.main.present.impl.PushPresent;
import com.elrator.payapp.module.main.view.IPushView;
import com.elrator.payapp.utils.ToastUtil;
import com.elrator.payapp.view.DeleteDialog;
import com.elrator.payapp.view.DialogCallback;

import java.util.ArrayList;
import java.util.List;

public class PushActivity extends BaseActivity<PushPresent, IPushModel> implements IPushView {

    private RecyclerView mRecView;
    private SmartRefreshLayout mSmart;
    private RelativeLayout mRlMessage;
    private RlvPushAdapter rlvPushAdapter;
    /**
     * 1-based page index sent to the server; load-more advances it, and refresh and delete reset
     * it to 1.
     */
    private int pagenum=1;
    private int pagesize=20;
    /**
     * Passed to RlvPushAdapter at creation and only changed in place with clear and addAll, never
     * reassigned, each change followed by notifyDataSetChanged.
     */
    private ArrayList<PushEntity.MessageListBean> list;
    /**
     * total comes from the server's latest response, while mytotal counts items appended since the
     * last reset; load-more compares the two.
     */
    private int total;
    private int mytotal=0;
    private ImageView mIvDelete;
    private DeleteDialog dialog;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_push;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        list=new ArrayList<>();
        mIvDelete=findViewById(R.id.iv_delete);
        mRlMessage=findViewById(R.id.rl_message);
        mRecView=findViewById(R.id.recycler_view);
        mSmart=findViewById(R.id.smart_refresh);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(manager);
        rlvPushAdapter=new RlvPushAdapter(this,list);
        mRecView.setAdapter(rlvPushAdapter);
        mSmart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example with pagesize 20 and total 45: pages 1 and 2 bring mytotal to 40, page 3
                // adds 5 to reach 45, and the next load-more reports no more data instead of
                // requesting page 4.
                if(mytotal>=total){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    pagenum++;
                    initData();
                    // The load-more animation ends as soon as the request is sent; the page itself
                    // arrives later in getPushListSus.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before the reload keeps page 1 from being appended after the old items.
                list.clear();
                mytotal=0;
                pagenum=1;
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both requests go out on every load, including each load-more, so getUpdateMessage is
        // repeated once per page; its callbacks here do nothing.
        mPresenter.getPushList(String.valueOf(pagenum),String.valueOf(pagesize));
        mPresenter.getUpdateMessage();
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the user to confirm clearing the whole list; only onSure sends the delete
                // request, and onCancel does nothing.
                dialog = new DeleteDialog(PushActivity.this, false, true, getString(R.string.tx_off), getString(R.string.tx_ok)
                        , "是否确认清空此信息列表，\n清空后不可恢复", new DialogCallback() {
                    @Override
                    public void onSure() {
                        // The loading indicator is closed again in getDeletePushMessage or
                        // getDeletePushMessageErr, whichever answers.
                        showLoading();
                        mPresenter.getDeletePushMessage();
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
    public void getPushListSus(PushEntity Data) {
        total = Data.getTotal();
        // A total of 0 shows the empty-state layout and hides the delete button; any other total
        // does the reverse.
        if (total==0){
            mRlMessage.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
        }else {
            mRlMessage.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
        }
        List<PushEntity.MessageListBean> messageList = Data.getMessageList();
        int size = messageList.size();
        // mytotal grows by the page's own size, so a short last page still counts correctly
        // against total.
        mytotal+=size;
        list.addAll(messageList);
        rlvPushAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPushListErr(ApiException error) {
        closeLoading();
        ToastUtil.show(error.getMessage());
    }

    @Override
    public void getUpdateMessage() {

    }

    @Override
    public void getUpdateMessageErr(ApiException error) {

    }

    @Override
    public void getDeletePushMessage(String msg) {
        closeLoading();
        ToastUtil.show(msg);
        // The list and paging are reset before reloading, so the server's remaining messages
        // replace the cleared ones from page 1.
        list.clear();
        mytotal=0;
        pagenum=1;
        initData();
    }

    @Override
    public void getDeletePushMessageErr(ApiException error) {
        closeLoading();
        ToastUtil.show(error.getMessage());
    }
}
