package com.jalvemex.callshow.ui.modules.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.view.NoneScrollViewPager;
import com.jalvemex.callshow.ui.view.dialog.AskLoginDialog;
import com.jalvemex.callshow.utils.PublicStaticData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * Layout comes from this annotation. initView looks up its views by id, so they must exist by the
 * time initView runs.
 */
@ContentView(R.layout.activity_edit_sms)
public class EditSMSActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup mTabSelector;
    private NoneScrollViewPager mPager;
    private AskLoginDialog mDialog;
    private RadioButton mRadioBtn1,mRadioBtn2;
    private List<ContactsModel> contractModels;

    private List<Fragment> pagerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData uses mPager and mRadioBtn2.
        initView();
        initData();
    }

    private void initData(){
        String action = getIntent().getAction();
        contractModels = new ArrayList<>();
        contractModels = (List<ContactsModel>) getIntent().getSerializableExtra("sendList");
        // The edit_and_send action builds both pages in send mode (work type 2) with the
        // "sendList" contacts. Otherwise both pages are in save mode with no contacts.
        if("com.jalvemex.callshow.edit_and_send".equals(action)){
            pagerList.add(EditSMSFragment.getInstantce(1,2,contractModels));
            pagerList.add(EditSMSFragment.getInstantce(2,2,contractModels));
        }else{
            pagerList.add(EditSMSFragment.getInstantce(1,1,null));
            pagerList.add(EditSMSFragment.getInstantce(2,1,null));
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
        // An empty id means not logged in. The native page is then blocked, so the custom page
        // opens first.
        if(TextUtils.isEmpty(PublicStaticData.id)){
            mPager.setCurrentItem(1,false);
            mRadioBtn2.setChecked(true);
        }
    }

    private void initView(){
        mDialog = new AskLoginDialog(EditSMSActivity.this);
        setTitleBar(R.string.edit_sms,R.drawable.icon_white_sms);
        mTabSelector = (RadioGroup) findViewById(R.id.ll_rg_tab_selector);
        mPager = (NoneScrollViewPager) findViewById(R.id.ll_pager_content);
        mTabSelector.setOnCheckedChangeListener(this);
        mRadioBtn1 = (RadioButton) findViewById(R.id.rg_rbtn_native_sms);
        mRadioBtn2 = (RadioButton) findViewById(R.id.rg_rbtn_custom_sms);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rg_rbtn_native_sms:
                // When logged out, the native tab shows the login prompt and re-checks the custom
                // tab. That re-enters this listener, so the pager stays on page 1.
                if(TextUtils.isEmpty(PublicStaticData.id)){
                    mDialog.showDialog();
                    mRadioBtn2.setChecked(true);
                }else{
                    mPager.setCurrentItem(0,false);
                }
                break;
            case R.id.rg_rbtn_custom_sms:
                mPager.setCurrentItem(1,false);
                break;
        }
    }
}
