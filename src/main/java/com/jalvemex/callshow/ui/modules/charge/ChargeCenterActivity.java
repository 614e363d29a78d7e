/*
 * Runs the recharge screen: it shows when the user's SMS and card services expire, lists
 * purchasable packages in two grids, and starts a WeChat or Alipay payment for the chosen package.
 * Expiry times come from the server on each resume, are cached in the "sms_config" preferences and
 * are redrawn from there. The package list is loaded once in init, and both grids share a single
 * selection held in selectedInfo. The charge button opens a dialog whose choice leads to a server
 * order request and then the payment SDK. A successful Alipay result is reported back to the
 * server, after which the expiry times are fetched again.
 */
package com.jalvemex.callshow.ui.modules.charge;

import android.annotation.SuppressLint;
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
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.GetEndTime;
import com.jalvemex.callshow.model.HttpRespChargeServiceModel;
import com.jalvemex.callshow.model.HttpRespChargeServiceModel.DataBean.PaydhwxBean;
import com.jalvemex.callshow.model.OrderInfo;
import com.jalvemex.callshow.model.PayResult;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.view.dialog.ChargeDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.TimeConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_charge_center)
public class ChargeCenterActivity extends BasicActivity {

	@ViewInject(R.id.tv_account)
	private TextView mAccount;
	@ViewInject(R.id.sms_end_time_tv)
	private TextView mSmsEndTv;
	@ViewInject(R.id.card_end_time_tv)
	private TextView mCardEndTv;
	@ViewInject(R.id.charge_center_activity_sms_gv)
	private GridView mSmsGv;
	@ViewInject(R.id.charge_center_activity_card_gv)
	private GridView mCardGv;
	@ViewInject(R.id.bt_charge)
	private Button mChargeBtn;
	@ViewInject(R.id.charge_center_activity_detils_tv)
	private TextView mDetailsTv;
	@ViewInject(R.id.charge_center_activity_finish_iv)
	private ImageView mFinishIv;

	/**
	 * Dialog for picking the payment method; a new one is created on every charge button tap.
	 */
	private ChargeDialog payDialog;
	/**
	 * Preferences "sms_config": expiry times are stored under the user name plus "ENDTIME" or
	 * "CARDENDTIME", and the name used for display is read from "native_user_name".
	 */
	private SharedPreferences mSP;
	private ChargeGridAdapter mSmsAdapter;
	private ChargeGridAdapter mCardAdapter;
	/**
	 * Lists backing the two grid adapters; they are cleared and refilled in place, followed by
	 * notifyDataSetChanged, so the grids show the current contents.
	 */
	private List<PaydhwxBean> smsDatas;
	private List<PaydhwxBean> cardDatas;
	/**
	 * WeChat API handle, created in callWechatPay from the appid in the server's order response.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mSP must be set before init, which reads the cached expiry times from it.
		mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
		mAccount.setText(userInfo.getUserName());

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example after the WeChat app, so the expiry
		// labels show any recharge that has gone through since.
		initEndTime();
	}

	private void initEndTime() {
		// The progress dialog opened here is closed in onFinished, whatever the outcome.
		SystemUtils.showPD(this);
		String url = "https://api.example/api/login/endTime";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("sessionId", userInfo.getSessionId());
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					GetEndTime endtimedata = JSON
							.parseObject(result, GetEndTime.class);
					// Status 0 marks success; any other status clears both cached expiry times.
					if (endtimedata.getMsg().getStatus() == 0) {

						// The two values are written under the current userInfo name, but the
						// labels below are read back under the name stored at "native_user_name",
						// so they show these values only when the two names match.
						mSP.edit()
								.putString(userInfo.getUserName() + "ENDTIME",
										endtimedata.getData().getEndTime() + "")
								.commit();
						mSP.edit()
								.putString(
										userInfo.getUserName() + "CARDENDTIME",
										endtimedata.getData().getCardEndTime()
												+ "").commit();

						if (!TextUtils.isEmpty(mSP.getString(
								mSP.getString("native_user_name", "")
										+ "ENDTIME", ""))) {
							// The cached string is parsed as a long and formatted by
							// SystemUtils.GetDate. A non-numeric value throws inside this try, and
							// the catch clears both cached times.
							mSmsEndTv
									.setText(SystemUtils
											.GetDate(Long
													.valueOf(mSP.getString(
															mSP.getString(
																	"native_user_name",
																	"")
																	+ "ENDTIME",
															"")).longValue())
											+ "到期");
						} else {
							mSmsEndTv.setText("");
						}

						if (!TextUtils.isEmpty(mSP.getString(
								mSP.getString("native_user_name", "")
										+ "CARDENDTIME", ""))) {
							mCardEndTv
									.setText(SystemUtils
											.GetDate(Long
													.valueOf(mSP.getString(
															mSP.getString(
																	"native_user_name",
																	"")
																	+ "CARDENDTIME",
															"")).longValue())
											+ "到期");
						} else {
							mCardEndTv.setText("");
						}

					} else {
						mSP.edit()
								.putString(userInfo.getUserName() + "ENDTIME",
										"").commit();
						mSP.edit()
								.putString(
										userInfo.getUserName() + "CARDENDTIME",
										"").commit();
					}
				} catch (Exception e) {
					// A parse failure or a bad response leaves both cached times empty, so later
					// reads take the "no expiry" branch.
					mSP.edit()
							.putString(userInfo.getUserName() + "ENDTIME", "")
							.commit();
					mSP.edit()
							.putString(userInfo.getUserName() + "CARDENDTIME",
									"").commit();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// A network error also clears the cache, but the labels already on screen are left
				// as they were.
				mSP.edit().putString(userInfo.getUserName() + "ENDTIME", "")
						.commit();
				mSP.edit().putString(userInfo.getUserName() + "CARDENDTIME", "")
						.commit();

			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d("onNewIntent", "onNewIntent");
	}

	/**
	 * 获取充值业务
	 */
	private void getChargeService() {
		String url = "https://api.example/api/pay/getListNew";
		RequestParams params = new RequestParams(url);

		// No progress dialog is opened here; onFinished only calls dismissPD.
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("返回参数", result);
					HttpRespChargeServiceModel data = JSON.parseObject(result,
							HttpRespChargeServiceModel.class);
					if (data != null && data.getMsg().getStatus() == 0) {
						if (smsDatas.size() > 0) {// 在请求数据之前清空原有数据
							smsDatas.clear();
						}
						// SMS packages come from getPaydhwx and card packages from getPaydhcard in
						// the same response.
						smsDatas.addAll(data.getData().getPaydhwx());
						if (smsDatas.size() > 0) {// 加载数据后默认选中item
							// Every flag is reset, then the first SMS package is marked and stored
							// as selectedInfo, so a fresh load always starts with SMS item 0
							// chosen and the button enabled.
							for (int i = 0; i < smsDatas.size(); i++) {
								smsDatas.get(i).setClik(false);// 全部未选中
							}
							mChargeBtn.setEnabled(true);// 选中了item后充值按钮设为可用
							selectedInfo = smsDatas.get(0);
							smsDatas.get(0).setClik(true);// 设置默认选中效果
						}
						mSmsAdapter.notifyDataSetChanged();

						if (cardDatas.size() > 0) {// 在请求数据之前清空原有数据
							cardDatas.clear();
						}
						cardDatas.addAll(data.getData().getPaydhcard());
						if (cardDatas.size() > 0) {
							for (int i = 0; i < cardDatas.size(); i++) {
								cardDatas.get(i).setClik(false);// 全部未选中
							}
							// No card is preselected, so the button waits for a tap on an item.
						}
						mCardAdapter.notifyDataSetChanged();

					}

				} catch (final Exception e) {
					showToast("数据解析错误");
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("onError", ex.toString());
				// On failure both grids are emptied, but selectedInfo and the button keep their
				// previous state.
				smsDatas.clear();
				cardDatas.clear();

				mSmsAdapter.notifyDataSetChanged();
				mCardAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

		});
	}

	/**
	 * 充值成功后先抛给服务器充值结果，所以调用该方法，并请求更新到期时间
	 * 
	 * @param payInfos
	 *            充值结果详情的json字符串
	 */
	protected void updateAlipayResult(String payInfos) {
		// Called only from the Alipay success branch of mHandler.
		String url = "https://api.example/api/aliPay/verifyNew";
		RequestParams params = new RequestParams(url);
		// The "datas" parameter carries the JSON built by PayResult.convert2Json.
		params.addParameter("datas", payInfos);
		LogUtils.e("支付结果", payInfos);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess", result);
				// The response body is only logged and not checked. Any successful HTTP reply
				// triggers a fresh expiry fetch so the labels show the new time.
				initEndTime();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("onSuccess", ex.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

		});
	}

	/*** 1、初始化 ***/
	private void init() {
		// Same label rules as in initEndTime, but drawn from whatever was cached earlier, so the
		// screen shows the old values until the network reply comes in.
		if (!TextUtils.isEmpty(mSP.getString(
				mSP.getString("native_user_name", "") + "ENDTIME", ""))) {
			mSmsEndTv
					.setText(SystemUtils.GetDate(Long.valueOf(mSP.getString(
							mSP.getString("native_user_name", "") + "ENDTIME",
							"")).longValue()) + "到期");
		} else {
			mSmsEndTv.setText("");
		}

		if (!TextUtils.isEmpty(mSP.getString(
				mSP.getString("native_user_name", "") + "CARDENDTIME", ""))) {
			mCardEndTv.setText(SystemUtils.GetDate(Long.valueOf(mSP.getString(
					mSP.getString("native_user_name", "") + "CARDENDTIME", ""))
					.longValue()) + "到期");
		} else {
			mCardEndTv.setText("");
		}

		// Each list is created before its adapter and handed to it. Later code changes these list
		// objects only in place.
		smsDatas = new ArrayList<>();
		mSmsAdapter = new ChargeGridAdapter(mContext, smsDatas);
		mSmsGv.setAdapter(mSmsAdapter);

		cardDatas = new ArrayList<>();
		mCardAdapter = new ChargeGridAdapter(mContext, cardDatas);
		mCardGv.setAdapter(mCardAdapter);

		// Selection spans both grids: a tap in either one clears every flag in both lists, marks
		// the tapped item and notifies both adapters, so only one package is ever highlighted.
		mSmsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!mChargeBtn.isEnabled()) {
					mChargeBtn.setEnabled(true);
				}
				// selectedInfo is what the charge button passes to ChargeDialog, so it must always
				// point at the highlighted item.
				selectedInfo = smsDatas.get(position);

				if (smsDatas.size() > 0) {
					for (int i = 0; i < smsDatas.size(); i++) {
						smsDatas.get(i).setClik(false);// 全部未选中
					}
				}

				if (cardDatas.size() > 0) {
					for (int i = 0; i < cardDatas.size(); i++) {
						cardDatas.get(i).setClik(false);// 全部未选中
					}
				}

				smsDatas.get(position).setClik(true);// 设置选中效果

				mCardAdapter.notifyDataSetChanged();
				mSmsAdapter.notifyDataSetChanged();

			}
		});

		mCardGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!mChargeBtn.isEnabled()) {
					mChargeBtn.setEnabled(true);
				}

				// Same steps as the SMS grid listener, except that the selection comes from
				// cardDatas.
				selectedInfo = cardDatas.get(position);

				if (smsDatas.size() > 0) {
					for (int i = 0; i < smsDatas.size(); i++) {
						smsDatas.get(i).setClik(false);// 全部未选中
					}
				}

				if (cardDatas.size() > 0) {
					for (int i = 0; i < cardDatas.size(); i++) {
						cardDatas.get(i).setClik(false);// 全部未选中
					}
				}

				cardDatas.get(position).setClik(true);// 设置选中效果

				mCardAdapter.notifyDataSetChanged();
				mSmsAdapter.notifyDataSetChanged();

			}
		});

		// The package request comes last, after both adapters and listeners exist, because its
		// callback touches all of them.
		getChargeService();// 获取充值业务
	}

	/**
	 * The package the next charge tap will pay for. It is set by the default SMS pick after
	 * loading and by each grid tap.
	 */
	private PaydhwxBean selectedInfo;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				Map<String, String> resultMap = (Map<String, String>) msg.obj;

				LogUtils.d("resultMap", resultMap.toString());
				PayResult payResult = new PayResult(resultMap);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					LogUtils.d("ALIPAY RESULT", payResult.toString());
					// Only this branch contacts the server. The failure branches below only show a
					// toast.
					updateAlipayResult(payResult.convert2Json());
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					if (TextUtils.equals(resultStatus, "6002")) {
						showToast("支付失败,网络连接出错");// 网络连接出错
					} else if (TextUtils.equals(resultStatus, "6001")) {
						showToast("支付已经取消");// 支付取消
					} else {
						showToast("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Message code that marks an Alipay result in mHandler; callAlipay sends it.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * xUtils binds this method as the click handler for the three listed views.
	 */
	@Event({ R.id.charge_center_activity_finish_iv,
			R.id.charge_center_activity_detils_tv, R.id.bt_charge })
	private void handleClick(View v) {
		switch (v.getId()) {
		case R.id.charge_center_activity_finish_iv:
			finish();// 返回按钮事件
			break;
		case R.id.charge_center_activity_detils_tv:
			startActivity(ChargeDetailsActivity.class);// 消费记录按钮事件
			break;
		case R.id.bt_charge:
			// 充值按钮事件
			payDialog = ChargeDialog.newInstatnce(selectedInfo);
			payDialog
					.setOnChargClickListener(new ChargeDialog.OnChargeClickListener() {

						@Override
						public void wechatSelected(PaydhwxBean chargeInfo) {
							wechatpay(chargeInfo);
						}

						@Override
						public void alipaySelected(PaydhwxBean chargeInfo) {
							alipay(chargeInfo);
						}
					});
			payDialog.show(getSupportFragmentManager(), "TAG");
			break;
		}
	}

	/**
	 * 调微信支付前需要向服务器请求一些信息，待请求到结果后再调用支付方法
	 * 
	 * @param chargeInfo
	 *            调起微信支付的实体
	 */
	protected void wechatpay(final PaydhwxBean chargeInfo) {
		SystemUtils.showPD(mContext);
		String url = "https://api.example/api/weChat/orderNew";

		// The order payload sends the package amount as a string, the package id and the device's
		// local IP. A JSONException is only printed, so the request still goes out with whatever
		// fields were added.
		JSONObject info = new JSONObject();
		try {
			info.put("total_amount", chargeInfo.getRecordedsum() + "");
			info.put("id", chargeInfo.getId());
			info.put("ip", SystemUtils.getLocalIpAddress());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		Map<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("sessionId", userInfo.getSessionId());
		// The JSON object travels under "datas" next to the session id, through
		// HttpXUtils.postByMap.
		requestparams.put("datas", info);

		Log.e("onError", info.toString());

		HttpXUtils.postByMap(url, requestparams, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("获取支付信息", result);
				// The fastjson parse only decides success or failure. The payment fields are taken
				// from the raw "data" string parsed with org.json.
				OrderInfo data = JSON.parseObject(result, OrderInfo.class);
				JSONObject json = null;
				String str = null;
				try {
					json = new JSONObject(result);
					// If "data" is missing, str stays null and is still passed on when the
					// fastjson parse returned an object.
					str = json.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (data != null) {
					callWechatPay(str);
				} else {
					showToast("服务器请求错误");
				}
				// The progress dialog is closed here and in onError, not in onFinished.
				SystemUtils.dismissPD();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("onError", ex.toString());
				showToast(R.string.charge_error);
				SystemUtils.dismissPD();

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

		});

	}

	/**
	 * 调起微信支付
	 * 
	 * @param orderInfo
	 *            在服务器请求到的时间和prepayid等信息。
	 */
	protected void callWechatPay(String orderInfo) {

		try {
			// orderInfo is the "data" string from the order response. It is expected to hold
			// "outTradeNo" and a nested "orderInfo" object.
			JSONObject json = new JSONObject(orderInfo);
			if (json != null) {
				JSONObject finalJson = (JSONObject) json.get("orderInfo");

				// The trade number is saved to the "wechat_temp" preferences under
				// "wechat_temp_orderinfo", so code outside this screen can read it after the
				// WeChat app returns.
				if (!TextUtils.isEmpty(json.getString("outTradeNo"))) {

					SharedPreferences sp = getSharedPreferences("wechat_temp",
							MODE_PRIVATE);
					sp.edit()
							.putString("wechat_temp_orderinfo",
									json.getString("outTradeNo")).apply();
				}
				if (finalJson != null) {

					// Every PayReq field is copied from the nested object. A missing key makes
					// getString throw, which falls to the catch and its toast before any request
					// is sent.
					PayReq req = new PayReq();
					req.appId = finalJson.getString("appid");
					req.partnerId = finalJson.getString("partnerid");
					req.prepayId = finalJson.getString("prepayid");
					req.nonceStr = finalJson.getString("noncestr");
					req.timeStamp = finalJson.getString("timestamp");
					req.packageValue = finalJson.getString("package");
					req.sign = finalJson.getString("sign");

					// The API is created and registered with the appid from the server response
					// before sendReq. The payment result is not handled in this class.
					api = WXAPIFactory.createWXAPI(this,
							finalJson.getString("appid"), false);
					api.registerApp(finalJson.getString("appid"));
					api.sendReq(req);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			showToast("异常：");
		}

	}

	/**
	 * 支付宝充值的方法 充值之前先向服务器请求相关数据
	 * 
	 * @param chargeInfo
	 *            调起支付宝的实体
	 */
	private void alipay(final PaydhwxBean chargeInfo) {
		SystemUtils.showPD(mContext);

		String url = "https://api.example/api/aliPay/orderNew";
		JSONObject info = new JSONObject();
		try {
			// Unlike the WeChat order, this one sends a formatted timestamp in place of the IP.
			info.put("total_amount", chargeInfo.getRecordedsum() + "");
			info.put("id", chargeInfo.getId());
			info.put("timestamp", TimeConvert.convert2String(System
					.currentTimeMillis()));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		Map<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("sessionId", userInfo.getSessionId());
		requestparams.put("datas", info);

		HttpXUtils.postByMap(url, requestparams, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				LogUtils.e("onSuccess", result.toString());

				OrderInfo data = JSON.parseObject(result, OrderInfo.class);
				if (data != null) {

					// A non-zero status shows the server's description; status 0 goes on to the
					// Alipay SDK. If the parsed object is null, nothing is shown.
					if (data.getMsg().getStatus() != 0) {
						showToast(data.getMsg().getDesc());
					}
					if (data.getMsg().getStatus() == 0) {

						// The order string from the server is passed to the SDK as is.
						callAlipay(data.getData().getOrderInfo());
					}
				}
				SystemUtils.dismissPD();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("onError", ex.toString());
				SystemUtils.dismissPD();
				showToast(R.string.charge_error);// 充值出错

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

		});
	}

	/**
	 * 在后台线程调起支付宝支付，结果通过mHandler返回
	 * 
	 * @param orderInfo
	 *            服务器返回的订单信息
	 */
	private void callAlipay(final String orderInfo) {

		LogUtils.d("orderInfo", orderInfo);
		// PayTask.payV2 blocks until the user finishes in Alipay, so it runs on its own thread
		// rather than the UI thread.
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ChargeCenterActivity.this);
				// The second argument asks the SDK to show its loading view while it works.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.e("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result map reaches mHandler with what = SDK_PAY_FLAG; mHandler is the only
				// place that acts on it.
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
