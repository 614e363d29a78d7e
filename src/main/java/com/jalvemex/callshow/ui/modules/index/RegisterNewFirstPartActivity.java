/*
 * Runs the first step of merchant registration. It collects the phone account, SMS code, password
 * and merchant details, plus a county from a three-level region picker and a category from a
 * two-level industry picker, then validates them and starts RegisterSecondPartActivity with the
 * values as Intent extras. onCreate fires two GET requests that fill the province and industry
 * lists. onClick(View) records in currentType which picker is open and shows the shared
 * SpinnerWindow over the matching list, and onClick(int) uses currentType to apply the tapped row
 * and refill the child lists. Requesting a code locks the phone field and the button until the
 * server answers, and a successful request also starts a one-minute countdown on the button.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.OnItemClick;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.MainResultBean;
import com.jalvemex.callshow.model.RespAllCategoryModel;
import com.jalvemex.callshow.model.RespAllRegionModel;
import com.jalvemex.callshow.model.SpinnerModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.view.popupwindow.SpinnerWindow;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PhoneNumberChecker;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.EncrypteManager;
import com.jalvemex.callshow.utils.encryption.HashEncryption;
import com.jalvemex.callshow.utils.encryption.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册新流程
 */
@ContentView(R.layout.activity_register_new_part_necessary)
public class RegisterNewFirstPartActivity extends BasicActivity implements View.OnClickListener, OnItemClick {

    /**
     * 1 * 60 * 1000 = 60,000 ms; with TIME_INTERVAL at 1000 ms, onTick fires about once a second,
     * so the button counts down through the remaining seconds of one minute.
     */
    private static final int TOTAL_TIME = 1 * 60 * 1000;
    private static final int TIME_INTERVAL = 1000;

    // UI references.
    @ViewInject(R.id.ll_et_username)
    private MaterialEditText mUserName;

    @ViewInject(R.id.ll_et_verification_code)
    private MaterialEditText mVerCode;

    @ViewInject(R.id.ll_et_password)
    private MaterialEditText mPassword;

    @ViewInject(R.id.ll_et_password_confirm)
    private MaterialEditText mPswdConfirm;

    @ViewInject(R.id.ll_et_merchant_name)
    private MaterialEditText mMerchantName;

    @ViewInject(R.id.ll_et_contact_number)
    private MaterialEditText mContactNumber;

    @ViewInject(R.id.ll_et_merchant_address)
    private MaterialEditText mMerchantAddress;

    @ViewInject(R.id.ll_spinner_province_selector)
    private TextView mProvinceSelector;

    @ViewInject(R.id.ll_spinner_city_selector)
    private TextView mCitySelector;

    /**
     * The tag of this view holds the chosen county SpinnerModel. A null tag means no county is
     * selected, and checkInput treats that as missing information.
     */
    @ViewInject(R.id.ll_spinner_county_selector)
    private TextView mCountySelector;

    @ViewInject(R.id.ll_spinner_industry_selector)
    private TextView mIndustrySelector;

    /**
     * The tag holds the chosen category SpinnerModel, and null means no category is selected. It
     * is cleared whenever a different industry is picked.
     */
    @ViewInject(R.id.ll_spinner_category_selector)
    private TextView mCategorySelector;

    @ViewInject(R.id.ll_btn_get_ver_code)
    private Button mVerBtn;

    @ViewInject(R.id.ll_btn_next)
    private Button mNextStepBtn;

    // 三级地区数据列表
    private List<SpinnerModel> provinceData, cityData, countyData;
    // 行业及类别数据列表
    private List<SpinnerModel> industryData, categoryData;

    /**
     * Created once in onCreate and reused for every code request. It is started only when the
     * server reports status 0.
     */
    private MyCountDownTimer countTimer;

    /**
     * One popup is shared by all five selectors, and its adapter is swapped each time it opens.
     * currentType therefore has to be set before a row tap arrives in onClick(int).
     */
    private SpinnerWindow mPinnerWindow;

    /**
     * Tells onClick(int) which list the shared popup is currently showing, and so which selector
     * and child list to update.
     */
    private enum ServiceType {
        PROVINCE, CITY, COUNTY,
        INDUSTRY, CATEGORY
    }

    private ServiceType currentType = ServiceType.PROVINCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarWithTxtBtn(R.string.user_register,
                R.string.login_btn_login);
        countTimer = new MyCountDownTimer(TOTAL_TIME, TIME_INTERVAL);
        mPinnerWindow = new SpinnerWindow(this, this);
        // The lists must exist before the requests below are sent, because their callbacks add
        // results straight into provinceData and industryData.
        initData();
        // Region and category data are loaded once per creation. If either request fails, the
        // callback only logs it, and the matching picker opens on an empty list.
        requestAllRegions();
        requestAllCategory();
        initEvent();//点击事件
    }


    private void initData() {
        provinceData = new ArrayList<>();
        cityData = new ArrayList<>();
        countyData = new ArrayList<>();
        industryData = new ArrayList<>();
        categoryData = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown so that its callbacks no longer update the verification button after
        // the screen is left with the back key.
        countTimer.cancel();
        super.onBackPressed();
    }

    private void initEvent() {
        mNextStepBtn.setOnClickListener(this);
        mVerBtn.setOnClickListener(this);
        mProvinceSelector.setOnClickListener(this);
        mCitySelector.setOnClickListener(this);
        mCountySelector.setOnClickListener(this);

        mIndustrySelector.setOnClickListener(this);
        mCategorySelector.setOnClickListener(this);
    }

    @Override
    protected void onTextBtnClick() {
        // The title bar's text button (labelled with the login string) simply closes this screen
        // and returns to the previous one.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_btn_get_ver_code:
                getVertiCode();
                break;
            // Each selector case sets currentType before opening the window, so the tap is applied
            // to the matching list. A city or county list stays empty until its parent has been
            // chosen.
            case R.id.ll_spinner_province_selector:
                currentType = ServiceType.PROVINCE;
                mPinnerWindow.setAdapter(provinceData);
                mPinnerWindow.swtichWindow(mProvinceSelector);
                break;
            case R.id.ll_spinner_city_selector:
                currentType = ServiceType.CITY;
                mPinnerWindow.setAdapter(cityData);
                mPinnerWindow.swtichWindow(mCitySelector);
                break;
            case R.id.ll_spinner_county_selector:
                currentType = ServiceType.COUNTY;
                mPinnerWindow.setAdapter(countyData);
                mPinnerWindow.swtichWindow(mCountySelector);
                break;
            case R.id.ll_spinner_industry_selector:
                currentType = ServiceType.INDUSTRY;
                mPinnerWindow.setAdapter(industryData);
                mPinnerWindow.swtichWindow(mIndustrySelector);
                break;
            case R.id.ll_spinner_category_selector:
                currentType = ServiceType.CATEGORY;
                mPinnerWindow.setAdapter(categoryData);
                mPinnerWindow.swtichWindow(mCategorySelector);
                break;
            case R.id.ll_btn_next:
                checkInput();
                break;

        }
    }

    /**
     * Validates the trimmed phone text first. On success it makes the phone field non-focusable
     * and disables the button before the request, so a second request cannot be sent while one is
     * pending. requestVerCode's callbacks undo this on failure.
     */
    private void getVertiCode() {
        if (!PhoneNumberChecker.isPhoneNumber(mUserName.getText()
                .toString().trim())) {
            showSnackbar(R.string.register_invalid_phonenumber);

        } else {
            mUserName.setFocusable(false);
            mUserName.setFocusableInTouchMode(false);
            mVerBtn.setEnabled(false);
            requestVerCode();
        }
    }

    /**
     * 输入检查
     */
    private void checkInput() {
        String registerAccount = getTrimString(mUserName);
        String registerVerCode = getTrimString(mVerCode);
        String registerPassword = getTrimString(mPassword);
        String registerPasswordConfirm = getTrimString(mPswdConfirm);
        String registerMerchantName = getTrimString(mMerchantName);
        String registerContactNumber = getTrimString(mContactNumber);
        String registerMerchantAddress = getTrimString(mMerchantAddress);
        // All seven trimmed text fields must be non-empty, and both leaf tags must be set. A
        // county or category tag can only exist after its parents were picked, so the province,
        // city and industry choices are covered by these two checks.
        if (TextUtils.isEmpty(registerAccount)
                || TextUtils.isEmpty(registerVerCode)
                || TextUtils.isEmpty(registerPassword)
                || TextUtils.isEmpty(registerPasswordConfirm)
                || TextUtils.isEmpty(registerMerchantName)
                || TextUtils.isEmpty(registerContactNumber)
                || TextUtils.isEmpty(registerMerchantAddress)
                || mCountySelector.getTag() == null
                || mCategorySelector.getTag() == null) {
            showToast(R.string.register_info_missing);
        } else if (!PhoneNumberChecker.isPhoneNumber(registerAccount)) {
            showSnackbar(R.string.register_invalid_phonenumber);

        } else if (!registerPassword.equals(registerPasswordConfirm)) {
            showSnackbar(R.string.register_invalid_conflict_password);

        } else if (!SystemUtils.isStringFormatCorrect(registerPasswordConfirm)) {
            showSnackbar(R.string.register_invalid_password);
        } else {
            Intent intent = new Intent(mContext, RegisterSecondPartActivity.class);
            intent.putExtra("telphone", registerAccount);
            // The password is put into the intent only in hashed form: SHA-256 through
            // HashEncryption under "password", and the MD5Util result under "sssha". The typed
            // plain text is never added as an extra.
            EncrypteManager manager = EncrypteManager
                    .getInsance(new HashEncryption("SHA-256"));
            String encryptedPswd = manager
                    .encrypteContent(registerPassword);

            intent.putExtra("password", encryptedPswd);
            intent.putExtra("sssha", MD5Util.encrypt(registerPassword) + "");
            intent.putExtra("companyName", registerMerchantName);

            intent.putExtra("phone", registerContactNumber);
            intent.putExtra("code", registerVerCode);
            // The casts hold because the only code that sets these tags is onClick(int), and it
            // always stores SpinnerModel objects there.
            intent.putExtra("regionCode", ((SpinnerModel) (mCountySelector.getTag())).getCode());
            intent.putExtra("categoryCode", ((SpinnerModel) (mCategorySelector.getTag())).getCode());
            intent.putExtra("address", registerMerchantAddress);
            startActivity(intent);

        }
    }

    /**
     * A shared field that is reused by each verification-code request. It is cleared first, so
     * values from an earlier request do not carry over.
     */
    Map<String, Object> requestParams = new HashMap<String, Object>();

    /**
     * 请求验证码
     */
    private void requestVerCode() {
        if (requestParams.size() > 0) {
            requestParams.clear();
        }
        requestParams.put("telphone", mUserName.getText().toString().trim());
        requestParams.put("smsType", "1");
        SystemUtils.showPD(RegisterNewFirstPartActivity.this);
        HttpXUtils.postByMap("https://callshow.example/api/register/validate", requestParams,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        MainResultBean resultBean = JSON.parseObject(result, MainResultBean.class);
                        showToast(resultBean.getMsg().getDesc());
                        // Status 0 counts as sent. The countdown starts and the button stays
                        // disabled until MyCountDownTimer.onFinish. Any other status shows the
                        // server's description and unlocks the phone field and the button right
                        // away.
                        if (resultBean.getMsg().getStatus() == 0) {
                            countTimer.start();
                        } else {
                            mUserName.setFocusable(true);
                            mUserName.setFocusableInTouchMode(true);
                            mVerBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network or server error, the phone field and the button are
                        // unlocked so the user can correct the number or try again.
                        showToast("发送失败");
                        mUserName.setFocusable(true);
                        mUserName.setFocusableInTouchMode(true);
                        mVerBtn.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }


                    @Override
                    public void onFinished() {
                        // xUtils calls onFinished after success, error or cancel, so the progress
                        // dialog shown before the request is always dismissed here.
                        SystemUtils.dismissPD();
                    }

                });
    }

    private void requestAllRegions() {
        RequestParams params = new RequestParams("https://callshow.example/api/common/getAllRegion");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", result);
                // A parse failure is caught and only logged. provinceData then stays empty and the
                // region pickers show nothing.
                try {
                    RespAllRegionModel allRegion = JSON.parseObject(result, RespAllRegionModel.class);
                    // Only the top-level provinces are stored. Cities and counties are taken later
                    // from getChildren of the chosen province and city.
                    provinceData.addAll(allRegion.getData().getRegion());
                } catch (Exception e) {
                    Log.e("onSuccess", "解析失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError", ex.toString());
            }

            //主动调用取消请求的回调方法
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    private void requestAllCategory() {
        RequestParams params = new RequestParams("https://callshow.example/api/common/getAllCategory");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess", result);
                RespAllCategoryModel allCateogory = JSON.parseObject(result, RespAllCategoryModel.class);
                // Only industries are stored at top level. Categories are copied from the chosen
                // industry's children in onClick(int).
                industryData.addAll(allCateogory.getData().getCategory());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("onError", ex.getMessage());
            }

            //主动调用取消请求的回调方法
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }


    /**
     * Called by SpinnerWindow with the index of the tapped row in the list it was given, which is
     * the list matching currentType. For example, picking province 2 shows its name, resets the
     * city and county labels to their hints, clears the county tag, empties countyData and
     * replaces cityData with province 2's children, so a stale county can never be submitted.
     */
    @Override
    public void onClick(int position) {
        switch (currentType) {
            case PROVINCE:
                mProvinceSelector.setText(provinceData.get(position).getName());
                mCitySelector.setText(R.string.city_hint);
                mCountySelector.setText(R.string.county_hint);
                mCountySelector.setTag(null);
                cityData.clear();
                countyData.clear();
                cityData.addAll(provinceData.get(position).getChildren());
                break;
            case CITY:
                mCitySelector.setText(cityData.get(position).getName());
                // A new city clears the county list, label and tag, because the previous county
                // may belong to another city. The city itself is never stored as a tag; only the
                // county tag is sent.
                countyData.clear();
                mCountySelector.setText(R.string.county_hint);
                mCountySelector.setTag(null);
                countyData.addAll(cityData.get(position).getChildren());
                break;
            case COUNTY:
                mCountySelector.setText(countyData.get(position).getName());
                // Storing the whole model lets checkInput read its code later, and a non-null tag
                // marks the region choice as complete.
                mCountySelector.setTag(countyData.get(position));
                break;
            case INDUSTRY:
                mIndustrySelector.setText(industryData.get(position).getName());
                mCategorySelector.setText(R.string.category_hint);
                // Changing the industry drops any earlier category, because that category came
                // from the previous industry's children.
                mCategorySelector.setTag(null);
                categoryData.clear();
                categoryData.addAll(industryData.get(position).getChildren());
                break;
            case CATEGORY:
                mCategorySelector.setText(categoryData.get(position).getName());
                mCategorySelector.setTag(categoryData.get(position));
                break;
        }
        // The popup closes after every choice. The next selector click swaps its adapter and
        // reopens it.
        mPinnerWindow.dismiss();
    }

    /**
     * An inner class, so its callbacks can update mVerBtn directly. The single instance is created
     * in onCreate.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * 计时器初始化
         *
         * @param millisInFuture    计时长度（ms）
         * @param countDownInterval 计数间隔（ms）
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() // 计时完毕时触发
        {
            // When the minute runs out, the button is enabled again with the re-get label, so a
            // new code can be requested.
            mVerBtn.setEnabled(true);
            mVerBtn.setText(R.string.register_re_get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) // 计时过程显示
        {
            // The remaining whole seconds are shown through integer division; for example, 59,400
            // ms left gives 59 in the hint string.
            mVerBtn.setText(getResources().getString(
                    R.string.register_sending_vercode_hint, millisUntilFinished / 1000));
        }
    }

}
