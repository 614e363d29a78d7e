/*
 * Lists the locally stored stranger numbers of the current user and offers per-entry actions. A
 * row tap stores the tapped model in strangerModel, which every dialog action then reads. Actions
 * update or delete the entry through StrangerContactDao by phone number and then reload the list.
 * Entries already uploaded (getIsUpdated() not 0) need confirmation. In that dialog, the checkbox
 * chooses a server delete, with a local delete after a success status, over a local-only delete.
 * The list is reloaded on every onResume.
 */
package com.jalvemex.callshow.ui.modules.sms;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.StrangerContractsListAdapter;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.view.dialog.CheckboxDialog;
import com.jalvemex.callshow.ui.view.dialog.StrangerPhoneDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/**
 * 用户陌生号码
 * 
 * */
public class StrangerPhoneListActivity extends BaseActivity {

	private TextView mTitle;
	private ImageButton mBack;

	private ListView mListView;
	private TextView mEmptyHint;
	private StrangerPhoneDialog mDialog;

	private EditText mMsg;
	/**
	 * Set only by a list-item tap. Both dialogs act on it, so they are meaningful only after a
	 * tap.
	 */
	StrangerContactsModel strangerModel;

	private List<StrangerContactsModel> infoList;
	private StrangerContractsListAdapter mAdapter;

	private Dialog dialog;

	private View inflate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_smlist);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up database changes made while another screen was in front.
		updateAdapter();
	}

	private CheckboxDialog mCheckDialog;

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title_bar_middle);
		mTitle.setText(R.string.contracts_title);
		mBack = (ImageButton) findViewById(R.id.bt_back);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.rl_lv_list);
		mEmptyHint = (TextView) findViewById(R.id.rl_tv_empty);
		mEmptyHint.setText("");
		mListView.setEmptyView(mEmptyHint);

		mCheckDialog = new CheckboxDialog(mContext, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

					case R.id.dialog_btn_ok:
						// With the checkbox on, the dialog stays open until the request finishes,
						// because onFinished dismisses it. With it off, the row is removed locally
						// and the dialog closes at once.
						if (mCheckDialog.getCheckbBoxState()) {
							deleteFromServer();// 删除服务器数据

						} else {
							deleteSelectedMessage();// 删除本地数据
							mCheckDialog.dismiss();
						}
						break;

					case R.id.dialog_btn_cancle:
						mCheckDialog.dismiss();
						break;

					default:
						break;
				}
			}
		});

		mDialog = new StrangerPhoneDialog(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The current user name is stamped on the model before any action, so whitelist
				// and blacklist updates are written for the logged-in user.
				strangerModel.setCurrentUser(userInfo.getUserName());
				switch (v.getId()) {
					case R.id.dialog_stranger_add_whitelist:// 添加到白名单
						strangerModel.setIdentification(0);
						// Written by phone number. The list is then reloaded from the database
						// rather than patched in place.
						StrangerContactDao.getInstance(getApplicationContext()).updateByPhoneNumber(strangerModel);
						updateAdapter();
						break;

					case R.id.dialog_stranger_add_blacklist:// 添加到黑名单
						strangerModel.setIdentification(1);
						StrangerContactDao.getInstance(getApplicationContext()).updateByPhoneNumber(strangerModel);
						updateAdapter();
						break;

					case R.id.dialog_stranger_edit:// 编辑备注
						showEditDialog(strangerModel);
						break;

					case R.id.dialog_stranger_call:
						SystemUtils.callPhoneImmediately(StrangerPhoneListActivity.this, strangerModel.getContractsNum());
						break;

					case R.id.dialog_stranger_delete:// 删除
						// Entries never uploaded (status 0) are deleted locally at once, without
						// confirmation.
						if (strangerModel.getIsUpdated() == 0) {// 没有添加到服务器上的数据
							deleteSelectedMessage();
						} else {// 已经添加到了服务器上的数据
							mCheckDialog.show(getString(R.string.dialog_stranger_delete), getString(R.string.alert_delete_phone,
									strangerModel.getContractsNum()), getString(R.string.choose_button_ok), getString(R.string.choose_button_cancel));

						}
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * 编辑备注
	 * @param strangerModel
	 */
	private void showEditDialog(final StrangerContactsModel strangerModel) {
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		inflate = LayoutInflater.from(this).inflate(R.layout.edit_stranger_message, null);
		mMsg = (EditText) inflate.findViewById(R.id.edit_stranger_remark_msg);
		mMsg.setText(strangerModel.getNick_name());
		TextView mQuit = (TextView) inflate.findViewById(R.id.edit_stranger_remark_quit);
		mQuit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView mSave = (TextView) inflate.findViewById(R.id.edit_stranger_remark_save);
		mSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				strangerModel.setNick_name(mMsg.getText().toString().trim());
				StrangerContactDao.getInstance(getApplicationContext()).updateRemark(strangerModel);
				dialog.dismiss();
			}
		});
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		getWindowManager().getDefaultDisplay();
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * 从本地数据库删除数据
	 */
	private void deleteSelectedMessage() {
		StrangerContactDao.getInstance(getApplicationContext()).deleteByPhoneNumber(strangerModel.getContractsNum());
		updateAdapter();

	}

	/**
	 * 从服务器删除数据
	 */
	private void deleteFromServer() {
		// The server entry is identified by the session id plus the phone number of strangerModel.
		Map<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("sessionId", userInfo.getSessionId());
		requestparams.put("telphone", strangerModel.getContractsNum());

		SystemUtils.showPD(mContext);
		HttpXUtils.postByMap("https://service.example/api/strangeNumber/delStrangeNumber", requestparams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are only logged. The local row is kept, and onFinished still closes the
				// confirmation dialog.
				LogUtils.d("onError", ex.toString());
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
				mCheckDialog.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess", result);
				HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
				// A null parse result or a non-zero status leaves the local row in place. The
				// server's description is shown for any parsed response.
				if (model != null) {
					Toast.makeText(mContext, model.getMsg().getDesc(), Toast.LENGTH_SHORT).show();
					if (model.getMsg().getStatus() == 0) {// 删除成功

						deleteSelectedMessage();
					}
				}

			}
		});

	}

	private void initData() {
		infoList = new ArrayList<StrangerContactsModel>();
		infoList = StrangerContactDao.getInstance(this).getIdentiList(userInfo.getUserName(), -1);
		// updateAdapter later refills this same list in place and notifies the adapter built from
		// it. Replacing infoList with a new list would leave the adapter showing stale rows.
		mAdapter = new StrangerContractsListAdapter(this, infoList);
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes infoList directly. This is valid because the adapter was built
				// from that list.
				strangerModel = infoList.get(position);
				mDialog.showDialog(strangerModel.getContractsNum());
			}
		});

	}

	/**
	 * 更新列表
	 */
	private void updateAdapter() {
		// Clearing and refilling from the database keeps the list identical to stored data,
		// including rows removed or reclassified since the last load.
		if (infoList.size() > 0) {
			infoList.clear();
		}
		infoList.addAll(StrangerContactDao.getInstance(this).getIdentiList(userInfo.getUserName(), -1));
		mAdapter.notifyDataSetChanged();
	}
}
