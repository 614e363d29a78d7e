/*
 * Callbacks a list row uses to report delete, modify or remark actions for the item at a given
 * position.
 */
package com.jalvemex.callshow.adapter;

public interface OnInnerClickListener {
	void onDelete(int position);
	void onModify(int postion);
	void onRemark(int position);
}
