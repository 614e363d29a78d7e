/*
 * A click handler that does nothing, which subclasses override to supply behaviour.
 */
package com.jalvemex.callshow.ui.modules.base.listener;

import android.view.View;

public class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
}
