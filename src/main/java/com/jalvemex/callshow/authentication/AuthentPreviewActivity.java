/*
 * A screen with an apply button and fifteen rows, each tied to a fixed telephone number. The apply
 * button opens InfoAuthentActivity. A tap on a row builds an ACTION_CALL intent for that row's
 * number and passes it to call(). call() asks MPermissionUtils for CALL_PHONE and starts the
 * intent only if it is granted. The permission result reaches MPermissionUtils only through the
 * onRequestPermissionsResult override, so the grant or deny listener depends on that forwarding.
 */
package com.jalvemex.callshow.authentication;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.utils.MPermissionUtils;

public class AuthentPreviewActivity extends BaseActivity implements View.OnClickListener {

	private TextView mApplyTv;

	private LinearLayout mUnicomLay;

	private LinearLayout mGsLay;

	private LinearLayout mYzLay;

	private LinearLayout mPnLay;

	private LinearLayout mShLay;

	private LinearLayout mZfbLay;

	private LinearLayout mMtLay;

	private LinearLayout mKfcLay;

	private LinearLayout mMdlLay;

	private LinearLayout mLfxLay;

	private LinearLayout mMklLay;

	private LinearLayout mElLay;

	private LinearLayout mRsLay;

	private LinearLayout mWdLay;
	
	private LinearLayout mJsLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen calls setContentView directly, while the other screens shown here go through
		// BaseActivity's setView.
		setContentView(R.layout.activity_authent_preview_layout);
		initView();
	}

	private void initView() {
		mApplyTv = (TextView) findViewById(R.id.activity_authent_preview_apply_tv);
		mApplyTv.setOnClickListener(this);

		// Every row must be found here before the listeners are attached below. A missing id in
		// the layout would leave a null field and fail at setOnClickListener.
		mUnicomLay = (LinearLayout) findViewById(R.id.activity_authent_preview_unicom_lay);
		mGsLay = (LinearLayout) findViewById(R.id.activity_authent_preview_gs_lay);
		mYzLay = (LinearLayout) findViewById(R.id.activity_authent_preview_yz_lay);
		mPnLay = (LinearLayout) findViewById(R.id.activity_authent_preview_pn_lay);
		mShLay = (LinearLayout) findViewById(R.id.activity_authent_preview_sh_lay);
		mZfbLay = (LinearLayout) findViewById(R.id.activity_authent_preview_zfb_lay);
		mMtLay = (LinearLayout) findViewById(R.id.activity_authent_preview_mt_lay);
		mKfcLay = (LinearLayout) findViewById(R.id.activity_authent_preview_kfc_lay);
		mMdlLay = (LinearLayout) findViewById(R.id.activity_authent_preview_mdl_lay);
		mLfxLay = (LinearLayout) findViewById(R.id.activity_authent_preview_lfx_lay);
		mMklLay = (LinearLayout) findViewById(R.id.activity_authent_preview_mkl_lay);
		mElLay = (LinearLayout) findViewById(R.id.activity_authent_preview_el_lay);
		mRsLay = (LinearLayout) findViewById(R.id.activity_authent_preview_rs_lay);
		mWdLay = (LinearLayout) findViewById(R.id.activity_authent_preview_wd_lay);
		mJsLay = (LinearLayout) findViewById(R.id.activity_authent_preview_js_lay);

		// All fifteen rows share this activity as their listener, and onClick picks the number by
		// view id.
		mUnicomLay.setOnClickListener(this);
		mGsLay.setOnClickListener(this);
		mYzLay.setOnClickListener(this);
		mPnLay.setOnClickListener(this);
		mShLay.setOnClickListener(this);
		mZfbLay.setOnClickListener(this);
		mMtLay.setOnClickListener(this);
		mKfcLay.setOnClickListener(this);
		mMdlLay.setOnClickListener(this);
		mLfxLay.setOnClickListener(this);
		mMklLay.setOnClickListener(this);
		mElLay.setOnClickListener(this);
		mRsLay.setOnClickListener(this);
		mWdLay.setOnClickListener(this);
		mJsLay.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Every row case follows one pattern: build a tel: URI from a fixed number, wrap it in
		// ACTION_CALL and hand it to call(). Adding a row means adding its field, its lookup, its
		// listener and a case here.
		switch (view.getId()) {
		case R.id.activity_authent_preview_apply_tv:
			startActivity(InfoAuthentActivity.class);
			break;

		case R.id.activity_authent_preview_unicom_lay:
			Uri unicomUri = Uri.parse("tel:10010");
			// ACTION_CALL places the call at once without showing the dialer. It needs the
			// CALL_PHONE permission, which from API 23 must also be granted at runtime, so call()
			// asks for it first.
			Intent unicomIntent = new Intent(Intent.ACTION_CALL, unicomUri);
			call(unicomIntent);
			break;

		case R.id.activity_authent_preview_gs_lay:
			// For example, a tap on this row builds tel:95588 and call() starts the intent
			// unchanged once the permission is granted.
			Uri gsUri = Uri.parse("tel:95588");
			Intent gsIntent = new Intent(Intent.ACTION_CALL, gsUri);
			call(gsIntent);
			break;

		case R.id.activity_authent_preview_yz_lay:
			Uri yzUri = Uri.parse("tel:95580");
			Intent yzIntent = new Intent(Intent.ACTION_CALL, yzUri);
			call(yzIntent);
			break;

		case R.id.activity_authent_preview_pn_lay:
			Uri pnUri = Uri.parse("tel:4008219026");
			Intent pnIntent = new Intent(Intent.ACTION_CALL, pnUri);
			call(pnIntent);
			break;

		case R.id.activity_authent_preview_sh_lay:
			Uri shUri = Uri.parse("tel:95105888");
			Intent shIntent = new Intent(Intent.ACTION_CALL, shUri);
			call(shIntent);
			break;

		case R.id.activity_authent_preview_zfb_lay:
			Uri zfbUri = Uri.parse("tel:95188");
			Intent zfbIntent = new Intent(Intent.ACTION_CALL, zfbUri);
			call(zfbIntent);
			break;

		case R.id.activity_authent_preview_mt_lay:
			Uri mtUri = Uri.parse("tel:10107888");
			Intent mtIntent = new Intent(Intent.ACTION_CALL, mtUri);
			call(mtIntent);
			break;

		case R.id.activity_authent_preview_kfc_lay:
			Uri kfcUri = Uri.parse("tel:4008823823");
			Intent kfcIntent = new Intent(Intent.ACTION_CALL, kfcUri);
			call(kfcIntent);
			break;

		case R.id.activity_authent_preview_mdl_lay:
			Uri mdlUri = Uri.parse("tel:4008517517");
			Intent mdlIntent = new Intent(Intent.ACTION_CALL, mdlUri);
			call(mdlIntent);
			break;

		case R.id.activity_authent_preview_lfx_lay:
			Uri lfxUri = Uri.parse("tel:02163229483");
			Intent lfxIntent = new Intent(Intent.ACTION_CALL, lfxUri);
			call(lfxIntent);
			break;

		case R.id.activity_authent_preview_mkl_lay:
			Uri mklUri = Uri.parse("tel:4008213213");
			Intent mklIntent = new Intent(Intent.ACTION_CALL, mklUri);
			call(mklIntent);
			break;

		case R.id.activity_authent_preview_el_lay:
			Uri elUri = Uri.parse("tel:10105757");
			Intent elIntent = new Intent(Intent.ACTION_CALL, elUri);
			call(elIntent);
			break;

		case R.id.activity_authent_preview_rs_lay:
			Uri rsUri = Uri.parse("tel:95519");
			Intent rsIntent = new Intent(Intent.ACTION_CALL, rsUri);
			call(rsIntent);
			break;

		case R.id.activity_authent_preview_wd_lay:
			Uri wdUri = Uri.parse("tel:01085853888");
			Intent wdIntent = new Intent(Intent.ACTION_CALL, wdUri);
			call(wdIntent);
			break;

		case R.id.activity_authent_preview_js_lay:
			Uri jsUri = Uri.parse("tel:95533");
			Intent jsIntent = new Intent(Intent.ACTION_CALL, jsUri);
			call(jsIntent);
			break;

		// The apply button and unknown ids never reach call(), so no permission is requested for
		// them.
		default:
			break;
		}
	}

	/**
	 * Places the call once CALL_PHONE is granted. Denial shows the tips dialog and places no call.
	 */
	private void call(final Intent callIntent) {
		// Request code 2 travels with the permission result that onRequestPermissionsResult
		// forwards back to MPermissionUtils.
		MPermissionUtils.requestPermissionsResult(this, 2, new String[]{Manifest.permission.CALL_PHONE},
				new MPermissionUtils.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						// callIntent is final so the anonymous listener can capture it. The intent
						// starts only on this branch.
						startActivity(callIntent);
					}

					@Override
					public void onPermissionDenied() {
						MPermissionUtils.showTipsDialog(AuthentPreviewActivity.this);
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding the result lets MPermissionUtils run the listener given in call().
		MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The superclass still gets the result after MPermissionUtils has handled it.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
