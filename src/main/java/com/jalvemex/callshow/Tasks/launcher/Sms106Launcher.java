/*
 * Sends one SMS through a remote HTTP gateway instead of the device radio. send() passes the
 * message wrapper to a synchronized method that builds a JSON object with the content, sender,
 * recipient, current timestamp and message type. That method posts the object with the logged-in
 * user's session id and reports the server's answer as a toast. The sender and session id come
 * from the user record read once in the constructor, so this instance does not see a login made
 * after it was built.
 */
package com.jalvemex.callshow.Tasks.launcher;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.model.NetSendSmsBean;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.TimeConvert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 106发送器.
 */
public class Sms106Launcher extends LauncherImpl implements
		LauncherInterface {
	
	/**
	 * Login user loaded once at construction; supplies the sender telephone field and the session
	 * id of every request.
	 */
	private UserInfoModel userInfo;

	public Sms106Launcher(Context context) {
		super(context);
		userInfo = UserInfoDao.getInstance(context).getLoginUserInfo();
	}

	@Override
	public void send(MessageWrapper msgWrapper) {
		sendMsgByNetwork(msgWrapper);
	}
	
	/**
	 * 发送106短信
	 */
	private synchronized void sendMsgByNetwork(MessageWrapper msgWrapper) {
		Log.e("106群发手机号", msgWrapper.getTartgetNumber());
		/*
		 * 1.封装请求体需要的数据
		 */
		Map<String, Object> requestParams = new HashMap<String, Object>();
		JSONObject smsJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		try {
			smsJson.put("content", msgWrapper.getContent());
			// The sender telephone is the logged-in user's name, not a number read from the
			// device.
			smsJson.put("sendTelphone", userInfo.getUserName());
			smsJson.put("receiveTelphone", msgWrapper.getTartgetNumber());
			LogUtils.d("sendMsgByNetwork", msgWrapper.getTartgetNumber());
			smsJson.put("sendDate",
					TimeConvert.convert2String(System.currentTimeMillis()));
			smsJson.put("sendType", msgWrapper.getMsgFlag());
			jsonArray.put(smsJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestParams.put("sessionId", userInfo.getSessionId());
		// The request body pairs the session id with the single message object under the key
		// "datas".
		requestParams.put("datas", smsJson);

		/* 2.发送post请求 */
		HttpXUtils.postByMap("https://sms-gateway.example/api/sendMessage106/send", requestParams,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						/*
						 * 3.解析返回结果
						 */
						try {

							NetSendSmsBean resultBean = JSON.parseObject(result,
									NetSendSmsBean.class);

							// Status 0 in the parsed reply shows the localized success text. Any
							// other status shows the server's description; the + "" turns a null
							// description into the text "null".
							if (resultBean.getMsg().getStatus() == 0) {
								Toast.makeText(context, R.string.send_success,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context,
										resultBean.getMsg().getDesc() + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.e("发送失败", ex.toString());
						// Any network or HTTP failure ends here with a fixed error toast, and the
						// request is not retried.
						Toast.makeText(context, "发送失败,请检查网络连接",
								Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}
				});
	}

}
