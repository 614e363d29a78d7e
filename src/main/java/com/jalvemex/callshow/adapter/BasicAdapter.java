/*
 * Base list adapter that reuses rows through ViewHolder. getView asks ViewHolder for a recycled or
 * newly inflated row of getViewId(), lets the subclass fill it through setViewItem, and returns
 * that row. Count and items come straight from dataList.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over dataList: subclasses give the row layout and fill a row through its ViewHolder.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> dataList;

    public BasicAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing. Any
        // other list is kept by reference, not copied, so the caller's later changes appear after
        // notifyDataSetChanged.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    /** The row layout. */
    public abstract int getViewId();

    /** Fills the row at position. */
    public abstract void setViewItem(int position, ViewHolder viewHolder);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row must use the same getViewId() layout. A recycled row keeps the holder from its
        // first inflation.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, getViewId());
        setViewItem(position, viewHolder);
        return viewHolder.getConvertView();
    }
}
