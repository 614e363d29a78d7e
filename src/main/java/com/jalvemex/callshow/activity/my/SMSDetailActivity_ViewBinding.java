/*
 * Wires the SMS detail screen's views to the activity's fields and its back image to
 * onViewClicked. Each view is found by id in a source view, the window's decor view by default,
 * and a missing id fails at bind time. unbind clears those fields and detaches the click listener;
 * it may be called once only.
 */
package com.jalvemex.callshow.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvemex.callshow.R;

public class SMSDetailActivity_ViewBinding implements Unbinder {
  private SMSDetailActivity target;

  /**
   * Kept so that unbind can remove the click listener; the other views need no reference because
   * they have no listeners.
   */
  private View backView;

  @UiThread
  public SMSDetailActivity_ViewBinding(SMSDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSDetailActivity_ViewBinding(final SMSDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each of these lookups throws if the id is absent or the view has another type, so a layout
    // change shows up as soon as the screen opens.
    target.activitySmsdetailNumber = Utils.findRequiredViewAsType(source, R.id.activity_smsdetail_number, "field 'activitySmsdetailNumber'", TextView.class);
    target.activitySmsdetailType = Utils.findRequiredViewAsType(source, R.id.activity_smsdetail_type, "field 'activitySmsdetailType'", TextView.class);
    target.activitySmsdetailTime = Utils.findRequiredViewAsType(source, R.id.activity_smsdetail_time, "field 'activitySmsdetailTime'", TextView.class);
    target.activitySmsdetailContent = Utils.findRequiredViewAsType(source, R.id.activity_smsdetail_content, "field 'activitySmsdetailContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_smsdetail_back, "field 'activitySmsdetailBack' and method 'onViewClicked'");
    target.activitySmsdetailBack = Utils.castView(view, R.id.activity_smsdetail_back, "field 'activitySmsdetailBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores repeat taps that arrive while an earlier click is still
    // being handled, so a double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSDetailActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails at this check instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activitySmsdetailNumber = null;
    target.activitySmsdetailType = null;
    target.activitySmsdetailTime = null;
    target.activitySmsdetailContent = null;
    target.activitySmsdetailBack = null;

    // The listener is detached so the view no longer holds the callback that refers to the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
