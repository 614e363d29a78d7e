/*
 * A menu screen whose single click handler routes taps on five views. The finish icon closes the
 * screen. The SMS, authentication and card icons open SMSSettingActivity, AuthentPreviewActivity
 * and AllCardTemplateActivity through startActivityWithFinish. The AR layout opens
 * ArRecommendActivity through startActivity instead.
 */
package com.jalvemex.callshow.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ar.ArRecommendActivity;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.card.AllCardTemplateActivity;
import com.jalvemex.callshow.ui.modules.sms.SMSSettingActivity;

public class ApplyServeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mFinishIv;

	private ImageView mSmsIv;

	private ImageView mCardIv;

	private ImageView mAuthIv;
	
	private LinearLayout mArLay;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_apply_serve);
		initView();
	}

	private void initView() {
		
		mFinishIv = (ImageView) findViewById(R.id.apply_serve_activity_finish_iv);
		mFinishIv.setOnClickListener(this);
		mSmsIv = (ImageView) findViewById(R.id.apply_serve_activity_sms_iv);
	
		mSmsIv.setOnClickListener(this);
		mAuthIv = (ImageView) findViewById(R.id.apply_serve_activity_auth_iv);
		mAuthIv.setOnClickListener(this);
		mCardIv = (ImageView) findViewById(R.id.apply_serve_activity_card_iv);
		mCardIv.setOnClickListener(this);
		
		mArLay = (LinearLayout) findViewById(R.id.apply_serve_activity_ar_lay);
		// Every tappable view shares this activity as its listener, so onClick tells them apart
		// only by view id.
		mArLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.apply_serve_activity_finish_iv:
			finish();
			break;
		case R.id.apply_serve_activity_sms_iv:
			startActivityWithFinish(SMSSettingActivity.class);
			break;
		case R.id.apply_serve_activity_auth_iv:
			startActivityWithFinish(AuthentPreviewActivity.class);
			break;
		case R.id.apply_serve_activity_card_iv:
			startActivityWithFinish(AllCardTemplateActivity.class);
			break;
			
		case R.id.apply_serve_activity_ar_lay:
			// This is the one entry that uses startActivity rather than startActivityWithFinish.
			startActivity(ArRecommendActivity.class);
			break;

		// Any other id is ignored.
		default:
			break;
		}
	}
}
