/*
 * Receives WeChat Pay results from the WeChat SDK and rebroadcasts them as a PayState on the
 * LiveEventBus channel "PAY_RESULT_SUS". Both onCreate and onNewIntent hand the intent to the
 * IWXAPI, which calls back onReq or onResp. For a successful pay response, onResp splits extData
 * into order number and time and posts success; any other pay outcome posts failure through
 * showParErr.
 */
package com.elrator.payapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrator.payapp.R;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.StringUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent parses the SDK extras and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.i("支付返回结果" + baseReq.transaction);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the latest delivery when the activity is reused rather than
        // recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i("支付返回结果" + baseResp.transaction);
        // Responses of other types are ignored, and the activity is left open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String extData = StringUtils.getDeclaredField(baseResp, "extData");
                if (extData.length() > 0) {
                    // extData holds the order number and the time, joined by "&&"
                    String[] split = extData.split("&&");
                    if (split.length == 2) {
                        // For example, "A1&&1200" posts PayState("A1", "0", "1200"), where "0"
                        // marks success.
                        LiveEventBus.get("PAY_RESULT_SUS").post(new PayState(split[0], "0", split[1]));
                        finish();
                    } else {
                        showParErr(baseResp);
                        Logger.e("支付失败 没有获取到订单号和时间");
                    }
                } else {
                    showParErr(baseResp);
                    Logger.e("支付失败 没有获取到订单号和时间");
                }
            } else {
                showParErr(baseResp);
                Logger.e("支付失败 状态码错误" + baseResp.errCode);
            }
        }
    }

    private void showParErr(BaseResp baseResp) {
        // Failure uses the same channel as success, marked by "-1" with an empty order number and
        // time.
        LiveEventBus.get("PAY_RESULT_SUS").post(new PayState("", "-1", ""));
        finish();
    }
}
