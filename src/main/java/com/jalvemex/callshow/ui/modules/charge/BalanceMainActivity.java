/*
 * Shows the account balance: onCreate sets a title bar with a text button, then posts the session
 * id from userInfo and writes the result, prefixed with ¥, into the injected TextView. A response
 * with status 0 shows getData().getBalance(); a null model, any other status or a network error
 * shows ¥00.00 and a failure toast. The charge button goes to ChargeCenterActivity and the title
 * bar's text button opens ChargeDetailsActivity.
 */
package com.jalvemex.callshow.ui.modules.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.HttpRespBalanceModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 余额显示界面
 */
@ContentView(R.layout.activity_balance_main)
public class BalanceMainActivity extends BasicActivity {

	@ViewInject(R.id.tv_total_balance)
	private TextView balanceContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarWithTxtBtn(R.string.balance_title, R.string.charge_details);
		requestBalance();
	}

	/**
	 * 请求余额信息
	 */
	private void requestBalance() {
		SystemUtils.showPD(BalanceMainActivity.this);
		RequestParams params = new RequestParams("https://app.example/api/account/balance");
		params.addBodyParameter("sessionId", userInfo.getSessionId());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				// A network error shows the same ¥00.00 placeholder as a bad status, so the field
				// is never left blank.
				balanceContent.setText("¥00.00");
				showToast(R.string.request_data_failure);
			}

			@Override
			public void onFinished() {
				// Runs after success or error, so the progress dialog always closes here.
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess", result);
				HttpRespBalanceModel model = JSON.parseObject(result, HttpRespBalanceModel.class);
				if (model != null && model.getStatus() == 0) {
					// The balance is concatenated as is with no formatting, e.g. a balance of 12.5
					// is shown as ¥12.5.
					balanceContent.setText("¥"+model.getData().getBalance());
				} else {
					balanceContent.setText("¥00.00");
					showToast(R.string.request_data_failure);
				}
			}
		});
	}

	@Event(R.id.tv_go_charge)
	private void handleClick(View view){
		startActivityWithFinish(ChargeCenterActivity.class);
	}

	@Override
	protected void onTextBtnClick() {
		// The title bar's text button, labelled with charge_details, opens the charge record list.
		startActivity(ChargeDetailsActivity.class);
	}
}
