/*
 * Home screen that plays staggered entrance animations and routes the three bottom icons to SMS
 * settings, card editing and the personal center. Card editing and the personal center open only
 * when PublicStaticData.id holds a session id. Until the user accepts the agreement, a dialog
 * shows it; acceptance is stored as "protocl_result" in the "sms_config" preferences and checked
 * again in initDatas and onResume. The dialog switches between agreement content and
 * quit-confirmation content through its multi flag. This activity is the dialog's click listener,
 * so onClick forwards its buttons to handleOk and handleCancel.
 */
package com.jalvemex.callshow.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.card.EditCardActivity;
import com.jalvemex.callshow.activity.my.MyCenterActivity;
import com.jalvemex.callshow.activity.sms.SMSSettingActivity;
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.base.Definition;
import com.jalvemex.callshow.bean.LocationCityGetBean;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.dialog.AskLoginDialog;
import com.jalvemex.callshow.dialog.TwoChoiceDialog;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.UIPublisher;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		Definition {
	/**
	 * Values of the protocol dialog's multi flag. They record which content it shows, and so what
	 * its OK and cancel buttons mean.
	 */
	private static final int DIALOG_FLAG_PROTOCOL = 1;
	private static final int DIALOG_FLAG_QUIT = 2;
	private ImageView mMyIv,mSmsIv,mCardIv,mGif;
	/**
	 * Shown instead of opening card editing or the personal center when PublicStaticData.id is
	 * empty.
	 */
	private static AskLoginDialog mAskDialog;
	private LinearLayout mBottomLay;
	private TwoChoiceDialog mProtocolDialog;
	/**
	 * Public and static, so it can be read without an instance; true only between onResume and
	 * onPause.
	 */
	public static boolean isForeground = false;
	private SharedPreferences mSP;
	private ImageView mCenterText1,mCenterText2,mCenterText3;
	/**
	 * Length in milliseconds of each slide-in, and the base for the delays that stagger the three
	 * centre texts.
	 */
	private final int ANIMATION_TIME = 2 * 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_main);
		// initView must run first because initDatas reads mSP and mProtocolDialog, which initView
		// creates.
		initView();
		initDatas();
		// With a session id present, asks CallShowService to fetch the user's configuration
		// through the get_user_config action.
		if (!TextUtils.isEmpty(PublicStaticData.id)){
			Intent intent = new Intent(mContext,CallShowService.class);
			intent.setAction("com.callshow.action.get_user_config");
			startService(intent);
		}
	}
	/**
	 * Posts the coordinates to a geolocation service as one "longitude,latitude" field. On a
	 * response with code 0 it stores the city id, the city name and both coordinates in
	 * PublicStaticData. Errors, cancellation and parse exceptions change nothing, so the previous
	 * values stay.
	 */
	protected void getAdress(final double longitude, final double latitude) {
		RequestParams params = new RequestParams(
				"https://geo.example/api/v1/location");
		params.addBodyParameter("locations", longitude+","+latitude);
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
				LogUtils.e("onSuccess", result);
				try {
					LocationCityGetBean bean = JSON.parseObject(result,LocationCityGetBean.class);
					if (bean.getCode()==0) {
						PublicStaticData.cityId = bean.getCityid();
						PublicStaticData.cityName = bean.getCityname();
						// Concatenating with "" gives Double.toString, for example 116.4 becomes
						// "116.4".
						PublicStaticData.longitude = longitude+"";
						PublicStaticData.latitude = latitude+"";
					}
				} catch (Exception e) {
				}
			}
		});
	}
	private void initView() {
		mProtocolDialog = new TwoChoiceDialog(this,DIALOG_FLAG_PROTOCOL,this);
		mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
		mAskDialog = new AskLoginDialog(this);
		mBottomLay = (LinearLayout) findViewById(R.id.main_activity_bottom_lay);
		mGif = (ImageView) findViewById(R.id.main_activity_bg_gif);

		mSmsIv = (ImageView) findViewById(R.id.main_activity_sms_iv);
		mCardIv = (ImageView) findViewById(R.id.main_activity_card_iv);
		mMyIv = (ImageView) findViewById(R.id.main_activity_my_iv);
		mCenterText1 = (ImageView) findViewById(R.id.activity_main_text1);
		mCenterText2 = (ImageView) findViewById(R.id.activity_main_text2);
		mCenterText3 = (ImageView) findViewById(R.id.activity_main_text3);

		mSmsIv.setOnClickListener(this);
		mCardIv.setOnClickListener(this);
		mMyIv.setOnClickListener(this);
		// Texts 2 and 3 start hidden and are revealed by the delayed runnables below, so only text
		// 1 is visible at first.
		mCenterText2.setVisibility(View.INVISIBLE);
		mCenterText3.setVisibility(View.INVISIBLE);

		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.main_rotation);
		mGif.startAnimation(operatingAnim);


		final Animation translateAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.item_animation_from_left);
		translateAnimation.setDuration(ANIMATION_TIME);
		mCenterText1.startAnimation(translateAnimation);

		// The sequence is text 1 at 0 ms, text 2 at 1000 ms and text 3 at 2000 ms. Text 3 reuses
		// the left-slide animation object once text 1's run has ended.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCenterText1.clearAnimation();
				mCenterText3.setVisibility(View.VISIBLE);
				mCenterText3.startAnimation(translateAnimation);
			}
		}, ANIMATION_TIME);

		// Text 2 slides in from the right, starting at ANIMATION_TIME / 2 = 1000 ms, halfway
		// through text 1's slide.
		final Animation translateAnimation2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.item_animation_from_right);
		translateAnimation2.setDuration(ANIMATION_TIME);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCenterText2.setVisibility(View.VISIBLE);
				mCenterText2.startAnimation(translateAnimation2);
			}
		}, ANIMATION_TIME / 2);

		// 加载布局动画文件
		Animation layoutAnimation = AnimationUtils.loadAnimation(this, R.anim.main_layout_bottom_in);
		LayoutAnimationController lac = new LayoutAnimationController(layoutAnimation);
		// 设置动画的延迟
		lac.setDelay(0.5F);
		// 设置动画显示顺序,比如倒叙等
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// The layout animation plays on the bar's first layout pass, bringing in each bottom icon
		// in order.
		mBottomLay.setLayoutAnimation(lac);

		// Sizes the bottom bar to a quarter of the screen height, for example 480 px on a 1920 px
		// display. The cast requires the bar's parent to be a RelativeLayout.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLay.getLayoutParams();
		lp.height = metrics.heightPixels / 4;
		mBottomLay.setLayoutParams(lp);
	}
	@Override
	public void onClick(View v) {
		// Handles both the bottom icons and the protocol dialog's buttons, because the dialog was
		// given this activity as its listener.
		switch (v.getId()) {
		case R.id.dialog_btn_cancle:
			handleCancel();
			break;
		case R.id.dialog_btn_ok:
			handleOk();
			break;
		case R.id.main_activity_sms_iv://短信设置
			startActivity(SMSSettingActivity.class);
			break;
		case R.id.main_activity_card_iv://秀卡设置
			LogUtils.e("login", mSP.getString("13800000000"+"ENDTIME", "a")+mSP.getString("13800000000"+"CARDENDTIME", "b"));
			// Without a session id the login prompt appears and card editing does not open.
			if(TextUtils.isEmpty(PublicStaticData.id)){
				mAskDialog.showDialog();
				return;
			}
			startActivity(EditCardActivity.class);
			break;
		case R.id.main_activity_my_iv://我的中心
			if(TextUtils.isEmpty(PublicStaticData.id)){
				mAskDialog.showDialog();
				return;
			}
			startActivity(MyCenterActivity.class);
			break;
		}
	}
	private void initDatas() {
		// userInfo is inherited from BaseActivity and is reloaded from the stored login record
		// here and again in each onResume.
		userInfo = UserInfoDao.getInstance(this).getLoginUserInfo();
		// Until the agreement has been accepted, its dialog appears 1000 ms after every start.
		if (!mSP.getBoolean("protocl_result", false)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mProtocolDialog.showLoadingWithHTML(getString(R.string.Protocol_content),
							getString(R.string.choose_button_agree),
							getString(R.string.choose_button_cancel));
				}
			}, 1000);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		userInfo = UserInfoDao.getInstance(this).getLoginUserInfo();
		// isLogin is cleared before the checks, so the block runs once per login and not on later
		// resumes.
		if (PublicStaticData.isLogin) {
			PublicStaticData.isLogin = false;
			if(!TextUtils.isEmpty(PublicStaticData.id)){
				if (mSP.getBoolean("protocl_result", false)) {
					if (!TextUtils.isEmpty(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", ""))
							&& !TextUtils.isEmpty(mSP.getString(mSP.getString("native_user_name", "") + "ENDTIME", ""))) {
						// The card and SMS end times are millisecond strings stored under keys
						// built from the saved native_user_name. Both were checked non-empty just
						// above, but Long.valueOf still throws NumberFormatException on any text
						// that is not a number.
						long cardTime = Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", ""));
						long smsTime = Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "ENDTIME", ""));
						long currentTime = System.currentTimeMillis();
						// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week, which still fits in
						// an int.
						long mWeekTime = 7 * 24 * 60 * 60 * 1000;
						LogUtils.e("提醒时间",mWeekTime+"");
					}
				}
			}
		}
	}
	@Override
	protected void onPause() {
		isForeground  = false;
		super.onPause();
	}
	/**
	 * OK in agreement mode saves acceptance and closes the dialog. OK in quit mode saves refusal
	 * and exits the app through UIPublisher. commit writes synchronously, so the value is stored
	 * before the exit.
	 */
	private void handleOk() {
		if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_PROTOCOL) {
			mProtocolDialog.dismiss();
			mSP.edit().putBoolean("protocl_result", true)
					.commit();
		} else if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_QUIT) {
			mProtocolDialog.dismiss();
			mSP.edit().putBoolean("protocl_result", false)
					.commit();
			UIPublisher.getInstance().exit();
		}
	}
	
	/**
	 * Cancel flips the dialog between its two contents: refusing the agreement shows the quit
	 * confirmation, and cancelling that shows the agreement again. The user can leave the loop
	 * only by agreeing or by confirming the quit.
	 */
	private void handleCancel() {
		if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_PROTOCOL) {
			mProtocolDialog.dismiss();
			mProtocolDialog.showLoading(R.string.protocol_disagree_content,
					R.string.choose_button_ok, R.string.choose_button_cancel);
			mProtocolDialog.setMultiFlag(DIALOG_FLAG_QUIT);
		} else if (mProtocolDialog.getMultiFlag() == DIALOG_FLAG_QUIT) {
			mProtocolDialog.dismiss();
			mProtocolDialog.showLoadingWithHTML(getString(R.string.Protocol_content),
					getString(R.string.choose_button_agree),
					getString(R.string.choose_button_cancel));
			mProtocolDialog.setMultiFlag(DIALOG_FLAG_PROTOCOL);
		}

	}
	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}
}
