/*
 * Shows the logged-in user's two expiry times and two grids of recharge packages, lets the user
 * pick one package across both grids, and pays for it through WeChat Pay or Alipay. onCreate opens
 * the preferences and calls init. init shows the cached expiry times, binds each grid to its list
 * and loads the package list. onResume fetches fresh expiry times from the server and caches them.
 * The charge button opens a ChargeDialog for the selected package, and the chosen channel asks the
 * server for an order before handing it to that payment SDK. Alipay runs on a worker thread and
 * reports back through mHandler, whose success branch posts the result for verification and then
 * reloads the expiry times.
 */
package com.jalvemex.callshow.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.ChargeGridAdapter;
import com.jalvemex.callshow.base.BasicActivity;
import com.jalvemex.callshow.bean.GetEndTime;
import com.jalvemex.callshow.bean.HttpRespChargeServiceModel;
import com.jalvemex.callshow.bean.OrderInfo;
import com.jalvemex.callshow.bean.PayResult;
import com.jalvemex.callshow.dialog.ChargeDialog;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.TimeConvert;
import com.jalvemex.callshow.utils.UtilBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值中心
 */
@ContentView(R.layout.activity_charge_center)
public class ChargeCenterActivity extends BasicActivity {
    @ViewInject(R.id.charge_center_activity_sms_gv)
    private GridView mSmsGv;// 短信时间充值
    @ViewInject(R.id.charge_center_activity_card_gv)
    private GridView mCardGv;// 详单时间充值
    @ViewInject(R.id.tv_account)
    private TextView mAccount;// 当前账号
    @ViewInject(R.id.sms_end_time_tv)
    private TextView mSmsEndTv;// 短信时间
    @ViewInject(R.id.card_end_time_tv)
    private TextView mCardEndTv;// 详单时间
    @ViewInject(R.id.bt_charge)
    private Button mChargeBtn;// 充值按钮
    @ViewInject(R.id.charge_center_activity_detils_tv)
    private TextView mDetailsTv;// 充值明细
    @ViewInject(R.id.charge_center_activity_finish_iv)
    private ImageView mFinishIv;// 关闭界面

    private ChargeGridAdapter mSmsAdapter;// 短信时间充值适配器
    private ChargeGridAdapter mCardAdapter;// 详单时间充值适配器
    private List<HttpRespChargeServiceModel.DataBean.PaydhwxBean> smsDatas;// 短信时间充值数据
    private List<HttpRespChargeServiceModel.DataBean.PaydhwxBean> cardDatas;// 详单时间充值数据

    /**
     * The package handed to the pay dialog. After a successful load it points at the first SMS
     * item, and later at whichever item was last tapped in either grid; it keeps its value until
     * one of those happens.
     */
    private HttpRespChargeServiceModel.DataBean.PaydhwxBean selectedInfo;
    /**
     * Created anew for each WeChat payment in callWechatPay, using the appid that the server
     * returns.
     */
    private IWXAPI api;
    /**
     * The "sms_config" preferences, which hold expiry-time strings under a user-name prefix plus
     * "ENDTIME" or "CARDENDTIME".
     */
    private SharedPreferences mSP;
    private ChargeDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init(), which reads the cached times through this field.
        mSP = getSharedPreferences("sms_config",Context.MODE_PRIVATE);

        // userInfo comes from BasicActivity and supplies the name used here and the sessionId sent
        // with requests.
        mAccount.setText(userInfo.getUserName());//显示当前用户名

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from a payment app, so the
        // expiry labels are refreshed each time.
        initEndTime();
    }

    private  void initEndTime(){
        // The progress dialog opened here is closed in onFinished, whatever the outcome.
        UtilBox.showPD(this);
        RequestParams params = new RequestParams("https://api.example/api/login/endTime");
        params.addBodyParameter("sessionId",userInfo.getSessionId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    GetEndTime getEndTime = JSON.parseObject(result,GetEndTime.class);
                    // Status 0 means success. Both times are stored as the string form of the
                    // numbers the server returns, and the labels are then rebuilt from the cache.
                    if (getEndTime.getMsg().getStatus() == 0){
                        mSP.edit().putString(userInfo.getUserName()+"ENDTIME",getEndTime.getData().getEndTime()+"").commit();
                        mSP.edit().putString(userInfo.getUserName()+"CARDENDTIME",getEndTime.getData().getCardEndTime()+"").commit();

                        // The labels read keys built from the stored "native_user_name" value
                        // rather than from userInfo, so they show whatever is cached under that
                        // name. Long.valueOf parses the cached string; a non-numeric value throws
                        // and is handled by the catch below.
                        if (!TextUtils.isEmpty(mSP.getString(mSP.getString("native_user_name", "") + "ENDTIME", "")))
                            mSmsEndTv.setText(UtilBox.GetDate(Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "ENDTIME", ""))) + "到期");
                        else
                            mSmsEndTv.setText("");
                        if (!TextUtils.isEmpty(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", "")))
                            mCardEndTv.setText(UtilBox.GetDate(Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", ""))) + "到期");
                        else
                            mCardEndTv.setText("");
                    }else {
                        // On a non-zero status both cached times become empty strings, so the next
                        // init() blanks the labels. The labels themselves are not changed here.
                        mSP.edit().putString(userInfo.getUserName()+"ENDTIME","").commit();
                        mSP.edit().putString(userInfo.getUserName()+"CARDENDTIME","").commit();
                    }
                } catch (Exception E) {

                    // Parse failures land here, as does a NumberFormatException from Long.valueOf,
                    // and they clear the cache the same way a bad status does.
                    mSP.edit().putString(userInfo.getUserName()+"ENDTIME","").commit();
                    mSP.edit().putString(userInfo.getUserName()+"CARDENDTIME","").commit();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure also clears both cached times.
                mSP.edit().putString(userInfo.getUserName()+"ENDTIME","").commit();
                mSP.edit().putString(userInfo.getUserName()+"CARDENDTIME","").commit();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the dialog opened at the
                // start always closes.
                UtilBox.dismissPD();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. The activity does not reload anything when it is brought back with a new
        // intent.
        LogUtils.d("onNewIntent","onNewIntent");
    }

    private void getChargeService(){
        // Sends no session. It opens no progress dialog of its own, yet its onFinished still
        // dismisses the shared one from UtilBox.
        RequestParams params = new RequestParams("https://api.example/api/pay/getListNew");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    Log.e("返回参数",result);
                    HttpRespChargeServiceModel model = JSON.parseObject(result,HttpRespChargeServiceModel.class);
                    // A null getMsg() would throw inside this try, and the user would then see the
                    // parse-error toast.
                    if (model!=null&&model.getMsg().getStatus()==0){

                        // The lists are cleared and refilled in place because the adapters hold
                        // these same instances. Assigning new lists would leave the grids showing
                        // stale data.
                        if (smsDatas.size()>0){
                            smsDatas.clear();
                        }
                        smsDatas.addAll(model.getData().getPaydhwx());
                        if (smsDatas.size()>0){
                            // Every flag is reset first so that exactly one SMS item, the first,
                            // ends up highlighted and selected by default.
                            for(int i =0;i<smsDatas.size();i++){
                                smsDatas.get(i).setClik(false);
                            }
                            mChargeBtn.setEnabled(true);
                            selectedInfo=smsDatas.get(0);
                            smsDatas.get(0).setClik(true);
                        }
                        mSmsAdapter.notifyDataSetChanged();

                        if (cardDatas.size()>0){
                            cardDatas.clear();
                        }
                        // Card items all start unselected. Only a tap in the card grid selects one
                        // of them.
                        cardDatas.addAll(model.getData().getPaydhcard());
                        if(cardDatas.size()>0){
                            for(int i =0;i<cardDatas.size();i++){
                                cardDatas.get(i).setClik(false);
                            }
                            // Enables charging when at least one card package exists, even if the
                            // SMS list is empty.
                            mChargeBtn.setEnabled(true);
                        }
                        mCardAdapter.notifyDataSetChanged();

                    }
                }catch (Exception e){
                    showToast("数据解析错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError",ex.toString());
                // On a network error both grids are emptied, but the button's enabled state is
                // left as it was.
                smsDatas.clear();
                cardDatas.clear();
                mSmsAdapter.notifyDataSetChanged();
                mCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }
        });
    }
    /**
     * Posts the Alipay result JSON under "datas". The response body is only logged and is not
     * checked before the expiry times are reloaded.
     */
    protected void updateAlipayResult(String resultInfo) {

        RequestParams params = new RequestParams("https://api.example/api/aliPay/verifyNew");
        // 添加支付宝返回信息
        params.addParameter("datas", resultInfo);
        LogUtils.e("支付结果",resultInfo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess",result);
                // The reload happens on any successful HTTP reply, so the labels reflect whatever
                // the server now reports.
                initEndTime();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("onSuccess",ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    // 初始化时间显示
    private void init(){
        // Long.valueOf here is outside any try block, so the cached value must be empty or a
        // decimal number string.
        if (!TextUtils.isEmpty(mSP.getString(mSP.getString("native_user_name", "") + "ENDTIME", "")))
            mSmsEndTv.setText(UtilBox.GetDate(Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "ENDTIME", ""))) + "到期");
        else
            mSmsEndTv.setText("");
        if (!TextUtils.isEmpty(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", "")))
            mCardEndTv.setText(UtilBox.GetDate(Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", ""))) + "到期");
        else
            mCardEndTv.setText("");

        //显示充值列表适配器
        smsDatas = new ArrayList<>();
        // Each adapter keeps the list passed in here. getChargeService later fills these same
        // lists.
        mSmsAdapter = new ChargeGridAdapter(mContext,smsDatas);
        mSmsGv.setAdapter(mSmsAdapter);
        cardDatas=new ArrayList<>();
        mCardAdapter = new ChargeGridAdapter(mContext,cardDatas);
        mCardGv.setAdapter(mCardAdapter);

        //适配器点击监听
        mSmsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The button is enabled as soon as the user taps any package.
                if(!mChargeBtn.isEnabled()){
                    mChargeBtn.setEnabled(true);
                }
                // Both lists are cleared before the tapped item is flagged, so only one item
                // across the two grids is highlighted. Both adapters are then notified.
                selectedInfo=smsDatas.get(position);
                if (smsDatas.size()>0){
                    for(int i =0;i<smsDatas.size();i++){
                        smsDatas.get(i).setClik(false);
                    }
                }
                if (cardDatas.size()>0){
                    for(int i =0;i<cardDatas.size();i++){
                        cardDatas.get(i).setClik(false);
                    }
                }
                smsDatas.get(position).setClik(true);
                mCardAdapter.notifyDataSetChanged();
                mSmsAdapter.notifyDataSetChanged();



            }
        });

        mCardGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!mChargeBtn.isEnabled()){
                    mChargeBtn.setEnabled(true);
                }
                // This mirrors the SMS listener: it points selectedInfo at the tapped card package
                // and clears the flags in both grids.
                selectedInfo=cardDatas.get(position);
                if (smsDatas.size()>0){
                    for(int i =0;i<smsDatas.size();i++){
                        smsDatas.get(i).setClik(false);
                    }
                }
                if (cardDatas.size()>0){
                    for(int i =0;i<cardDatas.size();i++){
                        cardDatas.get(i).setClik(false);
                    }
                }
                cardDatas.get(position).setClik(true);
                mCardAdapter.notifyDataSetChanged();
                mSmsAdapter.notifyDataSetChanged();

            }
        });
        // Called last because its callback writes into the lists and notifies the adapters, which
        // must already exist.
        getChargeService();

    }


    // 控件点击事件
    @Event(value = {R.id.bt_charge,R.id.charge_center_activity_finish_iv,R.id.charge_center_activity_detils_tv})
    private void handleClick(View view){

        // xUtils binds this method through @Event to the three ids listed on it.
        switch (view.getId()){
            case R.id.bt_charge:

                // newInstatnce is reached through the field and is given the current selectedInfo.
                payDialog=payDialog.newInstatnce(selectedInfo);
                // The dialog hands back the package together with the chosen channel. That
                // package, not selectedInfo, is what is paid for.
                payDialog.setOnChargClickListener(new ChargeDialog.OnChargeClickListener() {
                    @Override
                    public void wechatSelected(HttpRespChargeServiceModel.DataBean.PaydhwxBean info) {
                        wechatpay(info);
                    }

                    @Override
                    public void alipaySelected(HttpRespChargeServiceModel.DataBean.PaydhwxBean info) {
                        alipay(info);
                    }
                });
                payDialog.show(getSupportFragmentManager(),"TAG");

                break;
            case R.id.charge_center_activity_detils_tv:
                startActivity(ChargeDetailsActivity.class);
                break;
            case R.id.charge_center_activity_finish_iv:
                finish();
                break;
        }
    }

    //微信支付
    protected void wechatpay(HttpRespChargeServiceModel.DataBean.PaydhwxBean paydhwxBean) {

        // The request body carries the amount as a string, the package id and the device IP. A
        // JSONException is only printed, so the request may go out with fewer fields.
        UtilBox.showPD(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total_amount",paydhwxBean.getRecordedsum()+"");
            jsonObject.put("id",paydhwxBean.getId());
            jsonObject.put("ip", UtilBox.getLocalIpAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("sessionId",userInfo.getSessionId());
        map.put("datas",jsonObject);
        Log.e("onError",jsonObject.toString());
        HttpXUtils.postByMap("https://api.example/api/weChat/orderNew",
                map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("获取支付信息",result);
                        // The response is parsed twice. OrderInfo serves only for the null check,
                        // while the raw "data" object text goes to callWechatPay. If "data" is
                        // missing, dataReal stays null.
                        OrderInfo orderInfo = JSON.parseObject(result,OrderInfo.class);
                        String dataReal=null;
                        try {
                            dataReal = new JSONObject(result).getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Unlike alipay, no status code is checked here, so any parseable response
                        // moves on to the SDK call.
                        if (orderInfo != null) {
                            callWechatPay(dataReal);

                        }else{
                            showToast("服务器请求错误");
                        }

                        // The dialog is dismissed here and in onError because onFinished is empty.
                        UtilBox.dismissPD();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e("onError",ex.toString());
                        showToast(R.string.charge_error);

                        UtilBox.dismissPD();

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    //调用微信支付接口
    protected void callWechatPay(String response) {

        // Expects a response object with "outTradeNo" and a nested "orderInfo" object holding
        // appid, partnerid, prepayid, noncestr, timestamp, package and sign. A missing key or a
        // non-object "orderInfo" throws and ends in the toast below.
        JSONObject json = null;
        try {
            json = new JSONObject(response);

            if (null != json) {
                    PayReq req = new PayReq();
                JSONObject jsonArr = (JSONObject)(json.get("orderInfo"));
                    //订单号：保存下来供回调时查询
                    if(!TextUtils.isEmpty(json.getString("outTradeNo"))){
                        // apply() writes in the background. The order number is kept under
                        // "wechat_temp" / "wechat_temp_orderinfo".
                        getSharedPreferences("wechat_temp",0).edit().putString("wechat_temp_orderinfo",json.getString("outTradeNo")).apply();
                    }

                    if (jsonArr != null) {
                        //公众账号ID
                        req.appId = jsonArr.getString("appid");
                        //商户ID
                        req.partnerId = jsonArr.getString("partnerid");
                        req.prepayId = jsonArr.getString("prepayid");
                        req.nonceStr = jsonArr.getString("noncestr");
                        //时间戳
                        req.timeStamp = jsonArr.getString("timestamp");
                        req.packageValue = jsonArr.getString("package");
                        //签名
                        req.sign = jsonArr.getString("sign");

                        //微信注册
                        api = WXAPIFactory.createWXAPI(this, jsonArr.getString("appid"),
                                false);
                        // The app is registered with the same appid as the request before sendReq
                        // launches WeChat. No payment result comes back to this method.
                        api.registerApp(jsonArr.getString("appid"));
                        //调用微信支付接口: sendReq(PayReq req)
                        api.sendReq(req);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("异常：");
        }
    }




    /**
     * The what value that marks Alipay result messages in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // callAlipay is the only sender of this message, and it always puts payV2's
                    // result map in obj.
                    Map<String,String> resultMap = (Map<String,String>)msg.obj;
                    LogUtils.d("resultMap",resultMap.toString());

                    PayResult payResult = new PayResult(resultMap);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.d("ALIPAY RESULT", payResult.toString());
                        // Only status "9000" reaches the server for verification. The other
                        // branches show a toast and nothing else.
                        updateAlipayResult(payResult.convert2Json());
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        showToast("支付失败,网络连接出错");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast("支付已经取消");
                    } else {
                        // 其他值判断为支付失败
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    // 支付宝支付
    private void alipay(HttpRespChargeServiceModel.DataBean.PaydhwxBean paydhwxBean){
        // The order body carries the amount as a string, the package id and a local timestamp
        // formatted by TimeConvert.
        UtilBox.showPD(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total_amount",""+paydhwxBean.getRecordedsum());
            jsonObject.put("id",paydhwxBean.getId());
            jsonObject.put("timestamp", TimeConvert.convert2String(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("sessionId",userInfo.getSessionId());
        map.put("datas",jsonObject);

        HttpXUtils.postByMap("https://api.example/api/aliPay/orderNew",
                map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("onSuccess",result.toString());
                        OrderInfo orderInfo = JSON.parseObject(result,OrderInfo.class);

                        // A non-zero status shows the server's desc text. Only status 0 passes the
                        // order string on to the Alipay SDK.
                        if (orderInfo != null) {
                            if(orderInfo.getMsg().getStatus()!=0){
                                showToast(orderInfo.getMsg().getDesc());
                            }
                            if(orderInfo.getMsg().getStatus()==0){
                                String payInfo = orderInfo.getData().getOrderInfo();
                                callAlipay(payInfo);
                            }
                            // The dialog is dismissed here when a response was parsed, and in
                            // onError, because onFinished is empty.
                            UtilBox.dismissPD();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.e("onError",ex.toString());
                        UtilBox.dismissPD();
                        showToast(R.string.charge_error);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
    /**
     * payV2 blocks until the payment screen finishes, so it runs on a new thread. Its second
     * argument, true, lets the SDK show its own loading indicator.
     */
    private void callAlipay(final String payInfo) {
        LogUtils.d("orderInfo",payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChargeCenterActivity.this);
                // 调用支付接口
                Map<String,String> result = alipay.payV2(payInfo,true);
                Log.e("msp",result.toString());

                // The result map travels in msg.obj to mHandler, which handles it on the main
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
