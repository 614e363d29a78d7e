/*
 * Home screen that sends taps on its SMS, card and personal-center tiles to other activities. The
 * card and center tiles need a login (a non-empty PublicStaticData.id); without one a login prompt
 * appears. On creation it either shows the protocol dialog, while "protocl_result" in the private
 * "sms_config" preferences is not true, or, for a logged-in user, compares the stored card and SMS
 * end times with the clock and may show a renewal prompt. onResume repeats that expiry check once
 * after each login signalled through PublicStaticData.isLogin. Both dialogs report button presses
 * through onClick.
 */
package com.jalvemex.callshow.ui.modules.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.LocationCityGetBean;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;
import com.jalvemex.callshow.ui.modules.card.EditCardActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.modules.personal.MyCenterActivity;
import com.jalvemex.callshow.ui.modules.sms.SMSSettingActivity;
import com.jalvemex.callshow.ui.view.dialog.AskCallDialog;
import com.jalvemex.callshow.ui.view.dialog.AskLoginDialog;
import com.jalvemex.callshow.ui.view.dialog.TwoChoiceDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 注释：主界面
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener,
        Definition {
    /**
     * Renewal prompt; its yes button opens ChargeCenterActivity and its no button only dismisses
     * it (see onClick).
     */
    private AskCallDialog mDialog;
    /**
     * Static, so it is shared across instances and replaced each time onCreate runs; shown when
     * the card or center tile is tapped while PublicStaticData.id is empty.
     */
    private static AskLoginDialog mAskDialog;
    /**
     * Multi-flag values for mProtocolDialog: PROTOCOL means it shows the agreement, QUIT means it
     * shows the disagree notice whose OK exits the app.
     */
    private static final int DIALOG_FLAG_PROTOCOL = 1;
    private static final int DIALOG_FLAG_QUIT = 2;
    /**
     * Created with DIALOG_FLAG_PROTOCOL, so the first OK or cancel press is handled as the
     * agreement step.
     */
    private TwoChoiceDialog mProtocolDialog;

    /**
     * Private "sms_config" preferences holding the agreement flag, the "native_user_name" value
     * used as a key prefix, and the per-user end times.
     */
    private SharedPreferences mSP;
    private LinearLayout mCenterLay, mCardLay, mSmsLay, mSmsBottomLay;
    // 检测前台
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_new_main);
        // Both dialogs receive this activity as a constructor argument, and their button ids are
        // dispatched in onClick below.
        mDialog = new AskCallDialog(NewMainActivity.this, NewMainActivity.this);
        mProtocolDialog = new TwoChoiceDialog(NewMainActivity.this,
                DIALOG_FLAG_PROTOCOL, NewMainActivity.this);
        // Must be opened before initDatas, which reads the agreement flag and end times from it.
        mSP = getSharedPreferences("sms_config", Context.MODE_PRIVATE);
        initView();
        initDatas();
        //如果是登录了，去服务器获取配置信息
        if(!TextUtils.isEmpty(PublicStaticData.id)){
        	// Only a logged-in user (non-empty id) triggers the service's get_user_config action.
        	Intent intent = new Intent(mContext,
                    CallShowService.class);
            intent.setAction("com.callshow.action.get_user_config");
            startService(intent);
        }
        
        mAskDialog = new AskLoginDialog(NewMainActivity.this);
    }
    
    /**
     * Posts the coordinates as one "locations" body field in longitude,latitude order, e.g. lng
     * 116.4 and lat 39.9 give "116.4,39.9". On a reply whose code is 0 it stores city id, city
     * name and both coordinates (as strings) in PublicStaticData; cancellation, errors and
     * unparsable replies leave those fields unchanged.
     */
    protected void getAdress(final double lng,final double lat){
    	RequestParams params = new RequestParams("https://location.callshow.example/api/v1/location");
    	params.addBodyParameter("locations", lng+","+lat);
    	x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("onSuccess",result);
				try {
					LocationCityGetBean bean = JSON.parseObject(result, LocationCityGetBean.class);
					if (bean.getCode()==0) {
						PublicStaticData.cityId = bean.getCityid();
						PublicStaticData.cityName = bean.getCityname();
						PublicStaticData.longitude = lng+"";
						PublicStaticData.latitude = lat+"";
					}
				} catch (Exception e) {
				}
			}
		});
    	
    }

    /**
     * Both new_main_sms_lay and main_activity_sms_lay open the SMS settings; the card and center
     * tiles go through the login check in onClick.
     */
    private void initView() {
        mSmsLay = (LinearLayout) findViewById(R.id.new_main_sms_lay);
        mSmsBottomLay = (LinearLayout) findViewById(R.id.main_activity_sms_lay);
        mCenterLay = (LinearLayout) findViewById(R.id.main_activity_center_lay);
        mCardLay = (LinearLayout) findViewById(R.id.main_activity_card_lay);
        mSmsLay.setOnClickListener(this);
        mCenterLay.setOnClickListener(this);
        mCardLay.setOnClickListener(this);
        mSmsBottomLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.new_main_sms_lay:
            startActivity(SMSSettingActivity.class);
            break;
        case R.id.main_activity_sms_lay:
            startActivity(SMSSettingActivity.class);
            break;
        case R.id.main_activity_card_lay:
            if(TextUtils.isEmpty(PublicStaticData.id)){
               mAskDialog.showDialog();
            }else{
                startActivity(EditCardActivity.class);
            }
            break;
        case R.id.main_activity_center_lay:
            if(TextUtils.isEmpty(PublicStaticData.id)){
                mAskDialog.showDialog();
            }else{
                startActivity(MyCenterActivity.class);
            }
            break;
        // Buttons of the renewal dialog mDialog.
        case R.id.ask_call_dialog_layout_yes:
            mDialog.dismiss();
            startActivity(ChargeCenterActivity.class);
            break;
        case R.id.ask_call_dialog_layout_no:
            mDialog.dismiss();
            break;
        // Buttons of mProtocolDialog; what they do depends on its current multi-flag.
        case R.id.dialog_btn_ok:
            handleOk();
            break;
        case R.id.dialog_btn_cancle:
            handleCancel();
            break;

        default:
            break;
        }
    }

    /**
     * Runs once from onCreate. Without a stored agreement it only schedules the protocol dialog;
     * the expiry check runs only when the agreement was already accepted and the user is logged
     * in.
     */
    private void initDatas() {
        // userInfo is refreshed here and again in onResume from the logged-in user record.
        userInfo = UserInfoDao.getInstance(NewMainActivity.this)
                .getLoginUserInfo();
        //只从配置文件中取协议认证的信息
        if (!mSP.getBoolean("protocl_result", false)) {// 弹出协议
            // The Handler is created on the main thread, so the dialog is posted to its looper and
            // appears 1000 ms after creation rather than inside onCreate.
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mProtocolDialog
                    .showLoadingWithHTML(
                          getString(R.string.Protocol_content),
                          getString(R.string.choose_button_agree),
                          getString(R.string.choose_button_cancel));
                    
                }
            }, 1000);
          
        } else {
        	//如果已经登录并且，有到期信息时
            if(!TextUtils.isEmpty(PublicStaticData.id)){
            	//用户登录成功并且存有到期信息
            	if(!TextUtils.isEmpty(mSP.getString(mSP.getString(
                        "native_user_name", "") + "CARDENDTIME", ""))
                && !TextUtils.isEmpty(mSP.getString(mSP.getString(
                        "native_user_name", "") + "ENDTIME", ""))){
            		//判断名片结束日期
                    long recordC = Long.valueOf(mSP.getString(mSP.getString(
                            "native_user_name", "") + "CARDENDTIME", ""));
                    //判断短信结束日期
                    long recordS = Long.valueOf(mSP.getString(mSP.getString(
                            "native_user_name", "") + "ENDTIME", ""));
                    // recordC and recordS are millisecond timestamps read from keys made of the
                    // "native_user_name" value plus "CARDENDTIME" or "ENDTIME"; both must be
                    // non-empty to get here. A negative difference from now means already expired.
                    long curTime = System.currentTimeMillis();
                    long recordSTime = recordS - curTime;
                    long recordCTime = recordC - curTime;
                    // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, small
                    // enough for int arithmetic before widening to long.
                    long remindTime = 7 * 24 * 60 * 60 * 1000;
                    LogUtils.e("提醒时间", remindTime + "");
                    //两个时间相等时
                    if (recordC == recordS){
                    	// Equal end times are treated as one combined service: warn inside the
                    	// 7-day window or report it as expired. E.g. an end 3 days away gives
                    	// recordSTime 259,200,000, below remindTime, so the dated prompt shows. A
                    	// difference of exactly 0 matches no branch and shows nothing.
                    	if (recordSTime > 0 && recordSTime < remindTime) {
                            mDialog.showDialog("挂机短信+手机名片业务将于" + SystemUtils.GetDate(recordS)
                                    + "到期，是否现在续费？");
                        }else if(recordSTime < 0){
                        	mDialog.showDialog("挂机短信+手机名片业务已到期，是否现在续费？");
                        }
                    }else{
                    	// Different end times: an expired SMS time alone triggers the combined
                    	// expired prompt, whatever the card time is.
                    	if(recordSTime<0){
                    		mDialog.showDialog("挂机短信+手机名片业务已到期，是否现在续费？");
                    	}else if (recordSTime > 0 && recordSTime < remindTime) {
                            // SMS ends within 7 days: a prompt appears only if the card has
                            // expired or also ends within 7 days. Example: SMS in 3 days and card
                            // 1 day ago yields the card-expired, SMS-dated prompt; a card 30 days
                            // away yields none.
                            if (recordCTime < 0) {
                                mDialog.showDialog("手机名片业务已到期，挂机短信业务将于"
                                        + SystemUtils.GetDate(recordS)
                                        + "到期，是否现在续费？");
                            }else if(recordCTime > 0 && recordCTime < remindTime){
                            	mDialog.showDialog("挂机短信业务将于"
                                        + SystemUtils.GetDate(recordS)
                                        + "到期，手机名片业务将于"
                                        + SystemUtils.GetDate(recordC)
                                        + "到期，是否现在续费？");
                            }
                        }else if (recordSTime > remindTime) {
                            // SMS more than 7 days away: only the card's state can trigger a
                            // prompt.
                            if (recordCTime < 0) {
                                mDialog.showDialog("手机名片业务已到期，是否现在续费？");
                            }else if(recordCTime > 0 && recordCTime < remindTime){
                            	mDialog.showDialog("手机名片业务将于"
                                        + SystemUtils.GetDate(recordC)
                                        + "到期，是否现在续费？");
                            }
                        }
                    }
                    
            	}
            	
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Public static flag other code can read to know this screen is visible; cleared in
        // onPause.
        isForeground = true;
        userInfo = UserInfoDao.getInstance(NewMainActivity.this)
                .getLoginUserInfo();
        // PublicStaticData.isLogin acts as a one-shot signal: cleared here so the expiry check
        // below runs once after a login, not on every resume.
        if(PublicStaticData.isLogin){
            PublicStaticData.isLogin=false;
            if(!TextUtils.isEmpty(PublicStaticData.id)){
                //判断是否同意协议
                boolean protocl_result = mSP.getBoolean("protocl_result", false);
                // From here on the checks and prompts match those in initDatas, but only after the
                // agreement has been accepted.
                if (protocl_result) {
                    //判断是否有到期时间
                    if(!TextUtils.isEmpty(mSP.getString(mSP.getString(
                            "native_user_name", "") + "CARDENDTIME", ""))
                    && !TextUtils.isEmpty(mSP.getString(mSP.getString(
                            "native_user_name", "") + "ENDTIME", ""))){
                        //判断名片结束日期
                        long recordC = Long.valueOf(mSP.getString(mSP.getString(
                                "native_user_name", "") + "CARDENDTIME", ""));
                        //判断短信结束日期
                        long recordS = Long.valueOf(mSP.getString(mSP.getString(
                                "native_user_name", "") + "ENDTIME", ""));
                        long curTime = System.currentTimeMillis();
                        long recordSTime = recordS - curTime;
                        long recordCTime = recordC - curTime;
                        long remindTime = 7 * 24 * 60 * 60 * 1000;
                        LogUtils.e("提醒时间", remindTime + "");
                      //两个时间相等时
                        if (recordC == recordS){
                        	if (recordSTime > 0 && recordSTime < remindTime) {
                                mDialog.showDialog("挂机短信+手机名片业务将于" + SystemUtils.GetDate(recordS)
                                        + "到期，是否现在续费？");
                            }else if(recordSTime < 0){
                            	mDialog.showDialog("挂机短信+手机名片业务已到期，是否现在续费？");
                            }
                        }else{
                        	if(recordSTime<0){
                        		mDialog.showDialog("挂机短信+手机名片业务已到期，是否现在续费？");
                        	}else if (recordSTime > 0 && recordSTime < remindTime) {
                                if (recordCTime < 0) {
                                    mDialog.showDialog("手机名片业务已到期，挂机短信业务将于"
                                            + SystemUtils.GetDate(recordS)
                                            + "到期，是否现在续费？");
                                }else if(recordCTime > 0 && recordCTime < remindTime){
                                	mDialog.showDialog("挂机短信业务将于"
                                            + SystemUtils.GetDate(recordS)
                                            + "到期，手机名片业务将于"
                                            + SystemUtils.GetDate(recordC)
                                            + "到期，是否现在续费？");
                                }
                            }else if (recordSTime > remindTime) {
                                if (recordCTime < 0) {
                                    mDialog.showDialog("手机名片业务已到期，是否现在续费？");
                                }else if(recordCTime > 0 && recordCTime < remindTime){
                                	mDialog.showDialog("手机名片业务将于"
                                            + SystemUtils.GetDate(recordC)
                                            + "到期，是否现在续费？");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * OK on the agreement step persists acceptance; OK on the quit step stores the flag as false
     * and exits through UIPublisher. commit() writes synchronously, so the flag is saved before
     * exit runs.
     */
    private void handleOk() {
        if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_PROTOCOL) {// 协议
            mProtocolDialog.dismiss();
            mSP.edit().putBoolean("protocl_result", true).commit();
        } else if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_QUIT) {// 退出
            mProtocolDialog.dismiss();
            mSP.edit().putBoolean("protocl_result", false).commit();
            UIPublisher.getInstance().exit();
        }
    }

    /**
     * Cancel toggles between the two steps: from the agreement it shows the disagree notice and
     * switches to QUIT; from the quit step it shows the agreement again and switches back to
     * PROTOCOL.
     */
    private void handleCancel() {
        if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_PROTOCOL) {// 协议不同意
            mProtocolDialog.dismiss();
            mProtocolDialog.showLoading(R.string.protocol_disagree_content,
                    R.string.choose_button_ok, R.string.choose_button_cancel);
            // The flag is read only on the next button press, so setting it after showing the
            // dialog is enough.
            mProtocolDialog.setMultiFlag(DIALOG_FLAG_QUIT);
        } else if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_QUIT) {
            mProtocolDialog.dismiss();
            mProtocolDialog
                    .showLoadingWithHTML(
                            getString(R.string.Protocol_content),
                            getString(R.string.choose_button_agree),
                            getString(R.string.choose_button_cancel));
            mProtocolDialog.setMultiFlag(DIALOG_FLAG_PROTOCOL);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the home screen stays
        // alive.
        moveTaskToBack(true);
    }

}
