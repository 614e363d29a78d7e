/*
 * Shows the signed-in user's charge history. onCreate binds an adapter to the mDatas list and then
 * calls requestChargeDetails, which posts the session id. When the reply carries a success status,
 * it refills that same list and notifies the adapter. The list stays empty until a reply arrives,
 * so the empty view shows in the meantime and remains if the request fails.
 */
package com.jalvemex.callshow.activity.my;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.ChargeDetailsAdapter;
import com.jalvemex.callshow.base.BasicActivity;
import com.jalvemex.callshow.bean.ChargeModel;
import com.jalvemex.callshow.bean.HttpRespChargeDetail;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.UtilBox;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 该界面主要是显示用户的‘充值明细’
 *
 */
@ContentView(R.layout.activity_charge_details)
public class ChargeDetailsActivity extends BasicActivity {

	@ViewInject(R.id.lv_charge_details)
	private ListView listView;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	/**
	 * Backing list shared with mAdpter; it is changed in place by clear and addAll so the adapter
	 * keeps seeing the same object.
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

		// With no rows the ListView hides itself and shows emptyView instead, which is the state
		// right after creation.
		listView.setEmptyView(emptyView);

		requestChargeDetails();

	}

	private void requestChargeDetails() {
		UtilBox.showPD(mContext);

		String url = "https://service.example/api/account/query";

		RequestParams params = new RequestParams(url);
		params.addBodyParameter("sessionId", userInfo.getSessionId());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				UtilBox.dismissPD();
				LogUtils.d("onError", throwable.toString());
			}

			@Override
			public void onFinished() {
				LogUtils.d("onFinished", "onFinished");
			}

			@Override
			public void onSuccess(String response) {
				UtilBox.dismissPD();
				LogUtils.d("onSuccess", response);
				HttpRespChargeDetail respCharge = JSON.parseObject(response,
						HttpRespChargeDetail.class);
				// Only status 0 touches the list; a null parse result or any other status leaves
				// the rows already shown unchanged.
				if (respCharge != null && respCharge.getStatus() == 0) {
					// Clearing before addAll replaces the rows rather than appending, so a
					// repeated request does not duplicate entries.
					if (mDatas.size() > 0) {
						mDatas.clear();
					}
					mDatas.addAll(respCharge.getData().getDetails());
					// Needed after the in-place change, or the ListView would not redraw with the
					// new rows.
					mAdpter.notifyDataSetChanged();
				}
			}
		});
	}
}
