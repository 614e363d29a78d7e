/*
 * Builds a screen for picking recipients of a group SMS from two tabs: phone contacts read from
 * the device and stranger numbers kept in a local store and synced with a remote service. Contacts
 * load in an AsyncTask once READ_CONTACTS is granted, and strangers are merged from the cloud into
 * the local store and then read back into strangerList. The tab, search box and clear button each
 * rebuild the list shown by MyContractsAdapter and recompute the all-chosen icon from the shown
 * rows' send flags. Pressing send gathers the flagged rows of the current tab and passes them to
 * EditSMSActivity.
 */
package com.jalvemex.callshow.activity.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.BasicAdapter;
import com.jalvemex.callshow.adapter.ViewHolder;
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.bean.BackUpModel;
import com.jalvemex.callshow.bean.ContactsModel;
import com.jalvemex.callshow.bean.GetStrangerCloud;
import com.jalvemex.callshow.bean.HttpRespModel;
import com.jalvemex.callshow.bean.StrangeNumberBean;
import com.jalvemex.callshow.bean.StrangerContactsModel;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.dialog.ProgressDialog;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.MPermissionUtils;
import com.jalvemex.callshow.utils.SortModel;
import com.jalvemex.callshow.utils.SwipeLayout;
import com.jalvemex.callshow.utils.TimeConvert;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.info.PublicStaticData;
import com.jalvemex.callshow.utils.search.SearchManager;

import org.xutils.common.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSendActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Device contacts, filled once by QueryRalatedData.onPostExecute in cursor order.
	 */
	private List<ContactsModel> modelList;
	/**
	 * Stranger rows read back from the local store; it is appended to by the add dialog and
	 * reloaded after a delete.
	 */
	private List<ContactsModel> strangerList;
	/**
	 * Rows flagged for sending, rebuilt from the current tab by gatherCheckedDatas before each
	 * send.
	 */
	private List<ContactsModel> chooselList;
	/**
	 * Remark field of whichever dialog was built last, reassigned by both showAddDialog and
	 * showEditDialog.
	 */
	private EditText mMsg;

	/**
	 * List the adapter is built with; the search writes its filtered results here before notifying
	 * the adapter.
	 */
	private List<ContactsModel> adapterList;

	private ImageButton mBackBtn;
	private ImageButton mclearBtn;
	private EditText mSearchContent;

	private ProgressDialog mLoadingDialog;

	private RadioGroup mRadioGroup;

	private ListView mSMListView;

	private MyContractsAdapter mContractsAdapter;
	private TextView mEmptyHint;

	private RadioButton mFriendList;
	private RadioButton mStranger;

	// 选择信息的进入标识
	private int flag;

	private TextView mSendTv;
    private ImageView mAddIv;
	private ImageView mAllChooseIv;
	// 判断是否全选的状态标识
	public boolean isAll;

	// 当前的所选择属性
	protected int mPosition = 1;
	/**
	 * Holds the add or edit dialog last shown, so the button listeners inside it can dismiss it.
	 */
	private Dialog dialog;
	private Intent intent;
	/**
	 * Swipe row currently open, so opening another row or starting an edit can close it first.
	 */
	private SwipeLayout openedSwipeLayout;

	/**
	 * initView must run before initData and initEvent, because both use the views and lists it
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_multi_send);
		initView();
		initData();
		initEvent();
	}

	/**
	 * The adapter starts on adapterList and is refilled by setListData once contacts or strangers
	 * arrive; strangers are fetched only when PublicStaticData.id is non-empty, the same test that
	 * shows the add button.
	 */
	private void initData() {

		setPermission();

		mContractsAdapter = new MyContractsAdapter(mContext, adapterList);
		mSMListView.setAdapter(mContractsAdapter);

		if (!TextUtils.isEmpty(PublicStaticData.id)) {
			getStrangerData();
		}
	}

	/**
	 * Request code 10 is routed back through onRequestPermissionsResult to this listener; only the
	 * granted branch starts the contact query, so a denial leaves the contacts tab empty.
	 */
	private void setPermission() {
		MPermissionUtils.requestPermissionsResult(this, 10,
				new String[]{"android.permission.READ_CONTACTS"},
				new MPermissionUtils.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						new QueryRalatedData().execute();
					}

					@Override
					public void onPermissionDenied() {
						MPermissionUtils.showTipsDialog(MultiSendActivity.this);
					}
				});
	}

	/**
	 * 获取陌生人号码
	 */
	protected void getStrangerData() {
		// The session id authenticates the request; the response carries an encrypted list of
		// stranger numbers.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("sessionId", userInfo.getSessionId());
		HttpXUtils.postByMap("https://service.example/api/strangeNumber/getStrangeNumber", paramsMap, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// Any exception while parsing or decrypting ends onSuccess without changes,
					// and onFinished still reads whatever the local store already holds.
					GetStrangerCloud cloud = JSON.parseObject(result, GetStrangerCloud.class);
					if (cloud.getMsg().getStatus() == 0) {
						// The encrypted payload is decrypted to a JSON array of StrangeNumberBean,
						// which is merged into the local store for the current user name.
						List<StrangeNumberBean> datasCloud = JSON.parseArray(AESUtils.decrypteContent(cloud.getData().getStrangeNumber()), StrangeNumberBean.class);
						StrangerContactDao.getInstance(mContext).updateCloudData(datasCloud, userInfo.getUserName());
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel, so the locally stored strangers
				// load even when the request fails. It appends without clearing, so each extra
				// call would add the rows again. A stranger tab already open shows them.
				strangerList.addAll(StrangerContactDao.getInstance(mContext).getIdentiList(userInfo.getUserName(), -1));
				if (mPosition == 2) {
					mContractsAdapter.setListData(strangerList);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding here lets MPermissionUtils call the listener registered in setPermission.
		MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void initEvent() {
		mBackBtn.setOnClickListener(this);
		mclearBtn.setOnClickListener(this);

		// Leaving a tab clears every send flag of the tab being entered's counterpart, so a choice
		// never spans both lists; mPosition records the tab as 1 for contacts and 2 for strangers.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 陌生人
				case R.id.rg_btn_sms_mine:
					for (int i = 0; i < modelList.size(); i++) {
						modelList.get(i).setSend(false);
					}
					mContractsAdapter.setListData(strangerList);
					mContractsAdapter.notifyDataSetChanged();
					mPosition = 2;
					break;
				// 通讯录
				case R.id.rg_btn_sms_modules:
					for (int i = 0; i < strangerList.size(); i++) {
						strangerList.get(i).setSend(false);
					}
					mContractsAdapter.setListData(modelList);
					mContractsAdapter.notifyDataSetChanged();
					mPosition = 1;
					break;
				}
			}
		});

		mSearchContent.addTextChangedListener(new TextWatcher() {

			// An empty or blank query hides the clear button and refills from the full list; any
			// other text filters the current tab's list through SearchManager.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 设置EditText的显示方式
				if (TextUtils.isEmpty(s.toString().trim())) {
					mclearBtn.setVisibility(View.GONE);
					// An empty search restores the full list of the current tab, with the
					// all-chosen state of that list.
					if (mPosition == 1) {
						mContractsAdapter.setListData(modelList);
					} else {
						mContractsAdapter.setListData(strangerList);
					}
				} else {

					if (mclearBtn.getVisibility() == View.GONE) {
						mclearBtn.setVisibility(View.VISIBLE);
					}
					// The old results are dropped first; if search throws, the exception is logged
					// and adapterList keeps only what was added before it.
					adapterList.clear();
					try {
						if (mPosition == 1) {
							adapterList.addAll(SearchManager.search(modelList,
									s.toString().trim()));
						} else {
							adapterList.addAll(SearchManager.search(strangerList,
									s.toString().trim()));
						}
					} catch (Exception e) {
						LogUtils.e("出错了", e.toString());
					}

					// 判断是否全选，按钮动态显示
					isAll = true;
					// All-chosen means a non-empty result where every row is flagged; for 3
					// results with 2 flagged it is false, and an empty result is false too.
					if (adapterList.size() > 0) {
						for (int i = 0; i < adapterList.size(); i++) {
							if (!adapterList.get(i).isSend()) {
								isAll = false;
								break;
							}
						}
					}else {
						isAll = false;
					}
					if (isAll) {
						mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
					} else {
						mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
					}
					mContractsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Coming back from another screen rebuilds the shown list from the current tab, which also
	 * refreshes the all-chosen icon for any flags changed meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mPosition == 1) {
			mContractsAdapter.setListData(modelList);
		} else {
			mContractsAdapter.setListData(strangerList);
		}

		mContractsAdapter.notifyDataSetChanged();
	}

	private void initView() {

		intent =  getIntent();
		// FLAG defaults to -1 when absent; the send button opens EditSMSActivity only in that
		// case.
		flag = intent.getIntExtra("FLAG", -1);

		modelList = new ArrayList<ContactsModel>();
		strangerList = new ArrayList<ContactsModel>();
		chooselList = new ArrayList<ContactsModel>();
		adapterList = new ArrayList<ContactsModel>();

		mBackBtn = (ImageButton) findViewById(R.id.rl_bt_back);
		mclearBtn = (ImageButton) findViewById(R.id.ll_ibtn_clear);
		mSearchContent = (EditText) findViewById(R.id.ll_et_search_content);
		mRadioGroup = (RadioGroup) findViewById(R.id.rl_rg_titlebar);
		mSMListView = (ListView) findViewById(R.id.group_send_lv_list);

		mFriendList = (RadioButton) findViewById(R.id.rg_btn_sms_modules);
		mStranger = (RadioButton) findViewById(R.id.rg_btn_sms_mine);
		mFriendList.setText(R.string.btn_text_friend);
		mStranger.setText(R.string.btn_text_stranger);

		mEmptyHint = (TextView) findViewById(R.id.rl_tv_empty);

		mLoadingDialog = new ProgressDialog(mContext);

		mSMListView.setEmptyView(mEmptyHint);

		mSendTv = (TextView) findViewById(R.id.multi_send_tv);
		mSendTv.setOnClickListener(this);

		//添加陌生人按钮
		mAddIv = (ImageView) findViewById(R.id.title_iv_right);
        mAddIv.setOnClickListener(this);
		mAllChooseIv = (ImageView) findViewById(R.id.multi_send_all_choose_iv);

		// 判断是否是授权用户
		// 若否，则不显示添加按钮
		// 若是，则显示添加按钮
		if (TextUtils.isEmpty(PublicStaticData.id)) {
            // The add button is hidden without a PublicStaticData.id, the same condition under
            // which initData skips the stranger download.
            mAddIv.setVisibility(View.GONE);
		} else {
            mAddIv.setVisibility(View.VISIBLE);
		}
		mAddIv.setBackgroundResource(R.mipmap.icon_add);
	}

	private View inflate;

    /**
     * 添加陌生人信息
     */
    private void showAddDialog() {
        // A new Dialog and layout are created on each call and stored in dialog, so the quit and
        // save listeners dismiss this instance.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_contacts, null);
        mMsg = (EditText) inflate.findViewById(R.id.edit_stranger_remark_msg);
		TextView quitView = (TextView) inflate.findViewById(R.id.add_contacts_dialog_quit);
		final EditText mPhone = (EditText) inflate.findViewById(R.id.dialog_add_contacts_phone);
		final EditText mRemark = (EditText) inflate.findViewById(R.id.dialog_add_contacts_remark);
		//退出按钮
		quitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView saveView = (TextView) inflate.findViewById(R.id.add_contacts_dialog_save);
		saveView.setOnClickListener(new OnClickListener() {

			private StrangerContactsModel model;

			@Override
            public void onClick(View v) {

				// Both phone and remark must be non-blank; a toast is shown and nothing is stored
				// otherwise.
				if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
					showToast("请输入手机号码");
					return;
				}

				if (TextUtils.isEmpty(mRemark.getText().toString().trim())) {
					showToast("请输入备注信息");
					return;
				}

				// 添加信息到数据中
				model = new StrangerContactsModel();
				// The trimmed remark becomes the nick name, and identification and isUpdated start
				// at 0 before the row is stored under the current user with the current time.
				model.setNick_name(mRemark.getText().toString().trim());
				model.setIdentification(0);
				model.setIsUpdated(0);
				model.setContractsNum(mPhone.getText().toString().trim());
				model.setCurrentUser(userInfo.getUserName());
				model.setCreateTime(TimeConvert.convert2String(System.currentTimeMillis()));
				StrangerContactDao.getInstance(mContext).queryAndInsert(model);

				// 添加信息到适配器
				model.setContractsName(mRemark.getText().toString().trim());
				// The row joins strangerList for later tab switches, and when the stranger tab is
				// open it also joins the shown list, after which the all-chosen icon is
				// recomputed; the new row has no send flag, so the icon shows not all chosen.
				strangerList.add(model);

				// 判断当前的数据加载
				if (mPosition == 2) {
					adapterList.add(model);
					// 判断是否全选，按钮动态显示
					isAll = true;
					if (adapterList.size() > 0) {
						for (int i = 0; i < adapterList.size(); i++) {
							if (!adapterList.get(i).isSend()) {
								isAll = false;
								break;
							}
						}
					}else {
						isAll = false;
					}
					if (isAll) {
						mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
					} else {
						mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
					}
				}
				mContractsAdapter.notifyDataSetChanged();
				dialog.dismiss();

				// After the save, every row the store reports as not backed up is uploaded; an
				// empty list sends nothing and any exception stops the upload silently.
				try {
					List<BackUpModel> backList = StrangerContactDao
							.getInstance(mContext).getUnBackup(userInfo.getUserName());
					if (backList.size() > 0) {
						submitContent(backList);
					}
				} catch (Exception e) {
				}
			}
		});

		//将布局设置给对话框
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindowManager().getDefaultDisplay();
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

	/**
	 * Edits the remark of one stranger row; the row object in the list is changed in place, so
	 * notifyDataSetChanged shows the new name without reloading.
	 */
	private void showEditDialog(ContactsModel contactsModel){
		final ContactsModel strangerModel = contactsModel;
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		//填充对话框的布局
		inflate = LayoutInflater.from(this).inflate(R.layout.edit_stranger_message, null);
		mMsg = (EditText) inflate.findViewById(R.id.edit_stranger_remark_msg);
		// The field starts with the current name so the user edits rather than retypes it.
		mMsg.setText(strangerModel.getContractsName());
		TextView quitView = (TextView) inflate.findViewById(R.id.edit_stranger_remark_quit);
		//退出按钮
		quitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView saveView = (TextView) inflate.findViewById(R.id.edit_stranger_remark_save);
		saveView.setOnClickListener(new OnClickListener() {

			private StrangerContactsModel model;

			@Override
			public void onClick(View v) {
				// 添加信息到数据中
				strangerModel.setContractsName(mMsg.getText().toString().trim());
				// A fresh model carries only nick name, number and user, which updateRemark uses
				// to find and change the stored row.
				model = new StrangerContactsModel();
				model.setNick_name(strangerModel.getContractsName());
				model.setContractsNum(strangerModel.getContractsNum());
				model.setCurrentUser(userInfo.getUserName());
				StrangerContactDao.getInstance(getApplicationContext()).updateRemark(model);

				mContractsAdapter.notifyDataSetChanged();
				dialog.dismiss();

				// As after an add, rows the store still lists as not backed up are uploaded.
				try {
					List<BackUpModel> backList = StrangerContactDao
							.getInstance(mContext).getUnBackup(userInfo.getUserName());
					if (backList.size() > 0) {
						submitContent(backList);
					}
				} catch (Exception e) {
				}
			}
		});

		//将布局设置给对话框
		dialog.setContentView(inflate);
		//获取当前Activity所在的窗体
		Window dialogWindow = dialog.getWindow();
		//设置Dialog居中显示
		dialogWindow.setGravity(Gravity.CENTER);
		//获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		getWindowManager().getDefaultDisplay();
		//将属性设置给窗体
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bt_back:
			finish();
			break;
		// 清除搜索内容
		case R.id.ll_ibtn_clear:

			// Emptying the text also fires the search watcher, which refills from the full list;
			// the lines below then rebuild adapterList from the current tab and recompute the
			// all-chosen icon.
			mSearchContent.setText("");
			adapterList.clear();
			if (mPosition == 1) {
				adapterList.addAll(modelList);
			} else {
				adapterList.addAll(strangerList);
			}

			isAll = true;
			// 判断是否全选，按钮动态显示
			if (adapterList.size() > 0) {
				for (int i = 0; i < adapterList.size(); i++) {
					if (!adapterList.get(i).isSend()) {
						isAll = false;
						break;
					}
				}
			}else {
				isAll = false;
			}
			if (isAll) {
				mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
			} else {
				mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
			}
			mContractsAdapter.notifyDataSetChanged();

			break;

		case R.id.multi_send_tv:
			//收集数据
			gatherCheckedDatas();

			// gatherCheckedDatas must run first, since chooselList is only refreshed there; with
			// nothing chosen a hint is shown and no screen opens.
			if (chooselList.size() == 0) {
				showToast(R.string.no_contracts_choose_hint);
				return;
			}

			Intent intent = null;

			// chooselList is an ArrayList, so the cast to Serializable holds when it is put into
			// the intent.
			if (flag == -1) {
				intent = new Intent(mContext, EditSMSActivity.class);
				intent.setAction("com.jalvemex.callshow.edit_and_send");
				intent.putExtra("sendList", (Serializable) chooselList);
				startActivity(intent);
			}
			break;

		case R.id.title_iv_right:
				showAddDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 当发送的时候，收集统计数据
	 */
	private void gatherCheckedDatas() {

		// 更新选择数据
		if (chooselList.size() > 0) {
			// Cleared before each gather so rows from an earlier send are not repeated.
			chooselList.clear();
		}

		// Flags in the other tab's list are cleared and only flagged rows of the current tab are
		// collected, so the send list holds rows of one tab only.
		if (mPosition == 1) {
			for (ContactsModel model : strangerList) {
				model.setSend(false);
			}
			for (ContactsModel model : modelList) {
				if (model.isSend()) {
					chooselList.add(model);
				}
			}
		} else if (mPosition == 2) {
			for (ContactsModel model : modelList) {
				model.setSend(false);
			}
			for (ContactsModel model : strangerList) {
				if (model.isSend()) {
					chooselList.add(model);
				}
			}
		}
	}

	/**
	 * 新增陌生人信息到云端
	 */
	private void submitContent(final List<BackUpModel> datas) {
		// The rows are turned into JSON and encrypted, then posted with the session id.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("sessionId", userInfo.getSessionId());
		paramsMap.put("datas", AESUtils.encrypteContent(JSON.toJSONString(datas)));

		HttpXUtils.postByMap("https://service.example/api/strangeNumber/insert", paramsMap, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// A null parse skips all updates, and so does a non-zero status; only on status 0
				// are the sent rows marked.
				HttpRespModel httpRespModel = JSON.parseObject(result, HttpRespModel.class);
				if (httpRespModel != null) {
					if (httpRespModel.getMsg().getStatus() == 0) {
						// Each uploaded row becomes a model keyed by its content as the number,
						// with isUpdated 1 and the current user, and the batch is passed to
						// updateSyncStatus.
						List<StrangerContactsModel> contactsList = new ArrayList<StrangerContactsModel>();
						for (BackUpModel model : datas) {
							StrangerContactsModel contactsModel = new StrangerContactsModel();
							contactsModel.setCurrentUser(userInfo.getUserName());
							contactsModel.setContractsNum(model.getContent());
							contactsModel.setIsUpdated(1);
							contactsList.add(contactsModel);
						}
						StrangerContactDao.getInstance(mContext).updateSyncStatus(contactsList);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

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
	 * 删除陌生人
	 */
	private void deleteContacts(final ContactsModel contact) {
		// The server is asked to delete by phone number; the local row is removed only after the
		// server answers with status 0.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("sessionId", userInfo.getSessionId());
		paramsMap.put("telphone", contact.getContractsNum());
		// The progress dialog opened here is closed in onFinished, which runs after success, error
		// or cancel.
		UtilBox.showPD(mContext);
		HttpXUtils.postByMap("https://service.example/api/strangeNumber/delStrangeNumber", paramsMap, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d("onSuccess", result);
				HttpRespModel httpRespModel = JSON.parseObject(result, HttpRespModel.class);
				if (httpRespModel !=null) {
					// The server's description is shown whatever the status, so a failure message
					// also reaches the user.
					Toast.makeText(mContext, httpRespModel.getMsg().getDesc(), Toast.LENGTH_SHORT).show();
					if (httpRespModel.getMsg().getStatus() ==0) {
						StrangerContactDao.getInstance(getApplicationContext()).deleteByPhoneNumber(contact.getContractsNum());
						// strangerList is cleared and reloaded from the store after the local
						// delete, and the shown list is refreshed only while the stranger tab is
						// open.
						strangerList.clear();
						strangerList.addAll(StrangerContactDao.getInstance(mContext).getIdentiList(userInfo.getUserName(),-1));
						if (mPosition == 2) {
							mContractsAdapter.setListData(strangerList);
						}
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("onError", ex.toString());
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
	 * 异步查询所有的联系人
	 */
	private class QueryRalatedData extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the background thread and handed to the UI lists only in onPostExecute, so
		 * modelList is never touched off the main thread.
		 */
		private final List<ContactsModel> loaded = new ArrayList<ContactsModel>();

		@Override
		protected void onPreExecute() {
			mLoadingDialog.showLoading(R.string.dialog_loading);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Rows come back ordered by SORT_KEY_PRIMARY, so modelList is already in sort order.
			// They are gathered in loaded on the background thread, then added to modelList and
			// handed to the adapter only in onPostExecute.
			Cursor cursor = mContext.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    CommonDataKinds.Phone.SORT_KEY_PRIMARY);
			// A null cursor leaves loaded empty, and onPostExecute then shows an empty contacts
			// list.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String contactName = cursor.getString(cursor
							.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
					String contractsNum = cursor.getString(cursor
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					String sortKey = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.SORT_KEY_PRIMARY));
					ContactsModel model = new ContactsModel();
					SortModel sortModel = new SortModel();

					sortModel.setSortKey(sortKey);

					// 设置sortModel的字母信息
					String firstLetter = SearchManager.getSortLetterBySortKey(sortKey);
					// The sort letter comes from the sort key and falls back to one derived from
					// the display name when the key gives none.
					firstLetter = firstLetter == null ? SearchManager.getSortLetter(contactName) : firstLetter;
					sortModel.setSortLetters(firstLetter);

					// Sort keys are parsed one way below Lollipop and another way from Lollipop
					// on, and the tokens are stored for search matching.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						sortModel.setmSortToken(SearchManager.parseSortKey(sortKey));
					} else {
						sortModel.setmSortToken(SearchManager.parseSortKeyLollipop(sortKey));
					}

					model.setSortModel(sortModel);
					model.setContractsName(contactName);
					// Spaces are stripped from the number, so 138 0013 8000 becomes 13800138000.
					model.setContractsNum(contractsNum.replace(" ", ""));

					loaded.add(model);
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The loading dialog opened in onPreExecute is closed here before the rows are shown.
			mLoadingDialog.dismiss();
			modelList.addAll(loaded);
			mContractsAdapter.setListData(modelList);
		}
	}

	/**
	 * Adapter for both tabs; it draws each row, handles choose, swipe, edit and delete taps, and
	 * keeps the all-chosen icon in line with its rows.
	 */
	class MyContractsAdapter extends BasicAdapter<ContactsModel> {

		private Context context;
		private List<ContactsModel> chooselList = new ArrayList<ContactsModel>();

		public MyContractsAdapter(Context context, List<ContactsModel> list) {
			super(context, list);
			this.context = context;
		}

		/**
		 * Replaces the rows with a copy of list, then sets isAll and the all-chosen icon: true
		 * only when the list is non-empty and every row is flagged.
		 */
		public void setListData(List<ContactsModel> list) {

			if (dataList.size() > 0) {
				dataList.clear();
			}
			dataList.addAll(list);

			// 判断是否全选，按钮动态显示
			isAll = true;
			if (dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
					if (!dataList.get(i).isSend()) {
						isAll = false;
						break;
					}
				}
			}else {
				isAll = false;
			}
			if (isAll) {
				mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
			} else {
				mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getViewId() {
			return R.layout.item_contracts_list;
		}

		@Override
		public void setViewItem(final int position, ViewHolder holder) {

			TextView name = holder.getView(R.id.ll_tv_contractsName);
			TextView number = holder.getView(R.id.ll_tv_contractsNum1);
			ImageView choose = holder.getView(R.id.ll_cb_send);
			// 滑动布局
			SwipeLayout sl = holder.getView(R.id.mybankcarditem_sl);
			// 选择按钮
			LinearLayout chooseLl = holder.getView(R.id.contract_choose_lay);
			TextView delView = holder.getView(R.id.bank_card_list_tv);
			TextView editView = holder.getView(R.id.contact_item_edit_tv);

			// Each listener below captures this row's model, so taps act on the row that was
			// drawn.
			final ContactsModel model = dataList.get(position);

            // 如果是陌生人，则名称只显示六个字
			if (mPosition == 2) {
				// Stranger names longer than six characters are cut to the first six, so Warehouse
				// North shows as Wareho; contact names show in full.
				if (model.getContractsName().length() > 6) {
					name.setText(model.getContractsName().subSequence(0, 6));
				} else {
					name.setText(model.getContractsName());
				}
			} else {
				name.setText(model.getContractsName());
			}

			number.setText(model.getContractsNum());
			if (model.isSend()) {
				choose.setBackgroundResource(R.drawable.chooseyes_iv);
			} else {
				choose.setBackgroundResource(R.drawable.choose_no_iv);
			}

			// Delete goes straight to the server call; the list changes only when the server
			// confirms.
			delView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					deleteContacts(model);

				}
			});

			//根据信息编辑按钮
			editView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Editing works only on the stranger tab, and any open swipe row is closed
					// once the dialog is built.
					if (mPosition == 2) {
						showEditDialog(model);
						if (openedSwipeLayout != null) {
							openedSwipeLayout.close();
						}
					}
				}
			});

			// 添加新的控制滑动的方案
			sl.setPosition(mPosition);
			// Opening a row closes the one opened before it, so at most one row stays open; on the
			// contacts tab an opened row closes again at once.
			sl.setSwipeListener(new SwipeLayout.SwipeListener() {
				@Override
				public void onStartOpen(SwipeLayout layout) {
					if (openedSwipeLayout != null) {
						openedSwipeLayout.close();
					}
					openedSwipeLayout = layout;
				}

				@Override
				public void onOpen(SwipeLayout layout) {
					if (mPosition == 1) {
						layout.close();
					}
				}

				@Override
				public void onStartClose(SwipeLayout layout) {
				}

				@Override
				public void onClose(SwipeLayout layout) {
				}
			});

			//选择按钮点击事件
			chooseLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Choosing an unflagged row clears every other flag first, so one row is
					// chosen at a time; isAll is then true only when the list has one row, e.g.
					// three rows give false.
					if (!model.isSend()) {

						for (int i = 0; i < dataList.size(); i++) {
								dataList.get(i).setSend(false);
						}
						model.setSend(!model.isSend());

						// 判断是否全选，按钮动态显示
						isAll = true;
						for (int i = 0; i < dataList.size(); i++) {
							if (!dataList.get(i).isSend()) {
								isAll = false;
								break;
							}
						}

					} else {
						// Tapping a flagged row unflags it, leaving nothing chosen, so isAll is
						// false.
						model.setSend(!model.isSend());
						isAll = false;
					}

					if (isAll) {
						mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
					} else {
						mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
					}
					mContractsAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
