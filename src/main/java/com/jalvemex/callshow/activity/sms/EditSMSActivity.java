/*
 * Hosts two EditSMSFragment pages in a non-swiping pager that a two-button RadioGroup switches
 * between. If the launching intent has the edit-and-send action, both fragments get mode 2 and the
 * contact list from the "sendList" extra; otherwise they get mode 1 and no list. The first page
 * needs a login (a non-empty PublicStaticData.id): without one, the screen opens on the second
 * page, and choosing the first shows the login dialog instead. SEND_SMS permission is requested on
 * creation.
 */
package com.jalvemex.callshow.activity.sms;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.base.BasicActivity;
import com.jalvemex.callshow.bean.ContactsModel;
import com.jalvemex.callshow.dialog.AskLoginDialog;
import com.jalvemex.callshow.fragment.EditSMSFragment;
import com.jalvemex.callshow.utils.MPermissionUtils;
import com.jalvemex.callshow.utils.NoneScrollViewPager;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * Description:编辑短信的Activity
 */
@ContentView(R.layout.activity_edit_sms)
public class EditSMSActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton mRadioBtn1, mRadioBtn2;
    private RadioGroup mTabSelector;
    private NoneScrollViewPager mPager;

    /**
     * Holds exactly two fragments: index 0 is selected by the native-SMS button and index 1 by the
     * custom-SMS button.
     */
    private List<Fragment> pagerList = new ArrayList<>();

    private AskLoginDialog mDialog;

    /**
     * Taken from the "sendList" extra; null if the intent has no such extra.
     */
    private List<ContactsModel> contractModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //申请短信权限
        setPermission();
        // initView must come first: initData uses mPager and mRadioBtn2, and the listener must be
        // attached before initData checks a button.
        initView();
        initData();
    }

    private void initData() {
        String from = getIntent().getAction();
        contractModels = new ArrayList<>();
        contractModels = (List<ContactsModel>)getIntent().getSerializableExtra("sendList");
        // The first factory argument matches the tab (1 or 2); the second is 2 for this action and
        // 1 otherwise.
        if ("com.jalvemex.callshow.edit_and_send".equals(from)) {
            pagerList.add(EditSMSFragment.getInstantce(1, 2,contractModels));
            pagerList.add(EditSMSFragment.getInstantce(2, 2,contractModels));
        } else {
            pagerList.add(EditSMSFragment.getInstantce(1, 1,null));
            pagerList.add(EditSMSFragment.getInstantce(2, 1,null));
        }
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pagerList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pagerList.get(position);
            }
        });

        // Without an id, page 1 is shown; checking mRadioBtn2 also fires onCheckedChanged, which
        // selects the same page again.
        if (TextUtils.isEmpty(PublicStaticData.id)) {
            mPager.setCurrentItem(1, false);
            mRadioBtn2.setChecked(true);
        }
    }

    private void initView() {
        setTitleBar(R.string.edit_sms);
        mDialog = new AskLoginDialog(this);
        mTabSelector = (RadioGroup) findViewById(R.id.ll_rg_tab_selector);
        mPager = (NoneScrollViewPager) findViewById(R.id.ll_pager_content);
        mTabSelector.setOnCheckedChangeListener(this);
        mRadioBtn1 = (RadioButton) findViewById(R.id.rg_rbtn_native_sms);
        mRadioBtn2 = (RadioButton) findViewById(R.id.rg_rbtn_custom_sms);
    }

    private void setPermission() {
        // Request code 10; a grant does nothing further, and a denial shows the tips dialog.
        MPermissionUtils.requestPermissionsResult(EditSMSActivity.this, 10,
                new String[]{Manifest.permission.SEND_SMS},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(EditSMSActivity.this);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to MPermissionUtils, through which setPermission made its request.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rg_rbtn_custom_sms:
                mPager.setCurrentItem(1, false);
                break;
            case R.id.rg_rbtn_native_sms:
                // Re-checking mRadioBtn2 fires this listener again with the custom id, so the
                // pager stays on page 1.
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mDialog.showDialog();
                    mRadioBtn2.setChecked(true);
                } else {
                    mPager.setCurrentItem(0, false);
                }
                break;
        }
    }
}
