/*
 * Finds the device's position with the AMap location client and then shows a nearby-search web
 * page for it in a WebView. onCreate sets the title from the "title" intent extra, configures the
 * WebView and starts a single location request while a progress dialog is shown. The listener
 * dismisses that dialog and either loads the search page with latitude and longitude in its path
 * or shows a failure toast. Back presses, from the title bar or the hardware key, step back
 * through the WebView's history before leaving the screen.
 */
package com.jalvemex.callshow.ui.modules.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.AdressModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_query)
public class QueryActivity extends BasicActivity {
	private ProgressBar mProgressBar;
	private WebView mWebView;
	// 高德定位
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntExtra returns 0 when the caller sets no "title" extra.
		setTitleBar(getIntent().getIntExtra("title", 0));
		initViews();
		initLocation();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		mProgressBar = (ProgressBar) findViewById(R.id.query_progress_bar);
		mWebView = (WebView) findViewById(R.id.query_app_webView);
		WebSettings ws = mWebView.getSettings();
		// 设置与Js交互的权限
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		// 设置允许JS弹窗
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // App cache off and LOAD_NO_CACHE make every page load go to the network.
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSupportZoom(true);
		ws.setUseWideViewPort(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDisplayZoomControls(true);
		ws.setDefaultFontSize(12);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			 // Mixed-content mode exists only from API 21 (Lollipop), hence the version check.
			 ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Title-bar back walks WebView history first and finishes the activity only when
                // there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                   finish();
                }
            }
        });
        
       mWebView.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //网页加载完成
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    //网页正在加载
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
	}
	// 定位监听
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// Dismissed first so the progress dialog from initLocation closes on success, error
			// code or a null result alike.
			SystemUtils.dismissPD();
			if (null != loc) {
				// 解析定位结果
				if (loc.getErrorCode() == 0) {
					// Latitude comes before longitude in the path, e.g. lat 39.9 and lng 116.4
					// give .../searchnear/39.9/116.4.
					mWebView.loadUrl("https://m.callshow.example/searchnear/"+loc.getLatitude()+"/"+loc.getLongitude());
					
					Log.e("wangzhi", "https://m.callshow.example/searchnear/"+loc.getLatitude()+"/"+loc.getLongitude());
				} else {
					Toast.makeText(QueryActivity.this, "获取位置信息失败", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(QueryActivity.this, "获取位置信息失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Must run after initViews because the listener loads into mWebView; the listener field itself
	 * is set at construction, so it exists here. The client uses the application context, not the
	 * activity.
	 */
	private void initLocation(){
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = getDefaultOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		SystemUtils.showPD(QueryActivity.this);
		locationClient.startLocation();
	}
	    
	    /**
	     * 默认的定位参数
	     */
	    private AMapLocationClientOption getDefaultOption() {
	        AMapLocationClientOption mOption = new AMapLocationClientOption();
	        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 可选，设置定位模式
	        mOption.setGpsFirst(false); // 可选，设置是否gps优先
	        mOption.setHttpTimeOut(30000); // 可选，设置网络请求超时时间
	        mOption.setInterval(5000); // 可选，设置定位间隔
	        mOption.setNeedAddress(true); // 可选，设置是否返回逆地理地址信息
			mOption.setOnceLocation(true); // 可选，设置是否单次定位
	        mOption.setOnceLocationLatest(false); // 可选，设置是否返回最新定位
	        // setLocationProtocol is a static setter called on the class, so it is not stored in
	        // mOption.
	        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 可选，设置网络请求的协议
	        mOption.setSensorEnable(false); // 可选，设置是否使用传感器
	        mOption.setWifiActiveScan(true); // 可选，设置是否开启wifi扫描
	        mOption.setLocationCacheEnable(true); // 可选，设置是否使用缓存定位
	        return mOption;
	    }
	
	
	/**
	 * Requests the address with a 3,000 ms connect timeout, passing lat before lng in the query.
	 * On status 0 in the reply's msg object it loads the plain searchnear page without
	 * coordinates. Errors show a toast, and onFinished dismisses the progress dialog whatever the
	 * outcome.
	 */
	protected void getAdress(double lng,double lat) {
		RequestParams params = new RequestParams("https://api.callshow.example/api/index/getAddress?lat="+lat+"&lng="+lng);
		params.setConnectTimeout(3000);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("onError",ex.toString());
				Toast.makeText(QueryActivity.this, "获取失败，请稍后重试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				Log.e("onSuccess",result);
				try {
					AdressModel bean = JSON.parseObject(
							result, AdressModel.class);
					if (bean.getMsg().getStatus()==0) {
						mWebView.loadUrl("https://m.callshow.example/searchnear");
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed while the WebView has history; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
