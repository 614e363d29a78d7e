/*
 * Shows a paged list of received SMS records that the server returns for the user's session, with
 * pull-to-refresh and load-more. The fields page, pageMax and rows are shared between the request
 * and the two gesture callbacks. onRefresh resets page to 1, and onLoadMore raises it, before
 * updateInfo asks for that page. A page-1 response with rows replaces the list and sets pageMax; a
 * later page appends to it. Tapping a row opens SMSDetailActivity with that record.
 */
package com.jalvemex.callshow.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.adapter.SMSListAdapter;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.model.SMSListBean;
import com.jalvemex.callshow.http.HttpXUtils;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSListActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private TextView tvTitle;
    private TextView emptyTv;
    private ImageView ivFinish;

    private PullLoadMoreRecyclerView recyclerView;
    private SMSListAdapter mAdapter;
    /**
     * Accumulates rows across pages and is the list the adapter is handed; it is cleared only when
     * page 1 comes back with rows.
     */
    private List<SMSListBean.DataBean.ListBean> beanList = new ArrayList<>();

    /**
     * page is the 1-based page to request next, pageMax is the total from the last page-1
     * response, and rows is the page size. Example: totalPage 3 means load-more asks for pages 2
     * and 3, then stops at page 4.
     */
    private int page = 1, pageMax = 1, rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smslist);
        // initView must run before updateInfo, because the response callback uses mAdapter,
        // emptyTv and recyclerView.
        initView();
        updateInfo();
    }

    private void updateInfo(){
        Map<String, String> map = new HashMap<>();
        // userInfo is inherited from the base class; all query values are sent as strings.
        map.put("sessionId", userInfo.getSessionId());
        map.put("page", page + "");
        map.put("rows", rows + "");
        Log.e("短信", "updateInfo: " + userInfo.getSessionId());
        HttpXUtils.get("https://callshow.example/api/receiveMessage/selectBySession", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("短信列表", "onSuccess: " + result);
                // A parse failure or a null anywhere in the response is swallowed by the empty
                // catch, so the screen keeps what it showed.
                try {
                    SMSListBean bean = JSON.parseObject(result, SMSListBean.class);
                    // Status 0 carries data, and status 1 is shown as the empty state; any other
                    // status changes nothing on screen.
                    if (bean.getMsg().getStatus() == 0) {
                        if (bean.getData().getList().size() > 0){
                            if (page == 1) {
                                // pageMax is set only from a non-empty page 1, so after an empty
                                // refresh it stays at the 1 that onRefresh set.
                                pageMax = bean.getTotalPage();
                                beanList.clear();
                            }

                            beanList.addAll(bean.getData().getList());
                            // The same beanList instance is passed on each load, so item positions
                            // and beanList indexes stay aligned.
                            mAdapter.setNewData(beanList);
                            mAdapter.notifyDataSetChanged();
                            emptyTv.setVisibility(View.GONE);
                        } else if (page == 1) {
                            // An empty later page keeps the rows already shown.
                            recyclerView.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                            emptyTv.setText("暂无数据");
                        }
                    } else if (bean.getMsg().getStatus() == 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyTv.setVisibility(View.VISIBLE);
                        emptyTv.setText("暂无数据");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("短信列表", "onError: " + ex.toString());
                // The page that failed is asked for again on the next load-more.
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success and after error alike, so the refresh or load-more spinner
                // always stops.
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.title_tv);
        tvTitle.setText("短信记录");
        emptyTv = (TextView) findViewById(R.id.activity_smslist_empty_tv);
        ivFinish = (ImageView) findViewById(R.id.back);
        ivFinish.setOnClickListener(this);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.activity_smslist_recycler);
        recyclerView.setLinearLayout();
        mAdapter = new SMSListAdapter();
        recyclerView.setAdapter(mAdapter);

        recyclerView.setFooterViewText("正在加载");
        // Routes pull-down to onRefresh and pull-up to onLoadMore.
        recyclerView.setOnPullLoadMoreListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SMSListActivity.this, SMSDetailActivity.class);
                // Positions match beanList because the adapter was given that same list.
                intent.putExtra("sms", beanList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any click here closes the
        // screen.
        finish();
    }


    //下拉刷新的方法
    @Override
    public void onRefresh() {
        // pageMax is also reset so a load-more before the new total arrives is checked against 1.
        page = 1;
        pageMax = 1;
        // The one-second delay lets the pull indicator show; the runnable already runs on the main
        // looper, so runOnUiThread executes it at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateInfo();
                    }
                });
            }
        }, 1000);
        Log.e("aaa", "onRefresh: 刷新" + page);
    }

    //上拉加载的方法
    @Override
    public void onLoadMore() {
        // page is raised before the check. Once it passes pageMax it stays there until a refresh
        // resets it to 1; a failed request steps it back.
        page += 1;


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // page is read when the delayed runnable runs. Example: with pageMax 2 and
                        // page now 3, a toast is shown and the spinner stopped, with no request.
                        if(page > pageMax){
                            showToast("暂无更多数据");
                            recyclerView.setPullLoadMoreCompleted();
                        } else {
                            updateInfo();
                        }
                    }
                });
            }
        }, 1000);
        Log.e("aaa", "onRefresh: 加载" + page);
    }
}
