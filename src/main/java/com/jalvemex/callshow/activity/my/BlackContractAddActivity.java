/*
 * Shows the phone's contacts and the locally stored stranger numbers in one list with two tabs,
 * and lets the user tick entries one by one, all at once, or within a search result. Ticked
 * entries are saved as identification 1 rows before the black list screen opens. onCreate builds
 * the views, then initData asks for READ_CONTACTS, whose grant starts QueryRalatedData to load
 * contacts off the main thread, and fetches the cloud stranger list when PublicStaticData.id is
 * set. Tab switches and blank searches go through MyContractsAdapter.setListData, which refills
 * the adapter and recomputes isAll and the select-all icon. gatherCheckedDatas writes the picks to
 * StrangerContactDao and submitContent uploads unsynced rows, marking them synced on a status 0
 * reply.
 */
package com.jalvemex.callshow.activity.my;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.BasicAdapter;
import com.jalvemex.callshow.adapter.ViewHolder;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.model.BackUpModel;
import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.model.GetStrangerCloud;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.model.StrangeNumberBean;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.ui.view.dialog.ProgressDialog;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.MPermissionUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.search.SortModel;
import com.jalvemex.callshow.ui.view.SwipeLayout;
import com.jalvemex.callshow.utils.TimeConvert;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.search.SearchManager;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackContractAddActivity extends BaseActivity implements
        OnClickListener {
    // 已选中的联系人
    private List<ContactsModel> chooselList;
    private ListView mSMListView;
    /**
     * One adapter serves both tabs; switching tabs swaps its contents through setListData instead
     * of building a new adapter.
     */
    private MyContractsAdapter mContractsAdapter;
    /**
     * Phone contacts whose number is not on the black list; filled once by QueryRalatedData and
     * pruned again in onResume.
     */
    private List<ContactsModel> modelList;
    /**
     * Stranger rows with identification 0 for the current user, read from StrangerContactDao;
     * appended in getStrangerData and rebuilt in deleteContacts.
     */
    private List<ContactsModel> strangerList;
    /**
     * The list the adapter was built with; search results are written straight into it, and
     * select-all and gatherCheckedDatas read the picks from it.
     */
    private List<ContactsModel> adapterList;
    private EditText mSearchContent;
    private ImageButton mclearBtn;
    private RadioGroup mRadioGroup;
    private RadioButton mStranger;
    private RadioButton mFriendList;
    private TextView mEmptyHint;
    private ProgressDialog mLoadingDialog;
    // 当前显示的列表：1 为联系人，2 为陌生人
    protected int mPosition = 1;
    private ImageButton mBackBtn;
    private TextView mSendTv;
    /**
     * True only when the shown list is non-empty and every entry has its send flag set; recomputed
     * by setListData, the search watcher, the clear button and row clicks, and gatherCheckedDatas
     * takes every adapterList entry when it is true.
     */
    public boolean isAll;
    private LinearLayout mAllChooseLay;
    private ImageView mAllChooseIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_contract_add);
        // initView must run first, because initData builds the adapter over adapterList and the
        // permission callback uses mLoadingDialog, both created there.
        initView();
        initData();
        // Listeners are attached last because they call mContractsAdapter, which exists only after
        // initData.
        initEvent();
    }

    private void initData() {
        // 查询联系人表联系人数据
        setPermission();
        // The adapter starts empty; contacts appear only when QueryRalatedData finishes and calls
        // setListData.
        mContractsAdapter = new MyContractsAdapter(mContext, adapterList);
        mSMListView.setAdapter(mContractsAdapter);
        // With no id the cloud fetch is skipped, and strangerList stays empty until deleteContacts
        // refills it.
        if (!TextUtils.isEmpty(PublicStaticData.id)) {
            getStrangerData();
        }
    }

    private void setPermission() {
        // Request code 10; the result comes back through onRequestPermissionsResult, which hands
        // it to MPermissionUtils so that one of the two listener methods below runs.
        MPermissionUtils.requestPermissionsResult(this, 10,
                new String[]{Manifest.permission.READ_CONTACTS},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        new QueryRalatedData().execute();
                    }

                    @Override
                    public void onPermissionDenied() {
                        // On denial only a tips dialog is shown and modelList stays empty, so the
                        // contacts tab shows the empty hint.
                        MPermissionUtils.showTipsDialog(BlackContractAddActivity.this);
                    }
                });
    }

    protected void getStrangerData() {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", userInfo.getSessionId());
        // Posts the session id. On status 0 the strangeNumber field is AES-decrypted into a JSON
        // array of StrangeNumberBean and merged into the local table for the current user.
        HttpXUtils.postByMap("https://api.example/api/strangeNumber/getStrangeNumber", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any failure while parsing or decrypting, including a missing msg or data object,
                // is dropped silently; onFinished still reads whatever rows are stored locally.
                try {
                    GetStrangerCloud getStrangerCloud = JSON.parseObject(result, GetStrangerCloud.class);
                    if (getStrangerCloud.getMsg().getStatus() == 0) {
                        String strangerNumber = getStrangerCloud.getData().getStrangeNumber();
                        String decrypterContent = AESUtils.decrypteContent(strangerNumber);
                        List<StrangeNumberBean> strangeNumberBeans = JSON.parseArray(decrypterContent, StrangeNumberBean.class);
                        StrangerContactDao.getInstance(mContext).updateCloudData(strangeNumberBeans, userInfo.getUserName());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel alike, so the local stranger rows
                // (identification 0) are shown even when the cloud fetch fails. It appends without
                // clearing, so each call adds another copy. A stranger tab already open shows them.
                strangerList.addAll(StrangerContactDao.getInstance(mContext).getIdentiList(userInfo.getUserName(), 0));
                if (mPosition == 2) {
                    mContractsAdapter.setListData(strangerList);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to MPermissionUtils is what fires the listener registered in setPermission.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initEvent() {

        mBackBtn.setOnClickListener(this);
        mclearBtn.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs clears the send flags of the list being left, so ticks do not
                // carry over between tabs. mPosition is updated after the swap.
                switch (checkedId) {
                    case R.id.rg_btn_sms_mine:
                        for (int i = 0; i < modelList.size(); i++) {
                            modelList.get(i).setSend(false);
                        }
                        mContractsAdapter.setListData(strangerList);
                        mContractsAdapter.notifyDataSetChanged();
                        mPosition = 2;

                        break;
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

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty or blank query hides the clear button and restores the full list of the
                // current tab, with the select-all state of that list.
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
                    // Results overwrite adapterList, the list the adapter was built with, and only
                    // notifyDataSetChanged is called here, without setListData.
                    adapterList.clear();
                    try {
                        if (mPosition == 1) {
                            adapterList.addAll(SearchManager.search(modelList,
                                    s.toString().trim()));
                        } else {
                            adapterList.addAll(SearchManager.search(
                                    strangerList,
                                    s.toString().trim()));
                        }
                    } catch (Exception e) {
                        // If the search throws, the exception is logged and adapterList stays
                        // empty, so the empty hint is shown.
                        LogUtils.e("出错了", e.toString());
                    }
                    // Recomputes isAll for the results: three matches with two ticked give false,
                    // and no matches also give false, so select-all on an empty result shows as
                    // off.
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the contacts tab, contacts that are now on the black list are dropped. The tab that
        // is not showing is left untouched.
        if (mPosition == 1) {
            for (int i = 0; i < modelList.size(); i++) {
                if (PhoneNumberChecker.blackListContains(this, userInfo.getUserName(), modelList.get(i).getContractsNum())) {
                    modelList.remove(i);
                    // Stepping i back after a removal re-checks the element that shifted into slot
                    // i. For [A, B, C] with A and B black-listed, A is removed at i 0, i returns
                    // to 0, B is removed, then C is checked.
                    i--;
                }
            }
            mContractsAdapter.setListData(modelList);
        } else {
            for (int i = 0; i < strangerList.size(); i++) {
                // On the stranger tab, each number now on the white list gets its own server
                // delete request.
                if (PhoneNumberChecker.writeListContains(this, userInfo.getUserName(), strangerList.get(i).getContractsNum())) {
                    // deleteContacts does not touch strangerList itself; the list is rebuilt in
                    // the request's success callback.
                    deleteContacts(strangerList.get(i));
                }
            }
        }
        mContractsAdapter.notifyDataSetChanged();
    }

    private void deleteContacts(final ContactsModel contact) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", userInfo.getSessionId());
        params.put("telphone", contact.getContractsNum());
        // The progress dialog opened here is dismissed in onFinished, whatever the outcome of the
        // request.
        SystemUtils.showPD(mContext);
        HttpXUtils.postByMap("https://api.example/api/strangeNumber/delStrangeNumber", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess", result);
                HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
                if (model != null) {
                    // The server's description is shown as a toast whatever the status; only
                    // status 0 changes local data.
                    Toast.makeText(mContext, model.getMsg().getDesc(), Toast.LENGTH_SHORT).show();
                    if (model.getMsg().getStatus() == 0) {
                        // The local row is deleted by phone number before the list is re-read, so
                        // the deleted number is gone from the refilled strangerList.
                        StrangerContactDao.getInstance(getApplicationContext()).deleteByPhoneNumber(contact.getContractsNum());
                        strangerList.clear();
                        // The list is cleared and refilled in place with the identification 0 rows,
                        // as getStrangerData fills it, and is pushed to the adapter only if the
                        // stranger tab is showing.
                        strangerList.addAll(StrangerContactDao.getInstance(mContext).getIdentiList(userInfo.getUserName(), 0));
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }
        });
    }

    private void initView() {
        // All four lists are created here, before initData and the listeners can read them.
        modelList = new ArrayList<>();
        strangerList = new ArrayList<>();
        chooselList = new ArrayList<>();
        adapterList = new ArrayList<>();

        mBackBtn = (ImageButton) findViewById(R.id.rl_bt_back);
        mclearBtn = (ImageButton) findViewById(R.id.ll_ibtn_clear);
        mSearchContent = (EditText) findViewById(R.id.ll_et_search_content);
        mRadioGroup = (RadioGroup) findViewById(R.id.rl_rg_titlebar);
        mSMListView = (ListView) findViewById(R.id.group_send_lv_list);
        mStranger = (RadioButton) findViewById(R.id.rg_btn_sms_mine);
        mFriendList = (RadioButton) findViewById(R.id.rg_btn_sms_modules);
        mFriendList.setText(R.string.btn_text_friend);
        mStranger = (RadioButton) findViewById(R.id.rg_btn_sms_mine);
        mStranger.setText(R.string.btn_text_stranger);
        mEmptyHint = (TextView) findViewById(R.id.rl_tv_empty);
        mLoadingDialog = new ProgressDialog(mContext);
        // The hint view is shown whenever the adapter has no rows, for example after the contacts
        // permission is denied or a search finds nothing.
        mSMListView.setEmptyView(mEmptyHint);
        mSendTv = (TextView) findViewById(R.id.multi_send_tv);
        mSendTv.setOnClickListener(this);

        mAllChooseLay = (LinearLayout) findViewById(R.id.multi_send_all_choose_lay);
        mAllChooseLay.setOnClickListener(this);
        mAllChooseIv = (ImageView) findViewById(R.id.multi_send_all_choose_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bt_back:
                finish();
                break;
            case R.id.ll_ibtn_clear:
                // Clearing the text fires onTextChanged with an empty query, which already calls
                // setListData for the current tab. This branch then also refills adapterList with
                // the full current list and recomputes isAll.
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
                } else {
                    mAllChooseIv.setBackgroundResource(R.drawable.choose_no_iv);
                }
                mContractsAdapter.notifyDataSetChanged();
                break;
            case R.id.multi_send_all_choose_lay:
                // Select-all only toggles the entries in adapterList, so within a search it
                // affects just the matches. On an empty list nothing changes, including the icon.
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
                // The picks are saved and their upload is started before the count is checked. An
                // empty pick only shows a hint toast and stays on this screen.
                gatherCheckedDatas();
                if (chooselList.size() == 0) {
                    showToast(R.string.no_contracts_choose_hint);
                } else {
                    startActivityWithFinish(BlackListActicity.class);
                }
                break;
        }
    }

    /**
     * Binds each row from dataList; mPosition decides how names are shortened, and row clicks
     * update the shared isAll flag and icon.
     */
    class MyContractsAdapter extends BasicAdapter<ContactsModel> {

        public MyContractsAdapter(Context context, List<ContactsModel> models) {
            super(context, models);
            this.mContext = context;
        }

        /**
         * Replaces the adapter's contents with list and recomputes isAll. For example, [ticked,
         * unticked] gives false, [ticked, ticked] gives true, and an empty list gives false.
         */
        public void setListData(List<ContactsModel> list) {
            // 如果当期数据不为空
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
        public void setViewItem(int position, ViewHolder holder) {
            TextView mContractsName = (TextView) holder
                    .getView(R.id.ll_tv_contractsName);
            TextView mContractsNum = (TextView) holder
                    .getView(R.id.ll_tv_contractsNum1);
            ImageView mSelectSendImg = (ImageView) holder
                    .getView(R.id.ll_cb_send);
            SwipeLayout swipeLayout = (SwipeLayout) holder
                    .getView(R.id.mybankcarditem_sl);
            LinearLayout chooseLay = (LinearLayout) holder
                    .getView(R.id.contract_choose_lay);
            TextView bankCardListTv = (TextView) holder
                    .getView(R.id.bank_card_list_tv);
            TextView editTv = (TextView) holder
                    .getView(R.id.contact_item_edit_tv);
            final ContactsModel model = dataList.get(position);
            // Only on the stranger tab, names longer than six characters are cut to their first
            // six; a nine-character name shows its first six. The contacts tab shows full names.
            if (mPosition == 2) {
                if (model.getContractsName().length() > 6) {
                    mContractsName.setText(model.getContractsName().subSequence(0, 6));
                } else {
                    mContractsName.setText(model.getContractsName());
                }
            } else {
                mContractsName.setText(model.getContractsName());
            }

            mContractsNum.setText(model.getContractsNum());
            if (model.isSend()) {
                mSelectSendImg.setBackgroundResource(R.drawable.chooseyes_iv);
            } else {
                mSelectSendImg.setBackgroundResource(R.drawable.choose_no_iv);
            }
            // The listener is attached anew on every bind and captures this row's model, so a
            // reused row view acts on the entry it currently shows.
            chooseLay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ticking rescans dataList, because isAll turns true only if every entry is
                    // now ticked. Unticking sets isAll to false at once, since at least this entry
                    // is now unticked.
                    if (!model.isSend()) {
                        model.setSend(true);
                        isAll = true;
                        for (int i = 0; i < dataList.size(); i++) {
                            if (!dataList.get(i).isSend()) {
                                isAll = false;
                                break;
                            }
                        }
                    } else {
                        model.setSend(false);
                        isAll = false;
                    }
                    if (isAll) {
                        mAllChooseIv
                                .setBackgroundResource(R.drawable.chooseyes_iv);
                    } else {
                        mAllChooseIv
                                .setBackgroundResource(R.drawable.choose_no_iv);
                    }
                    // The whole list is refreshed so this row's tick image is redrawn from the
                    // model's new flag.
                    mContractsAdapter.notifyDataSetChanged();
                }
            });


        }

    }

    private class QueryRalatedData extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and handed to modelList only in onPostExecute, so
         * modelList changes only on the main thread.
         */
        private final List<ContactsModel> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            mLoadingDialog.showLoading(R.string.dialog_loading);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Phone rows come one per number, so a contact with two numbers gives two entries.
            // Rows are ordered by sort_key and built off the main thread into loaded, then added
            // to modelList and shown in onPostExecute.
            Cursor mCursor = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    null, null, "sort_key");
            if (mCursor != null) {

                while (mCursor.moveToNext()) {
                    String name = mCursor
                            .getString(mCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String num = mCursor
                            .getString(mCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String sortKey = mCursor
                            .getString(mCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));
                    ContactsModel model = new ContactsModel();
                    SortModel sortModel = new SortModel();
                    sortModel.setSortKey(sortKey);
                    // The sort letter comes from the provider's sort key; when that gives null, it
                    // is worked out from the display name instead.
                    String pinyin = SearchManager.getSortLetterBySortKey(sortKey);
                    if (pinyin == null) {
                        pinyin = SearchManager.getSortLetter(name);
                    }
                    sortModel.setSortLetters(pinyin);
                    // The sort key is parsed into search tokens by a different routine below
                    // Lollipop than from Lollipop on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        sortModel.setmSortToken(SearchManager.parseSortKey(sortKey));
                    } else {
                        sortModel.setmSortToken(SearchManager.parseSortKeyLollipop(sortKey));
                    }
                    model.setSortModel(sortModel);
                    model.setContractsName(name);
                    // Spaces are stripped so that stored numbers match the black list check; "123
                    // 456" is kept as "123456".
                    model.setContractsNum(num.replace(" ", ""));
                    // Numbers already on the black list are left out, so they cannot be picked
                    // again.
                    if (!PhoneNumberChecker.blackListContains(BlackContractAddActivity.this, userInfo.getUserName(), num.replace(" ", ""))) {
                        loaded.add(model);
                    }
                }
                mCursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The contacts are appended to modelList and shown, and the loading dialog from
            // onPreExecute is closed.
            mLoadingDialog.dismiss();
            modelList.addAll(loaded);
            mContractsAdapter.setListData(modelList);
        }
    }

    private void gatherCheckedDatas() {
        if (chooselList.size() > 0) {
            chooselList.clear();
        }
        // When isAll is true, every adapterList entry is taken without checking its flag;
        // otherwise only entries with send set are taken.
        if (isAll) {
            chooselList.addAll(adapterList);
        } else {
            for (ContactsModel model : adapterList) {
                if (model.isSend()) {
                    chooselList.add(model);
                }
            }
        }
        for (int i = 0; i < chooselList.size(); i++) {
            StrangerContactsModel strangerContactsModel = new StrangerContactsModel();
            // Each pick is stored as identification 1 with isUpdated 0 and the current time.
            // queryAndInsert and then updateByPhoneNumber are both called for every pick.
            strangerContactsModel.setIdentification(1);
            strangerContactsModel.setNick_name(chooselList.get(i).getContractsName());
            strangerContactsModel.setContractsNum(chooselList.get(i).getContractsNum());
            strangerContactsModel.setCurrentUser(userInfo.getUserName());
            strangerContactsModel.setContractsName(chooselList.get(i).getContractsName());
            strangerContactsModel.setIsUpdated(0);
            strangerContactsModel.setCreateTime(TimeConvert.convert2String(System.currentTimeMillis()));
            LogUtils.e("db-----", strangerContactsModel.getContractsNum() + "ddd");
            StrangerContactDao.getInstance(mContext).queryAndInsert(strangerContactsModel);
            StrangerContactDao.getInstance(getApplicationContext()).updateByPhoneNumber(strangerContactsModel);
        }
        try {
            // The current user's identification 1 rows returned by getUnBackup are uploaded if
            // there are any; an exception while reading them is ignored and nothing is sent.
            List<BackUpModel> list = StrangerContactDao.getInstance(mContext).getUnBackup(userInfo.getUserName(), 1);
            if (list.size() > 0) {
                submitContent(list);
            }
        } catch (Exception e) {
        }
    }

    private void submitContent(final List<BackUpModel> list) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", userInfo.getSessionId());
        // The whole list is turned into JSON, AES-encrypted and posted as datas together with the
        // session id.
        params.put("datas", AESUtils.encrypteContent(JSON.toJSONString(list)));
        HttpXUtils.postByMap("https://api.example/api/strangeNumber/insert", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
                if (model != null) {
                    // On status 0 each uploaded row is rebuilt from the backup's content as the
                    // number and its contentType as the identification, with isUpdated 1, and
                    // handed to updateSyncStatus. On an error or a non-zero status nothing is
                    // changed locally.
                    if (model.getMsg().getStatus() == 0) {
                        List<StrangerContactsModel> strangerContactsModels = new ArrayList<>();
                        for (BackUpModel backUpModel : list) {
                            StrangerContactsModel newModel = new StrangerContactsModel();
                            newModel.setCurrentUser(userInfo.getUserName());
                            newModel.setContractsNum(backUpModel.getContent());
                            newModel.setIdentification(backUpModel.getContentType());
                            newModel.setIsUpdated(1);
                            strangerContactsModels.add(newModel);
                        }
                        StrangerContactDao.getInstance(mContext).updateSyncStatus(strangerContactsModels);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
