/*
 * Shows the signed-in user's blacklisted numbers, which are the local contact records with
 * identification 1, and lets the user remove one entry or all of them. A removal sets the record's
 * identification to 0 through StrangerContactDao.updateByPhoneNumber. It then reads that user's
 * not-yet-backed-up records for identification 0, AES-encrypts them as JSON and posts them with
 * the session id. When the server answers with status 0, the records are marked synced and the
 * list is read again. onResume reloads the list, so returning from the add screen shows fresh
 * data.
 */
package com.jalvemex.callshow.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.BlackListAdapter;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.model.BackUpModel;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.model.StrangerContactsModel;
import com.jalvemex.callshow.db.StrangerContactDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SimpleDividerDecoration;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.PublicStaticData;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单列表
 */

public class BlackListActicity extends BaseActivity {
    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.rg_btn_sms_modules)
    RadioButton rgBtnSmsModules;
    @BindView(R.id.rg_btn_sms_mine)
    RadioButton rgBtnSmsMine;
    @BindView(R.id.rl_rg_titlebar)
    RadioGroup rlRgTitlebar;
    @BindView(R.id.radio_layout)
    LinearLayout radioLayout;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_image_right)
    ImageView titleImageRight;
    @BindView(R.id.activity_blacklist_recycler)
    RecyclerView activityBlacklistRecycler;
    @BindView(R.id.activity_blacklist_empty_tv)
    TextView activityBlacklistEmptyTv;
    @BindView(R.id.delete_blacklist_tv)
    TextView deleteBlacklistTv;
    /**
     * Rows currently on screen, indexed by adapter position. updateInfo replaces this reference,
     * while a successful upload clears and refills it in place.
     */
    private List<StrangerContactsModel> identiList = new ArrayList<StrangerContactsModel>();
    private BlackListAdapter mAdpater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_acticity);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateInfo();
    }

    /**
     * Leaves the screen untouched when there is no user name. Otherwise it loads records with
     * identification 1 and toggles between the list and the empty-state text. It relies on
     * mAdpater, which initView creates in onCreate before onResume first runs.
     */
    private void updateInfo() {
        if (TextUtils.isEmpty(userInfo.getUserName())) {
            return;
        }
        identiList = StrangerContactDao.getInstance(this).getIdentiList(userInfo.getUserName(), 1);
        if (identiList != null && identiList.size() == 0) {
            activityBlacklistRecycler.setVisibility(View.GONE);
            activityBlacklistEmptyTv.setVisibility(View.VISIBLE);
        } else {
            activityBlacklistRecycler.setVisibility(View.VISIBLE);
            activityBlacklistEmptyTv.setVisibility(View.GONE);
            mAdpater.setNewData(identiList);
            mAdpater.notifyDataSetChanged();
        }
    }

    /**
     * Builds the title bar, the recycler with its divider, and the adapter that updateInfo and
     * submitContent later feed and refresh.
     */
    private void initView() {
        titleTv.setText("黑名单");
        titleImageRight.setVisibility(View.VISIBLE);
        titleImageRight.setBackgroundResource(R.mipmap.icon_add);
        activityBlacklistRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdpater = new BlackListAdapter();
        mAdpater.bindToRecyclerView(activityBlacklistRecycler);
        activityBlacklistRecycler.addItemDecoration(new SimpleDividerDecoration(this));
        // A child click on a row removes that row's number; position indexes identiList, so the
        // adapter data and identiList must stay in step.
        mAdpater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    showToast("登录无效，请重新登录");
                }
                deleteByPhone(position);
            }
        });
    }

    /**
     * Walks a copy of identiList and clears the blacklist mark on every entry one at a time, keyed
     * by phone number, then uploads what is still unsynced in a single request.
     */
    private void deleteAll() {
        List<StrangerContactsModel> indentiList = new ArrayList<StrangerContactsModel>();

        for (StrangerContactsModel item : identiList) {
            indentiList.add(item);
        }

        // Once the loop ends, item holds the last entry processed, or null when the list was
        // empty. Its identification is 0 by then, and that value selects the unsynced query below.
        StrangerContactsModel item = null;
        for (int i = 0; i < indentiList.size(); i++) {
            item = indentiList.get(i);
            item.setIdentification(0);
            item.setNick_name(item.getContractsName());
            item.setContractsNum(item.getContractsNum());
            item.setCurrentUser(userInfo.getUserName());
            StrangerContactDao.getInstance(getApplicationContext()).updateByPhoneNumber(item);
        }
        // 列表为空时没有可删除的号码
        if (item == null) {
            return;
        }
        // Reads all of the user's unsynced records with identification 0 in one query, so a single
        // POST covers every entry changed in the loop.
        List<BackUpModel> backUpModelList = StrangerContactDao.getInstance(mContext).getUnBackup(userInfo.getUserName(), item.getIdentification());
        if (backUpModelList.size()>0) {
            submitContent(backUpModelList);
        }
    }

    /**
     * position must lie inside identiList; it comes straight from the adapter click.
     */
    private void deleteByPhone(int position) {
        StrangerContactsModel item = identiList.get(position);
        // Identification 0 removes the number from the blacklist query, which asks only for
        // identification 1. Saving by phone number updates the existing row.
        item.setIdentification(0);
        item.setNick_name(item.getContractsName());
        item.setContractsNum(item.getContractsNum());
        item.setCurrentUser(userInfo.getUserName());
        StrangerContactDao.getInstance(getApplicationContext()).updateByPhoneNumber(item);
        /**
         * 每点击删除一次，备份一次信息到后台
         */

        List<BackUpModel> backUpModelList = StrangerContactDao.getInstance(mContext).getUnBackup(userInfo.getUserName(), item.getIdentification());
        // Logs how many unsynced records will be sent; zero means no request is made.
        LogUtils.e("blackList", "" + backUpModelList.size());
        if (backUpModelList.size()>0) {
            submitContent(backUpModelList);
        }
    }

    /**
     * Sends the unsynced records as one request: the list becomes JSON, is encrypted with
     * AESUtils, and goes under "datas" with the session id.
     */
    private void submitContent(final List<BackUpModel> list) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", userInfo.getSessionId());
        params.put("datas", AESUtils.encrypteContent(JSON.toJSONString(list)));

        String url = "https://api.example/api/strangeNumber/insert";
        HttpXUtils.postByMap(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An unparseable or null response ends the callback with no toast and no local
                // change.
                final HttpRespModel httpRespModel = JSON.parseObject(result, HttpRespModel.class);
                if (null == httpRespModel) {
                    return;
                }
                // Success only for status 0; otherwise the server's reason is shown.
                showToast(0 == httpRespModel.getMsg().getStatus() ? "删除成功" : httpRespModel.getMsg().getDesc());
                // Only status 0 marks records synced; any other status leaves the local rows
                // unsynced.
                if (0 == httpRespModel.getMsg().getStatus()) {
                    List<StrangerContactsModel> infoModels = new ArrayList<StrangerContactsModel>();
                    StrangerContactsModel infoModel = null;
                    // Each BackUpModel maps back to a contact key: content is the phone number and
                    // contentType is the identification. isUpdated 1 tells updateSyncStatus that
                    // these rows are now backed up.
                    for (BackUpModel item : list) {
                        infoModel = new StrangerContactsModel();
                        infoModel.setCurrentUser(userInfo.getUserName());
                        infoModel.setContractsNum(item.getContent());
                        infoModel.setIdentification(item.getContentType());
                        infoModel.setIsUpdated(1);
                        infoModels.add(infoModel);
                    }

                    StrangerContactDao.getInstance(mContext).updateSyncStatus(infoModels);
                    identiList.clear();
                    // Re-reads the blacklist after syncing, so the screen drops the removed
                    // numbers.
                    identiList.addAll(StrangerContactDao.getInstance(getApplicationContext()).getIdentiList(userInfo.getUserName(), 1));
                    // With no rows left, the empty-state text replaces the list.
                    if (identiList.size() == 0) {
                        activityBlacklistEmptyTv.setVisibility(View.VISIBLE);
                        activityBlacklistRecycler.setVisibility(View.GONE);
                    }
                    mAdpater.notifyDataSetChanged();
                }
            }

            // Network errors, cancellation and completion are ignored; after a failure the local
            // rows keep identification 0 but stay unsynced.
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

    /**
     * Dispatches the three bound clicks: back closes the screen, the add icon opens
     * BlackContractAddActivity through startActivityWithFinish, and the delete text removes every
     * listed number.
     */
    @OnClick({R.id.back, R.id.delete_blacklist_tv, R.id.title_image_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_image_right:
                startActivityWithFinish(BlackContractAddActivity.class);
                break;
            case R.id.delete_blacklist_tv:
                deleteAll();
                break;
        }
    }
}
