package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for PullLoadMoreRecyclerView (com.wuxiaolong.pullloadmorerecyclerview, not served): only
 * the members this app calls. A RecyclerView in a SwipeRefreshLayout: pulling down calls onRefresh,
 * scrolling to the last row calls onLoadMore and shows the footer until setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private PullLoadMoreListener listener;
    private boolean loadingMore;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Load-more cannot be switched off here: there is no setPushRefreshEnable as in
                // the library, so any downward scroll onto the last row fires it.
                if (dy > 0 && listener != null && !loadingMore && !swipeRefreshLayout.isRefreshing()
                        && lm instanceof LinearLayoutManager && rv.getAdapter() != null
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == rv.getAdapter().getItemCount() - 1) {
                    loadingMore = true;
                    footerView.setVisibility(VISIBLE);
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setFooterViewText(CharSequence text) {
        footerView.setText(text);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(GONE);
    }
}
