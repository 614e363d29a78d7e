/*
 * Shows a paged list of articles fetched by POST requests, loading page 1 on creation and
 * appending further pages when the user pulls up at the bottom of the scroll view. A keyword
 * search replaces the list contents with the search results and turns pull-to-load off. The list,
 * its adapter and the page counter are shared by the loading and searching paths. The adapter
 * reads the same list object, so every change to it is followed by notifyDataSetChanged. Tapping a
 * row opens a detail screen with that row's name and id.
 */
package com.jalvemex.callshow.ar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.NewArticleBean;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.view.ListViewForScrollView;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文章推荐
 */

public class ArRecommendActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mFinishIv;
	private ImageView mArIv;
	private PullToRefreshScrollView mScrollView;
	private ListViewForScrollView mLv;
	/**
	 * The adapter holds this same list by reference. It is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the current data.
	 */
	private List<NewArticleBean.DataBean> list = new ArrayList<>();//数据源
	private ArticleLvAdapter mAdapter;
	private PullToRefreshScrollView mScorllView;
	private EditText mEdit;
	private ImageView mClearIv;
	private ImageView mSearchIv;
	/**
	 * Next page to request. It starts at 1 and is increased before each pull-to-load request, so
	 * the first pull asks for page 2.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_ar_tui_article_layout);
		initView();
		// The progress dialog shown here is dismissed in the request's onFinished callback.
		SystemUtils.showPD(this);
		initData(page);

	}

	//数据接口
	private void initData(final int page) {
		// Sends the page number as a string body parameter. The parsed result is merged into the
		// shared list by onSuccess below.
		RequestParams params = new RequestParams("https://api.vendor.example/api/article/apparticles");
		params.addBodyParameter("page", page + "");
		x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("\u6570\u636e\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            }

            @Override
            public void onFinished() {
                // In the xUtils callback flow, onFinished runs after success, error or cancel, so
                // both the dialog and the pull indicator are reset on every path.
                SystemUtils.dismissPD();
                mScorllView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("\u83b7\u53d6\u4fe1\u606f", result);
                try {
                    NewArticleBean bean = JSON.parseObject(result, NewArticleBean.class);
                    if (bean.getCode() == 0) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // page 1 with 10 items gives 10 rows, and a page 2 with 10 more gives 20.
                        if (page == 1) {
                            list.clear();
                        }
						list.addAll(bean.getData());
						mAdapter.notifyDataSetChanged();
					}else {
						// Adding an empty string turns a null server message into the text "null"
						// instead of passing null to showToast.
						showToast(bean.getMsg()+"");
					}
				} catch (Exception e) {
					// Any exception while parsing or adding ends here, for example addAll
					// receiving a null data list. When page is 1, the list may already have been
					// cleared by then.
					showToast("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
				}
			}
		});
	}

	private void initView() {
		mFinishIv = (ImageView) findViewById(R.id.activity_ar_tui_article_finish_iv);
		mFinishIv.setOnClickListener(this);
		mArIv = (ImageView) findViewById(R.id.activity_ar_tui_article_ar_iv);
		mArIv.setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView)findViewById(R.id.activity_ar_tui_article_scrollview);
		mLv =  (ListViewForScrollView) findViewById(R.id.activity_ar_tui_article_lv);
		//设置适配器
		mAdapter = new ArticleLvAdapter(ArRecommendActivity.this, list);
		mLv.setAdapter(mAdapter);

		// This looks up the same view id as mScrollView, so both fields refer to one widget; the
		// refresh setup is done through this field.
		mScorllView = (PullToRefreshScrollView)findViewById(R.id.activity_ar_tui_article_scrollview);
		// PULL_FROM_END allows only pulling up at the bottom, which loads the next page; there is
		// no pull-down to reload page 1.
		mScorllView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mScorllView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page++;
				initData(page);
			}
		});
		
		mEdit = (EditText) findViewById(R.id.activity_ar_tui_article_search_edit);
		mClearIv = (ImageView) findViewById(R.id.activity_ar_tui_article_clear_iv);
		mClearIv.setOnClickListener(this);
		mSearchIv = (ImageView) findViewById(R.id.activity_ar_tui_article_search_iv);
		mSearchIv.setOnClickListener(this);
		
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search key of the soft keyboard triggers a search. Returning false lets
				// the editor's default handling continue.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
				//按回车搜索时  
				String serviceStr = mEdit.getText().toString();
					if(TextUtils.isEmpty(serviceStr)) {
						Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", Toast.LENGTH_SHORT).show();
					}else {
						search(serviceStr);
					}
				}
				return false;
			}
		});
		
		// The empty view is added to the list's parent so that it is part of the layout, then
		// registered so the list shows it when the adapter has no rows.
		View view = View.inflate(this, R.layout.empty_view_layout, null);
		((ViewGroup)mLv.getParent()).addView(view);
		mLv.setEmptyView(view); 

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				Intent intent = new Intent(getApplicationContext(),ArticleDetailsActivity.class);
				// The row position indexes the list directly, which matches the rows because the
				// adapter shares that list.
				intent.putExtra("NAME", list.get(position).getName());
				intent.putExtra("ARTICLEID", list.get(position).getId());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 文章搜索
	 */
	protected void search(String serviceStr) {
		// Turning pull mode off stops page loads from appending paged articles onto the search
		// results.
		mScorllView.setMode(PullToRefreshBase.Mode.DISABLED);
		SystemUtils.showPD(this);
		RequestParams params = new RequestParams("https://api.vendor.example/api/article/getarticle");
		params.addBodyParameter("key", serviceStr);
		
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("\u6570\u636e\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("\u641c\u7d22\u6570\u636e", result);
				try {
					NewArticleBean bean = JSON.parseObject(result, NewArticleBean.class);
					// After a successful parse the list is cleared whatever the code is. A
					// non-zero code therefore leaves the list empty and the empty view shows, with
					// no message.
					list.clear();
					if (bean.getCode() == 0) {
						list.addAll(bean.getData());
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToast("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the four views registered in initView. The search button repeats the empty-text
		// check used by the keyboard search action.
		switch (v.getId()) {
		case R.id.activity_ar_tui_article_finish_iv:
			finish();
			break;
		case R.id.activity_ar_tui_article_ar_iv: {
			startActivity(HelloARActivity.class);
			}break;
		case R.id.activity_ar_tui_article_search_iv:{//点击搜索按钮
			String serviceStr = mEdit.getText().toString();
			if(TextUtils.isEmpty(serviceStr)) {
				Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", Toast.LENGTH_SHORT).show();
			}else {
				search(serviceStr);
			}
		}break;
		case R.id.activity_ar_tui_article_clear_iv:
			mEdit.setText("");
			break;
	}

}
}
