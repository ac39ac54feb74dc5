/*
 * Loads a page of push messages, deletes messages and fetches new-message state through the shared
 * Api client. It reports each outcome to the attached IPushView. Each observer runs the base
 * onFailed first, then calls the view's matching error callback with the ApiException. No state is
 * kept between calls.
 */
package com.elrator.payapp.module.main.present.impl;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PushEntity;
import com.elrator.payapp.module.main.model.IPushModel;
import com.elrator.payapp.module.main.present.IPushPresenter;
import com.elrator.payapp.module.main.view.IPushView;

public class PushPresent extends BasePresenter<IPushView, IPushModel> implements IPushPresenter {
    //获取消息列表
    public void getPushList(String pagenum, String pagesize) {
        // pagenum and pagesize are forwarded as strings without parsing or range checks. Paging
        // arithmetic is left to the server and the caller.
        Api.get().getPushList(pagenum, pagesize, new SimpleObserver<PushEntity>() {
            @Override
            protected void onSucceed(BaseResult<PushEntity> result) {
                PushEntity data = result.data;
                mMvpView.getPushListSus(data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getPushListErr(e);
            }
        });
    }

    //删除消息
    public void getDeletePushMessage() {
        // The request carries no message ids. On success the view only gets the server's msg text
        // to show.
        Api.get().getDeletePushMessage(new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult<EmptyModel> result) {
                mMvpView.getDeletePushMessage(result.msg);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getDeletePushMessageErr(e);
            }
        });
    }

    //获取新消息
    public void getUpdateMessage() {
        // The EmptyModel reply is discarded; the view is only told that the call succeeded.
        Api.get().getUpdateMessage(new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult<EmptyModel> result) {
                mMvpView.getUpdateMessage();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getUpdateMessageErr(e);
            }
        });
    }
}
