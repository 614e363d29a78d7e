/*
 * Article list adapter. It inflates item_article_lv only when no recycled row is given, then looks
 * up both text views and sets the name and description on every call.
 */
package com.jalvemex.callshow.ar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.NewArticleBean;

import java.util.List;

/**
 * 文章列表适配器：每行显示文章标题和简介。列表由调用方持有并修改。
 */
public class ArticleLvAdapter extends BaseAdapter {

	private Context context;
	private List<NewArticleBean.DataBean> list;

	public ArticleLvAdapter(Context context, List<NewArticleBean.DataBean> list) {
		this.context = context;
		// Kept by reference, not copied. A null list makes getCount throw, and changes show only
		// after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the row's root are ignored.
			convertView = View.inflate(context, R.layout.item_article_lv, null);
		}
		// Found again on each bind, with no holder caching, unlike BasicAdapter.
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_article_name_tv);
		TextView descTv = (TextView) convertView.findViewById(R.id.item_article_desc_tv);
		nameTv.setText(list.get(position).getName());
		descTv.setText(list.get(position).getDescription());
		return convertView;
	}
}
