/*
 * Lets the user pick SMS recipients from two lists, phone contacts and stored stranger numbers,
 * and passes the checked ones to EditSMSActivity. QueryRalatedData reads contacts from the
 * contacts provider in the background. getStrangerData merges the server copy of the strangers
 * into StrangerContactDao and then loads them locally. Adding, editing or deleting a stranger
 * writes both to the database and to the server. One adapter shows either list, chosen by
 * mPosition, while isAll and mAllChooseIv track whether every shown row is checked. The checked
 * state is kept on each ContactsModel through setSend, so choices survive tab switches and
 * searches until gatherCheckedDatas collects them.
 */
package com.jalvemex.callshow.ui.modules.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.BackUpModel;
import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.model.GetStrangerCloud;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.model.StrangeNumberBean;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.view.SwipeLayout;
import com.jalvemex.callshow.ui.view.dialog.ProgressDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.TimeConvert;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.search.SearchManager;
import com.jalvemex.callshow.utils.search.SortModel;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 群发短信：从联系人和陌生号码中选择收件人
 *
 */
public class MultiSendActivity extends BaseActivity implements OnClickListener {
    private Intent intent;
    private ListView mSMListView;
    /**
     * modelList holds every loaded contact. adapterList is the list handed to the adapter's
     * constructor, and search, clear and the add dialog rebuild it before notifying the adapter.
     */
    private List<ContactsModel> modelList, adapterList;
    /**
     * Rebuilt from scratch by gatherCheckedDatas on every send tap, so it never carries choices
     * from an earlier tap.
     */
    private List<ContactsModel> chooselList;
    private TextView mSendTv,mEmptyHint;
    private RadioGroup mRadioGroup;
    private MyContractsAdapter mContractsAdapter;
    private int FLAG = 0;
    /**
     * Read from the "FLAG" extra and -1 when the extra is absent. Only -1 lets the send button
     * open EditSMSActivity.
     */
    private int flag;
    private TextView mQuit;//自定义dialog
    private TextView mSave;//自定义dialog
    private EditText mMsg;//自定义dialog
    private ImageButton mBackBtn;
    private List<ContactsModel> strangerList;
    private RadioButton mFriendList;
    private RadioButton mStranger;
    private EditText mSearchContent;
    private ImageButton mclearBtn;
    /**
     * 1 while the contacts tab is active and 2 for the stranger tab. Search, onResume, the add
     * dialog, deletion and row rendering all branch on it.
     */
    protected int mPosition = 1;
    /**
     * The row whose swipe menu is currently open. It stays null until a row first starts opening,
     * and lets a new swipe or an edit close it.
     */
    private SwipeLayout openedSwipeLayout;
    private ImageView mAddIv;
    private ProgressDialog mLoadingDialog;
    private Dialog dialog;
    private View inflate;
    private ImageView mAllChooseIv;
    private LinearLayout mAllChooseLay;
    /**
     * True only when the shown list is non-empty and every row in it is checked. Each place that
     * changes rows recomputes it, and the all-choose tap reads it to decide whether to check or
     * uncheck.
     */
    public boolean isAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it creates the lists and finds the views that initData passes
        // to the adapter and that initEvent's listeners use.
        setView(R.layout.activity_group_send);
        initView();
        initData();
        initEvent();

    }

    private void initData() {
        // The adapter starts empty. Contacts appear only when QueryRalatedData finishes, and
        // strangers appear when they load on the stranger tab, or on the next tab switch or onResume.
        mContractsAdapter = new MyContractsAdapter(mContext, adapterList);
        mSMListView.setAdapter(mContractsAdapter);
        // Runs the contacts query off the UI thread; the list fills in onPostExecute.
        new QueryRalatedData().execute();
        // The server fetch of strangers is skipped when PublicStaticData.id is empty. initView
        // hides the add button on the same check.
        if (!TextUtils.isEmpty(PublicStaticData.id)) {
            getStrangerData();
        }
    }

    private void initEvent() {
        mBackBtn.setOnClickListener(this);
        mclearBtn.setOnClickListener(this);

        // Each tab switch replaces the adapter's rows with the full list of that tab, and
        // setListData recomputes the all-choose icon for it. mPosition is then recorded for the
        // code that branches on the tab.
        mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rg_btn_sms_modules:
                    mContractsAdapter.setListData(modelList);
                    mPosition = 1;
                    break;
                case R.id.rg_btn_sms_mine:
                    mContractsAdapter.setListData(strangerList);
                    mPosition = 2;
                    break;
                }

            }
        });
        // Filters the current tab's list as the user types.
        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Whitespace-only input counts as empty and restores the full list of the current
                // tab, with the all-choose state of that list.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mclearBtn.setVisibility(View.GONE);
                    if (mPosition == 1) {
                        mContractsAdapter.setListData(modelList);
                    } else {
                        mContractsAdapter.setListData(strangerList);
                    }
                } else {
                    if (mclearBtn.getVisibility() == View.GONE) {
                        mclearBtn.setVisibility(View.VISIBLE);
                    }
                    // adapterList is rebuilt from SearchManager.search on the active tab's full
                    // list. If the search throws, the error is logged and the result stays empty.
                    adapterList.clear();
                    try {
                        if (mPosition == 1) {
                            adapterList.addAll(SearchManager.search(modelList, s.toString().trim()));
                        } else {
                            adapterList.addAll(SearchManager.search(strangerList, s.toString().trim()));
                        }
                    } catch (Exception e) {
                        LogUtils.e("出错了", e.toString());
                    }
                    // The icon is checked only for a non-empty result with every row checked. For
                    // example, 3 matches with one unchecked give choose_no_iv, and 0 matches also
                    // give choose_no_iv.
                    isAll = true;
                    if (adapterList.size() > 0) {
                        for (int i = 0; i < adapterList.size(); i++) {
                            if (!adapterList.get(i).isSend()) {
                                isAll = false;
                                break;
                            }
                        }
                    } else {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the whole list of the active tab, not a search result, so rows and
        // the all-choose icon reflect the current send flags.
        if (mPosition == 1) {
            mContractsAdapter.setListData(modelList);
        } else {
            mContractsAdapter.setListData(strangerList);
        }

    }

    private void initView() {
        intent = getIntent();
        // getIntExtra returns -1 when the caller set no "FLAG" extra.
        flag = intent.getIntExtra("FLAG", -1);
        modelList = new ArrayList<>();
        strangerList = new ArrayList<>();
        chooselList = new ArrayList<>();
        adapterList = new ArrayList<>();
        mBackBtn = (ImageButton) findViewById(R.id.rl_bt_back);
        mclearBtn = (ImageButton) findViewById(R.id.ll_ibtn_clear);
        mSearchContent = (EditText) findViewById(R.id.ll_et_search_content);
        mRadioGroup = (RadioGroup) findViewById(R.id.rl_rg_titlebar);
        mSMListView = (ListView) findViewById(R.id.group_send_lv_list);
        mFriendList = (RadioButton) findViewById(R.id.rg_btn_sms_modules);
        mFriendList.setText(R.string.btn_text_friend);
        mStranger = (RadioButton) findViewById(R.id.rg_btn_sms_mine);
        mStranger.setText(R.string.btn_text_stranger);

        mEmptyHint = (TextView) findViewById(R.id.rl_tv_empty);
        mLoadingDialog = new ProgressDialog(mContext);
        mSMListView.setEmptyView(mEmptyHint);
        mSendTv = (TextView) findViewById(R.id.multi_send_tv);
        mSendTv.setOnClickListener(this);
        mAddIv = (ImageView) findViewById(R.id.title_iv_right);
        mAddIv.setOnClickListener(this);
        mAllChooseLay= (LinearLayout) findViewById(R.id.multi_send_all_choose_lay);
        mAllChooseLay.setOnClickListener(this);
        mAllChooseIv= (ImageView) findViewById(R.id.multi_send_all_choose_iv);
        // The add-stranger button only appears when PublicStaticData.id is non-empty, matching the
        // condition that loads strangers in initData.
        if (TextUtils.isEmpty(PublicStaticData.id)) {
            mAddIv.setVisibility(View.GONE);
        } else {
            mAddIv.setVisibility(View.VISIBLE);
        }
        mAddIv.setBackgroundResource(R.drawable.icon_add);
    }

    /**
     * 添加陌生号码的自定义dialog
     */
    private void showAddDialog( ) {
        // 初始化自定义Dialog
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // A new Dialog and layout are created on every call, so dialog, mQuit and mSave always
        // point at the most recently opened one.
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_contacts, null);
        mMsg = (EditText) inflate.findViewById(R.id.edit_stranger_remark_msg);
        mQuit = (TextView) inflate.findViewById(R.id.add_contacts_dialog_quit);
        final EditText mPhone=(EditText) inflate.findViewById(R.id.dialog_add_contacts_phone);
        final EditText mRemark=(EditText) inflate.findViewById(R.id.dialog_add_contacts_remark);
        // 设置取消按钮
        mQuit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置保存按钮
        mSave = (TextView) inflate.findViewById(R.id.add_contacts_dialog_save);
        mSave.setOnClickListener(new OnClickListener() {
            private StrangerContactsModel model;

            @Override
            public void onClick(View v) {
                // The phone is checked before the remark. The first empty one produces a toast,
                // and the dialog stays open so the user can correct it.
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    showToast("请输入手机号码");
                } else if (TextUtils.isEmpty(mRemark.getText().toString().trim())) {
                    showToast("请输入备注信息");
                } else {
                    model = new StrangerContactsModel();
                    model.setNick_name(mRemark.getText().toString().trim());
                    // isUpdated 0 is the value that submitContent's success path later replaces
                    // with 1 for numbers the server accepted.
                    model.setIdentification(0);
                    model.setIsUpdated(0);
                    model.setContractsNum(mPhone.getText().toString().trim());
                    model.setCurrentUser(userInfo.getUserName());
                    model.setCreateTime(TimeConvert.convert2String(System.currentTimeMillis()));
                    // Stored with the current user and a creation time. The shown name is set only
                    // after the insert, taken from the same trimmed remark.
                    StrangerContactDao.getInstance(mContext).queryAndInsert(model);
                    model.setContractsName(mRemark.getText().toString().trim());
                    // 加入陌生号码列表并关闭自定义dialog
                    strangerList.add(model);
                    // On the stranger tab, the entry is also appended to adapterList so it shows
                    // without a reload, and the all-choose icon is recomputed over the rows now
                    // listed.
                    if (mPosition == 2) {
                        adapterList.add(model);
                        isAll = true;
                        if (adapterList.size() > 0) {
                            for (int i = 0; i < adapterList.size(); i++) {
                                if (!adapterList.get(i).isSend()) {
                                    isAll = false;
                                    break;
                                }
                            }
                        } else {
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
                    // After the dialog closes, every record the DAO reports as not backed up is
                    // sent in one request. Exceptions from the DAO or the request setup are
                    // discarded silently.
                    try {
                        List<BackUpModel> list = StrangerContactDao.getInstance(mContext).getUnBackup(userInfo.getUserName());
                        if (list.size() > 0) {
                            submitContent(list);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Centers the dialog. The window attributes are read and written back unchanged.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindowManager().getDefaultDisplay();
        dialogWindow.setAttributes(lp);
        dialog.show(); // 显示dialog

    }
  
    /**
     * 编辑陌生号码备注的自定义dialog
     * @param strangerModel
     */
    private void showEditDialog(final ContactsModel strangerModel) {
        // 初始化自定义Dialog
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.edit_stranger_message, null);
        // 填充留言信息到输入框中
        mMsg = (EditText) inflate.findViewById(R.id.edit_stranger_remark_msg);
        // Prefills the input with the current display name, which for strangers is the remark.
        mMsg.setText(strangerModel.getContractsName());
        mQuit = (TextView) inflate.findViewById(R.id.edit_stranger_remark_quit);
        // 设置取消按钮
        mQuit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置保存按钮
        mSave = (TextView) inflate.findViewById(R.id.edit_stranger_remark_save);
        mSave.setOnClickListener(new OnClickListener() {
            private StrangerContactsModel model;

            @Override
            public void onClick(View v) {
                // The new remark goes into the shown model first so the list redraw shows it. Then
                // it is saved through updateRemark, using a fresh model that carries the number
                // and user. Unlike the add dialog, an empty remark is not rejected here.
                strangerModel.setContractsName(mMsg.getText().toString().trim());
                model = new StrangerContactsModel();
                model.setNick_name(strangerModel.getContractsName());
                model.setContractsNum(strangerModel.getContractsNum());
                model.setCurrentUser(userInfo.getUserName());
                StrangerContactDao.getInstance(getApplicationContext()).updateRemark(model);
                // 更新备注信息并关闭自定义dialog
                mContractsAdapter.notifyDataSetChanged();
                dialog.dismiss();
                // The same backup push as in the add dialog, with exceptions likewise discarded.
                try {
                    List<BackUpModel> list = StrangerContactDao.getInstance(mContext).getUnBackup(userInfo.getUserName());
                    if (list.size() > 0) {
                        submitContent(list);
                    }
                } catch (Exception e) {
                }

            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindowManager().getDefaultDisplay();
        dialogWindow.setAttributes(lp);
        dialog.show(); // 显示dialog

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_ibtn_clear:
            // setText("") also runs the TextWatcher's empty branch. This case then rebuilds
            // adapterList from the active tab's full list and recomputes the icon itself.
            mSearchContent.setText("");
            adapterList.clear();
            if (mPosition == 1) {
                adapterList.addAll(modelList);
            } else {
                adapterList.addAll(strangerList);
            }
            isAll = true;
            if (adapterList.size() > 0) {
                for (int i = 0; i < adapterList.size(); i++) {
                    if (!adapterList.get(i).isSend()) {
                        isAll = false;
                        break;
                    }
                }
            } else {
                isAll = false;
            }
            if (isAll) {
                mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
            }else{
                mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
            }
            mContractsAdapter.notifyDataSetChanged();
            break;
        //全选
        case R.id.multi_send_all_choose_lay:

            // Does nothing on an empty list. Otherwise it flips every row in adapterList to the
            // opposite of isAll. After a search showing 2 of 50 contacts, only those 2 change, and
            // the hidden 48 keep their state.
            if (adapterList.size() > 0) {
                if (isAll) {
                        isAll = false;
                        for (int i = 0; i < adapterList.size(); i++) {
                            adapterList.get(i).setSend(false);
                        }
                        mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
                    } else {
                        isAll = true;
                        for (int i = 0; i < adapterList.size(); i++) {
                            adapterList.get(i).setSend(true);
                        }
                        mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
                    }
                    mContractsAdapter.notifyDataSetChanged();
                }
            
            break;
        case R.id.multi_send_tv:
            // Checks come from both full lists, so rows on the other tab or filtered out by the
            // search are sent too.
            gatherCheckedDatas();
            if (chooselList.size() == 0) {
                showToast(R.string.no_contracts_choose_hint);
            } else {
                // With any other FLAG value, a non-empty choice leads nowhere beyond the gathering
                // above.
                if (flag == -1) {
                    Intent editSMS = new Intent(mContext, EditSMSActivity.class);
                    editSMS.setAction("com.jalvemex.callshow.edit_and_send");
                    // chooselList is an ArrayList, so it can be passed as a Serializable extra
                    // under "sendList".
                    editSMS.putExtra("sendList", (Serializable) chooselList);
                    startActivity(editSMS);
                }

            }
            break;
        case R.id.rl_bt_back:
            finish();
            break;
        case R.id.title_iv_right:
            // Opens the add-stranger dialog. The button is only visible when PublicStaticData.id
            // is non-empty.
            showAddDialog();
            break;
        default:
            break;
        }

    }

    /**
     * Contacts come first, then strangers, each in list order. A number present in both lists and
     * checked in both appears twice.
     */
    private void gatherCheckedDatas() {
        if (chooselList.size() > 0) {
            chooselList.clear();
        }
        for (ContactsModel model : modelList) {
            if (model.isSend()) {
                chooselList.add(model);
            }
        }
        for (ContactsModel model : strangerList) {
            if (model.isSend()) {
                chooselList.add(model);
            }
        }
    }
    protected void getStrangerData() {
        // The request carries only the session id. The reply is handled in onSuccess, and the
        // local load happens in onFinished.
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("sessionId", userInfo.getSessionId());
        HttpXUtils.postByMap("https://api.example/api/strangeNumber/getStrangeNumber", requestMap, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled. The local
                // stranger list therefore loads even offline, and after a success it already
                // includes the cloud data merged in onSuccess. It appends, and refreshes the
                // adapter only if the stranger tab is showing.
                strangerList.addAll(StrangerContactDao.getInstance(mContext).getIdentiList(userInfo.getUserName(), -1));
                if (mPosition == 2) {
                    mContractsAdapter.setListData(strangerList);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    GetStrangerCloud stranger = JSON.parseObject(result,GetStrangerCloud.class);
                    // Status 0 means success. The strangeNumber field is then decrypted with
                    // AESUtils, parsed into StrangeNumberBean objects and merged into the database
                    // for this user. Parse or decrypt failures are swallowed, and onFinished still
                    // loads whatever the database holds.
                    if (stranger.getMsg().getStatus() == 0) {
                        List<StrangeNumberBean> list = JSON.parseArray(AESUtils.decrypteContent(stranger.getData().getStrangeNumber()), StrangeNumberBean.class);
                        StrangerContactDao.getInstance(mContext).updateCloudData(list, userInfo.getUserName());
                    }
                } catch (Exception e) {}

            }
        });
    }
    /** 更新云端数据 */
    private void submitContent(List<BackUpModel> list) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("sessionId", userInfo.getSessionId());
        // 陌生号码列表转为json并加密后发送
        requestMap.put("datas", AESUtils.encrypteContent(JSON.toJSONString(list)));
        String requestURL ="https://api.example/api/strangeNumber/insert";
        HttpXUtils.postByMap(requestURL, requestMap, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String result) {
                HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
                // Only a parsed reply with status 0 marks records as synced. On an error, a cancel
                // or any other status, nothing is changed locally.
                if (model != null && model.getMsg().getStatus() == 0) {
                    List<StrangerContactsModel> contactsList = new ArrayList<StrangerContactsModel>();
                    // Each sent BackUpModel becomes a model whose number is taken from getContent,
                    // flagged isUpdated 1 for the current user. updateSyncStatus then applies
                    // those flags.
                    for (BackUpModel backUpModel : list) {
                        StrangerContactsModel contactsModel = new StrangerContactsModel();
                        contactsModel.setCurrentUser(userInfo.getUserName());
                        contactsModel.setContractsNum(backUpModel.getContent());
                        contactsModel.setIsUpdated(1);
                        contactsList.add(contactsModel);
                    }
                    StrangerContactDao.getInstance(mContext).updateSyncStatus(contactsList);
                }
            }
        });
    }
    private void deleteContacts(final ContactsModel m) {
        Map<String, Object> requestparams = new HashMap<String, Object>();
        requestparams.put("sessionId", userInfo.getSessionId());
        requestparams.put("telphone", m.getContractsNum());
        // The progress dialog shown here is dismissed in onFinished, which runs whatever the
        // outcome.
        SystemUtils.showPD(mContext);
        HttpXUtils.postByMap("https://api.example/api/strangeNumber/delStrangeNumber", requestparams, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("onError", ex.toString());
            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess", result);
                HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
                if (model != null) {
                    // Any parsed reply shows the server's description as a toast, including a
                    // failure message.
                    Toast.makeText(mContext, model.getMsg().getDesc(), Toast.LENGTH_SHORT).show();
                    if (model.getMsg().getStatus() == 0) {
                        // The local row is deleted only after the server reports status 0.
                        // strangerList is then cleared and reloaded from the database, and the
                        // adapter refreshes only if the stranger tab is showing.
                        StrangerContactDao.getInstance(getApplicationContext()).deleteByPhoneNumber(m.getContractsNum());
                        strangerList.clear();
                        strangerList.addAll(StrangerContactDao.getInstance(mContext).getIdentiList(userInfo.getUserName(), -1));
                        if (mPosition == 2){
                            mContractsAdapter.setListData(strangerList);
                        }
                    }
                }
            }
        });
    }
    /**
     * Binds ContactsModel rows for both tabs. Each row has a check toggle and a swipe menu with
     * edit and delete actions.
     */
    class MyContractsAdapter extends BasicAdapter<ContactsModel> {
        private List<ContactsModel> chooselList = new ArrayList<ContactsModel>();
        private Context context;

        public MyContractsAdapter(Context context, List<ContactsModel> list) {
            super(context, list);
            this.context = context;
        }

        @Override
        public int getViewId() {
            return R.layout.item_contracts_list;
        }

        /**
         * Replaces the rows with a copy of the given list, usually modelList or strangerList, and
         * recomputes isAll and its icon. An empty list gives isAll false and the unchecked icon.
         */
        public void setListData(List<ContactsModel> list) {
            if (dataList.size() > 0) {
                dataList.clear();
            }
            dataList.addAll(list);
            isAll = true;
            if (dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (!dataList.get(i).isSend()) {
                        isAll = false;
                        break;
                    }
                }
            } else {
                isAll = false;
            }
            if (isAll) {
                mAllChooseIv.setBackgroundResource(R.drawable.chooseyes_iv);
            }else{
                mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
            }
            notifyDataSetChanged();
        }

        @Override
        public void setViewItem(int postion, ViewHolder viewHolder) {
            TextView contractsName = viewHolder.getView(R.id.ll_tv_contractsName);
            TextView contractsNum = viewHolder.getView(R.id.ll_tv_contractsNum1);
            ImageView contractsIv = viewHolder.getView(R.id.ll_cb_send);
            SwipeLayout rowSwipeLayout = viewHolder.getView(R.id.mybankcarditem_sl);
            LinearLayout conractsLay = viewHolder.getView(R.id.contract_choose_lay);
            TextView deleteView = viewHolder.getView(R.id.bank_card_list_tv); 
            TextView contractsEdit = viewHolder.getView(R.id.contact_item_edit_tv);
            final ContactsModel model = dataList.get(postion);
            // On the stranger tab, names longer than 6 characters are cut to their first 6. For
            // example, "ABCDEFGH" shows as "ABCDEF", while contacts show in full.
            if (mPosition == 2 && model.getContractsName().length() > 6) {
                contractsName.setText(model.getContractsName().subSequence(0,6));
            } else {
                contractsName.setText(model.getContractsName());
            }
            contractsNum.setText(model.getContractsNum());
            if (model.isSend()) {
                contractsIv.setBackgroundResource(R.drawable.chooseyes_iv);
            } else {
                contractsIv.setBackgroundResource(R.drawable.choose_no_iv);
            }
            // Deletion goes through the server first; see deleteContacts for how the list is
            // refreshed afterwards.
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteContacts(model);   
                }  
             });
            // 点击编辑
            contractsEdit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Editing only opens on the stranger tab, and it closes any open swipe menu so
                    // the row returns to normal behind the dialog.
                    if (mPosition == 2) {
                        showEditDialog(model);
                        if (openedSwipeLayout != null) {
                            openedSwipeLayout.close();
                        }
                    }

                }
            });
            // The tab value is passed to the SwipeLayout on every bind, since rows are reused
            // across tab switches.
            rowSwipeLayout.setPosition(mPosition);
            rowSwipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // Only one row may be swiped open at a time. Opening a new one closes the
                    // previous one, tracked in openedSwipeLayout.
                    if (openedSwipeLayout != null) {
                        openedSwipeLayout.close();
                    }
                    openedSwipeLayout = swipeLayout;
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    // On the contacts tab, a row that finishes opening is closed at once, so
                    // contacts never stay swiped open.
                    if (mPosition == 1) {
                        swipeLayout.close();
                    }
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                }
            });

            conractsLay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checking a row rechecks all rows, since it may have been the last unchecked
                    // one. For example, with 3 rows and 2 already checked, checking the third
                    // makes isAll true. Unchecking any row makes isAll false directly.
                    if (!model.isSend()) {
                        model.setSend(true);
                        isAll = true;
                        for(int i=0;i<dataList.size();i++){
                            if(!dataList.get(i).isSend()){
                                isAll = false;
                                break;
                            }
                        }
                    } else {
                        model.setSend(false);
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

    private class QueryRalatedData extends AsyncTask<Void, Void, Void> {
        private final List<ContactsModel> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The loading dialog covers the contacts query and is dismissed in onPostExecute.
            mLoadingDialog.showLoading(R.string.dialog_loading);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Phone.CONTENT_URI yields one row per phone number, sorted by the "sort_key" column,
            // so a contact with two numbers becomes two entries.
            Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, null, null, null, "sort_key");
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
                ContactsModel model = new ContactsModel();
                SortModel sortModel = new SortModel();
                sortModel.setSortKey(sortKey);
                // The sort letter comes from the sort key, and the name is used as a fallback when
                // the key gives none.
                String sortLetters = SearchManager.getSortLetterBySortKey(sortKey);

                if (sortLetters == null) {
                    sortLetters = SearchManager.getSortLetter(name);
                }
                sortModel.setSortLetters(sortLetters);

                // The sort key is split into search tokens with a parser chosen by API level, one
                // for Lollipop and later and one for earlier versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sortModel.setmSortToken(SearchManager.parseSortKeyLollipop(sortKey));
                } else {
                    sortModel.setmSortToken(SearchManager.parseSortKey(sortKey));
                }

                model.setSortModel(sortModel);
                model.setContractsName(name);
                // Spaces are stripped from numbers, so "12 34 56" is stored as "123456".
                model.setContractsNum(number.replace(" ", ""));
                // The rows are gathered in loaded on the background thread; modelList gets them
                // and hands them to the adapter only in onPostExecute on the UI thread.
                loaded.add(model);
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread: the dialog closes, the rows join modelList, and setListData
            // shows them.
            mLoadingDialog.dismiss();
            modelList.addAll(loaded);
            mContractsAdapter.setListData(modelList);
        }

    }
}
