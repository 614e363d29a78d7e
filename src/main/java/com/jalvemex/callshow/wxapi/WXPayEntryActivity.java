/*
 * Shows the outcome of a WeChat payment handed back to the app and confirms successful payments
 * with the server. The WeChat API object is created in onCreate, and onCreate and onNewIntent both
 * pass the current intent to handleIntent, which calls back onReq or onResp on this activity.
 * onResp updates the result label and icon, starts updatePayResult on success, and opens a dialog
 * whose cancellation closes the activity. updatePayResult sends a trade number stored in the
 * "wechat_temp" preferences and clears it once the server answers.
 */
package com.jalvemex.callshow.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.model.HttpMsgModel;
import com.jalvemex.callshow.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wxpay_entry)
public class WXPayEntryActivity extends BasicActivity implements IWXAPIEventHandler, Definition {

    /**
     * Set in onCreate and reused by onNewIntent for each later intent.
     */
    private IWXAPI api;

    /**
     * xUtils fills these views from the layout ids; mAccount shows the current user's name and
     * showResult shows the payment outcome.
     */
    @ViewInject(R.id.tv_account)
    private TextView mAccount;
    @ViewInject(R.id.tv_total_price)
    private TextView mPrice;
    @ViewInject(R.id.tv_pay_result)
    private TextView showResult;

    @ViewInject(R.id.btn_go_charge)
    private Button mChargeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.wechat_pay);
        mAccount.setText(userInfo.getUserName());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, and handleIntent processes a
        // result delivered to an instance that is already running.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Event(R.id.btn_back)
    private void handleClick(View view) {
        finish();
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // 5: pay-by-WeChat command type
        if (resp.getType() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            String result = null;
            // errCode 0 marks success and is the only case that contacts the server; -1 is a
            // failure and -2 a user cancellation, and each case gets its own text and icon.
            switch (resp.errCode) {
                case 0:
                    updatePayResult();
                    result = "支付成功";
                    showResult.setText(result);
                    showResult.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.wechat_pay_success), null, null);
                    break;
                case -1:
                    result = "支付失败";
                    showResult.setText(result);
                    showResult.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.wechat_pay_failed), null, null);
                    break;
                case -2:
                    result = "支付取消";
                    showResult.setText(result);
                    showResult.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.wechat_pay_cancel), null, null);
                    break;
            }
            // The chosen result text is inserted into the pay_result_callback_msg string resource.
            builder.setMessage(getString(R.string.pay_result_callback_msg, result));
            // Cancelling the dialog, for example with the back key, also closes the activity.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    WXPayEntryActivity.this.finish();
                }
            });
            builder.show();
        }
    }

    private void updatePayResult() {
        SharedPreferences preferences = getSharedPreferences("wechat_temp",MODE_PRIVATE);
        // The stored trade number is sent as {"outTradeNo": ...} in the "datas" parameter of an
        // asynchronous POST.
        String orderInfo = preferences.getString("wechat_temp_orderinfo","");
        RequestParams params = new RequestParams("https://pay.example/api/weChat/queryNew");
        JSONObject object = new JSONObject();
        try {
            object.put("outTradeNo", orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addParameter("datas", object);
        LogUtils.e("上传结果",object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("shaaunjsdj",result.toString());
                // The reply is parsed into HttpMsgModel, its desc is shown as a toast, and then
                // the stored trade number is cleared.
                HttpMsgModel msg = JSON.parseObject(result, HttpMsgModel.class);
                showToast(msg.getDesc());
                preferences.edit().putString("wechat_temp_orderinfo","").apply();
            }

            // On error the failure is only logged, and the stored trade number stays in place.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("shanhchaunjsdj",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
