/*
 * Lists the user's charge records. onCreate hands mDatas to a ChargeDetailsAdapter, sets it on the
 * ListView with emptyView as its empty view, then posts the session id. On status 0 the list is
 * emptied and refilled from getData().getDetails(), and notifyDataSetChanged redraws the rows.
 * mDatas is changed in place and never reassigned, since it is the list the adapter was built
 * with. The progress dialog is closed in onError and onSuccess, not in onFinished.
 */
package com.jalvemex.callshow.ui.modules.charge;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.ChargeDetailsAdapter;
import com.jalvemex.callshow.model.ChargeModel;
import com.jalvemex.callshow.model.HttpRespChargeDetail;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值记录
 */
@ContentView(R.layout.activity_charge_details)
public class ChargeDetailsActivity extends BasicActivity {

	@ViewInject(R.id.emptyView)
	private TextView emptyView;
	@ViewInject(R.id.lv_charge_details)
	private ListView listView;
	/**
	 * Backing list shared with mAdpter; it is only cleared and refilled, never swapped for a new
	 * list.
	 */
	private List<ChargeModel> mDatas;
	private ChargeDetailsAdapter mAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(R.string.charge_details);
		mDatas = new ArrayList<ChargeModel>();
		mAdpter = new ChargeDetailsAdapter(mContext, mDatas);
		listView.setAdapter(mAdpter);
		// With no rows the ListView shows emptyView instead; a failed request or a non-zero status
		// adds no rows, so the user then sees the empty view.
		listView.setEmptyView(emptyView);
		requestChargeDetails();
	}

	/**
	 * 请求充值记录
	 */
	private void requestChargeDetails() {
		SystemUtils.showPD(mContext);
		RequestParams params = new RequestParams("https://app.example/api/account/query");
		params.addBodyParameter("sessionId", userInfo.getSessionId());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				// The error path closes the dialog itself because onFinished here only logs.
				SystemUtils.dismissPD();
				LogUtils.d("onError", error.toString());
			}

			@Override
			public void onFinished() {
				LogUtils.d("onFinished","onFinished");
			}

			@Override
			public void onSuccess(String result) {
				SystemUtils.dismissPD();
				LogUtils.d("onSuccess", result);
				HttpRespChargeDetail model = JSON.parseObject(result, HttpRespChargeDetail.class);
				if (model != null && model.getStatus() == 0) {
					// Clearing first keeps a repeated request from appending copies of rows
					// already shown.
					if (mDatas.size() > 0) {
						mDatas.clear();
					}
					mDatas.addAll(model.getData().getDetails());
					// The adapter redraws from mDatas, which now holds exactly the returned
					// details.
					mAdpter.notifyDataSetChanged();
				}
			}
		});
	}
}
