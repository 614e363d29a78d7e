/*
 * Connects BlackListActicity's @BindView fields to views looked up under a root view. It also
 * sends clicks on the back, add and delete views to the activity's onViewClicked. unbind undoes
 * both: it nulls the activity's view fields and detaches the three click listeners, so a binding
 * can be cleared only once.
 */
package com.jalvemex.callshow.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvemex.callshow.R;

public class BlackListActicity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private BlackListActicity target;

  /**
   * Kept only so unbind can remove the click listeners from these three views.
   */
  private View backView;
  private View titleImageRightView;
  private View deleteBlacklistView;

  @UiThread
  public BlackListActicity_ViewBinding(BlackListActicity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set; onCreate
    // calls ButterKnife.bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlackListActicity_ViewBinding(final BlackListActicity target, View source) {
    this.target = target;

    View view;
    // A missing id fails the binding at once; the message names both the field and the click
    // method that need this view.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_image_right, "field 'titleImageRight' and method 'onViewClicked'");
    target.titleImageRight = Utils.castView(view, R.id.title_image_right, "field 'titleImageRight'", ImageView.class);
    titleImageRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These views are bound as plain fields with no click handling; each must exist and have the
    // stated type.
    target.activityBlacklistRecycler = Utils.findRequiredViewAsType(source, R.id.activity_blacklist_recycler, "field 'activityBlacklistRecycler'", RecyclerView.class);
    target.titleIv = Utils.findRequiredViewAsType(source, R.id.title_iv, "field 'titleIv'", ImageView.class);
    target.rgBtnSmsModules = Utils.findRequiredViewAsType(source, R.id.rg_btn_sms_modules, "field 'rgBtnSmsModules'", RadioButton.class);
    target.rgBtnSmsMine = Utils.findRequiredViewAsType(source, R.id.rg_btn_sms_mine, "field 'rgBtnSmsMine'", RadioButton.class);
    target.rlRgTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_rg_titlebar, "field 'rlRgTitlebar'", RadioGroup.class);
    target.radioLayout = Utils.findRequiredViewAsType(source, R.id.radio_layout, "field 'radioLayout'", LinearLayout.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.activityBlacklistEmptyTv = Utils.findRequiredViewAsType(source, R.id.activity_blacklist_empty_tv, "field 'activityBlacklistEmptyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_blacklist_tv, "field 'deleteBlacklistTv' and method 'onViewClicked'");
    target.deleteBlacklistTv = Utils.castView(view, R.id.delete_blacklist_tv, "field 'deleteBlacklistTv'", TextView.class);
    deleteBlacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local first, so the check and the clearing act on one value; a
    // second unbind call throws.
    BlackListActicity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleTv = null;
    target.titleImageRight = null;
    target.activityBlacklistRecycler = null;
    target.titleIv = null;
    target.rgBtnSmsModules = null;
    target.rgBtnSmsMine = null;
    target.rlRgTitlebar = null;
    target.radioLayout = null;
    target.titleRight = null;
    target.activityBlacklistEmptyTv = null;
    target.deleteBlacklistTv = null;

    // Removing the listeners drops their references to the activity held by the views.
    backView.setOnClickListener(null);
    backView = null;
    titleImageRightView.setOnClickListener(null);
    titleImageRightView = null;
    deleteBlacklistView.setOnClickListener(null);
    deleteBlacklistView = null;
  }
}
