/*
 * Generated-style ButterKnife binding for SystemHintDialog. The constructor finds each required
 * view, casts it, and stores it in the activity's package-visible fields. It attaches debouncing
 * click listeners to OK and cancel that forward to onViewClicked. It also keeps both button views
 * so that unbind can later detach the listeners and null every field. unbind may run only once per
 * binding.
 */
package com.jalvemex.callshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvemex.callshow.R;

public class SystemHintDialog_ViewBinding implements Unbinder {
  private SystemHintDialog target;

  /**
   * OK button view, kept only so that unbind can remove its listener.
   */
  private View view2131230856;

  /**
   * Cancel button view, kept for the same reason.
   */
  private View view2131230855;

  @UiThread
  public SystemHintDialog_ViewBinding(SystemHintDialog target) {
    // The decor view is used as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemHintDialog_ViewBinding(final SystemHintDialog target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is not a TextView, this throws, and the description string
    // names the field in the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mContent'", TextView.class);
    // The view is looked up once and reused, both for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.dialog_btn_ok, "field 'dialogBtnOk' and method 'onViewClicked'");
    target.dialogBtnOk = Utils.castView(view, R.id.dialog_btn_ok, "field 'dialogBtnOk'", TextView.class);
    view2131230856 = view;
    // Repeated clicks that arrive in quick succession are dropped, so OK cannot start the service
    // or activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_btn_cancle, "field 'mCancelBtn' and method 'onViewClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.dialog_btn_cancle, "field 'mCancelBtn'", TextView.class);
    view2131230855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chooseArea = Utils.findRequiredViewAsType(source, R.id.choose_area, "field 'chooseArea'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemHintDialog target = this.target;
    // A second unbind fails here, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.dialogBtnOk = null;
    target.mCancelBtn = null;
    target.chooseArea = null;

    // Removing the listeners stops the button views from holding a reference to the activity.
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131230855.setOnClickListener(null);
    view2131230855 = null;
  }
}
