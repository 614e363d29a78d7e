/*
 * Callback that reports which list position was tapped.
 */
package com.jalvemex.callshow.adapter;

public interface OnItemClick {
    void onClick(int position);
}
