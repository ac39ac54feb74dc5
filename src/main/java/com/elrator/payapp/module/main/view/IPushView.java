/*
 * Callbacks for push-message results. getDeletePushMessage receives the server's message text,
 * while getUpdateMessage carries no data and only signals success.
 */
package com.elrator.payapp.module.main.view;

import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PushEntity;

public interface IPushView extends BaseView {

    void getPushListSus(PushEntity pushEntity);
    void getPushListErr(ApiException e);

    void getDeletePushMessage(String msg);
    void getDeletePushMessageErr(ApiException e);

    void getUpdateMessage();
    void getUpdateMessageErr(ApiException e);
}
