/*
 * Caches a list row's child views by id, so findViewById runs at most once per found id per row.
 * get either inflates a new row, whose constructor tags it with its holder, or returns the holder
 * already tagged on a recycled row.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row and the views found in it, kept as the row's tag.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // Setting the tag here is what lets get find the holder again. A recycled view whose tag
        // is not a ViewHolder would fail the cast in get.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself. The parent is only
            // used for the root's layout params.
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id missing from the row yields null. A null entry is not treated as cached, so
            // that id is searched again on every call.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast. Asking for the wrong view type throws ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
