/*
 * Shows one article. The title from the intent appears at once, then the article id is posted to
 * the server and the returned HTML body is rendered in a WebView with JavaScript enabled. A
 * non-empty name in the reply replaces the title. A progress dialog covers the request and is
 * closed in onFinished, whatever the outcome.
 */
package com.jalvemex.callshow.ar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.http.HttpURL;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文章详情：extras NAME（标题）和 ARTICLEID；向 GET_ARTICLE_DETAIILS 请求该 id 的文章，
 * 回复 {code, msg, data{id, name, content}}，content 为 HTML 正文。
 */
public class ArticleDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_article_details);
		ImageView finishIv = (ImageView) findViewById(R.id.article_details_finish_iv);
		finishIv.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.article_details_title_tv);
		// Shown before the request so the header is not blank while loading. A missing extra
		// leaves it empty.
		mTitleTv.setText(getIntent().getStringExtra("NAME"));
		mWebView = (WebView) findViewById(R.id.article_details_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A missing ARTICLEID extra is still sent, as a null id.
		initData(getIntent().getStringExtra("ARTICLEID"));
	}

	private void initData(String id) {
		SystemUtils.showPD(this);
		RequestParams params = new RequestParams(HttpURL.GET_ARTICLE_DETAIILS);
		// The id goes as a form body field, not in the query string.
		params.addBodyParameter("id", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("数据请求失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("文章详情", result);
				try {
					JSONObject bean = JSON.parseObject(result);
					// Only code 0 is treated as success. A missing code reads as 0 too.
					if (bean.getIntValue("code") == 0) {
						JSONObject data = bean.getJSONObject("data");
						// An empty or missing name keeps the title taken from the intent.
						if (!TextUtils.isEmpty(data.getString("name"))) {
							mTitleTv.setText(data.getString("name"));
						}
						// Loaded as UTF-8 HTML with no base URL, so relative links in the content
						// have nothing to resolve against.
						mWebView.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);
					} else {
						// Appending "" turns a missing msg into the text "null". For example,
						// {"code":1} shows a toast reading null.
						showToast(bean.getString("msg") + "");
					}
				} catch (Exception e) {
					// Also catches a success reply without data: getJSONObject returns null, and
					// data.getString then throws.
					showToast("数据解析失败，请稍候重试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.article_details_finish_iv) {
			finish();
		}
	}
}
