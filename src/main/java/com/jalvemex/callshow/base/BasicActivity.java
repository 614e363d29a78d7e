/*
 * Base activity that screens extend to get view injection, a shared toolbar title bar, toast,
 * snackbar and progress helpers, and analytics lifecycle calls. onCreate injects annotated views
 * and click bindings, subscribes a UIObserver to the UIPublisher singleton and reads the logged-in
 * user. onDestroy swaps in an empty layout and cancels that same observer. The title-bar methods
 * and the @Event handler expect the subclass layout to hold the toolbar ids injected below.
 * Title-bar clicks go to empty hooks that subclasses override. The screen-size fields stay zero
 * until getDisplayMetrics() is first called.
 */
package com.jalvemex.callshow.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.bean.UserInfoModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.UIObserver;
import com.jalvemex.callshow.utils.UIPublisher;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BasicActivity extends AppCompatActivity implements Definition {

    /**
     * Filled by x.view().inject(this) in onCreate, so these views can only be used after that call
     * has run.
     */
    @ViewInject(R.id.bt_back)
    public ImageButton mBackBtn;
    @ViewInject(R.id.bt_right)
    public ImageButton mRightBtn;
    @ViewInject(R.id.bt_txt_right)
    public Button textBtn;
    @ViewInject(R.id.bt_right_secondary)
    private ImageButton mRightSecondaryBtn;
    @ViewInject(R.id.title_bar_middle)
    public TextView mTitleTxt;
    @ViewInject(R.id.app_toolbar)
    public Toolbar mToolBar;

    /**
     * Kept so onDestroy can cancel the exact observer instance that onCreate subscribed.
     */
    private UIObserver uiObserber;

    protected UserInfoModel userInfo;
    /**
     * 显示toast
     */
    private static Toast toast;
    /**
     * 上下文对象
     */
    protected Context mContext;
    /**
     * 显示进度框
     */
    private ProgressDialog mProgress;

    /**
     * Set only inside getDisplayMetrics(); until that method is called, density, width and height
     * all read 0.
     */
    protected float density;
    protected int width;
    protected int height;

    private DisplayMetrics metrics;

    /**
     * getClass() gives the runtime subclass, so each screen logs under its own name rather than
     * BasicActivity.
     */
    private String className = getClass().getSimpleName();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs first so annotated views and @Event click bindings exist before subclass
        // code that follows super.onCreate uses them.
        x.view().inject(this);
        LogUtils.d(className, className);
        uiObserber = new UIObserver(this);
        UIPublisher.getInstance().subscribe(uiObserber);
        mContext = this;
        // Read once per creation, so a login or logout that happens later is not seen here until
        // the activity is recreated.
        userInfo = UserInfoDao.getInstance(mContext).getLoginUserInfo();
        // The runtime check keeps older devices off this path; @TargetApi on the method only
        // affects the lint API check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resume is reported after the activity has fully resumed and pause in onPause, so each
        // visible period is reported as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The empty layout replaces the screen's content after super.onDestroy, detaching its
        // views from the window.
        setContentView(R.layout.view_null);
        // Unsubscribes the observer registered in onCreate so the publisher no longer delivers to
        // this destroyed activity.
        UIPublisher.getInstance().cancel(uiObserber);
    }

    /**
     * 获取屏幕的尺寸方法
     *
     * @return DisplayMetrics
     */
    public DisplayMetrics getDisplayMetrics() {
        // 仅仅在第一次的时候进行初始化
        if (metrics == null) {
            // 获得这个对象啊
            metrics = new DisplayMetrics();
            // Runs only while metrics is null, so values are read once and cached; e.g. a
            // 1080x1920 screen at density 3.0 keeps width 1080 and height 1920 even after a
            // rotation.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);


            width = metrics.widthPixels;
            height = metrics.heightPixels;
            density = metrics.density;
        }
        return metrics;
    }

    public void setTitleBar(int middle) {
        // Each shorter overload passes -1 for the missing icons, and any id not greater than 0
        // means no icon, so setTitleBar(title) sets only the title text.
        setTitleBar(middle, -1);
    }

    public void setTitleBar(int middle, int left) {
        setTitleBar(middle, left, -1);
    }

    public void setTitleBar(int middle, int left, int right) {
        setTitleBar(middle, left, right, -1);
    }

    public void setTitleBar(int middle, int left, int right1, int right2) {
        // The toolbar becomes the action bar with its own title hidden, so the centered mTitleTxt
        // is the only title shown.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleTxt.setText(middle);
        if (left > 0) {
            Drawable leftDrawable = getResources().getDrawable(left);
            // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used
            // and the icon sits left of the title text.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mTitleTxt.setCompoundDrawables(leftDrawable, null, null,
                    null);
        }
        // A view holds one click listener, so this replaces the one the @Event binding installed
        // on bt_back; both paths end in finish().
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Right buttons are only ever made visible here, never hidden again, so a button shown by
        // an earlier call stays visible.
        if (right1 > 0) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), right1));
        }
        if (right2 > 0) {
            mRightSecondaryBtn.setVisibility(View.VISIBLE);
            mRightSecondaryBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), right2));
        }
    }

    public void setTitleBarWithTxtBtn(int middle, int txtRsc) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleTxt.setText(middle);
        if (txtRsc > 0) {
            textBtn.setVisibility(View.VISIBLE);
            textBtn.setText(txtRsc);
        }
    }

    /**
     * Bound during inject in onCreate; the back id finishes the activity and the other three
     * forward to the overridable hooks below.
     */
    @Event(value = {R.id.bt_back, R.id.bt_right, R.id.bt_txt_right, R.id.bt_right_secondary})
    private void handleBtnEvent(View view) {

        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_right:
                onRightBtnClick();
                break;
            case R.id.bt_txt_right:
                onTextBtnClick();
                break;
            case R.id.bt_right_secondary:
                onSecondaryClick();
                break;
        }
    }

    /**
     * Empty by default; subclasses override these to react to the right, text and secondary
     * buttons.
     */
    protected void onRightBtnClick() {

    }

    protected void onTextBtnClick() {

    }

    protected void onSecondaryClick() {

    }

    public void showToast(String text) {

        if (!TextUtils.isEmpty(text)) {
            // The toast is static and built from the application context, so every activity
            // extending this class reuses one instance; later calls only change its text and show
            // it again.
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    public void showToast(int text) {
        // Null or empty text shows nothing; an id that names no string resource throws
        // Resources.NotFoundException.
        if (!TextUtils.isEmpty(mContext.getResources().getString(text))) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), getResources().getString(text), Toast.LENGTH_SHORT);
            } else {
                toast.setText(getResources().getString(text));
            }
            toast.show();
        }
    }

    public void showSnackbar(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Anchored to android.R.id.content, the root of this activity's content; null or empty
            // text is skipped.
            Snackbar.make(this.findViewById(android.R.id.content), content, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showSnackbar(int content) {
        if (!TextUtils.isEmpty(mContext.getResources().getString(content))) {
            Snackbar.make(this.findViewById(android.R.id.content), mContext.getResources().getString(content), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike showSnackbar, text is not checked for emptiness; colorInt must be a packed ARGB
     * color, not a color resource id.
     */
    public void showSnackBar(String text, int colorInt) {

        Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        //修改snackbar的颜色
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(colorInt);
        //修改snackbar的布局参数
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // The snackbar keeps its own params, with the bottom gravity (and behavior) its parent
        // gave it.
        layout.setLayoutParams(params);
        //修改snackbar的添加动画
        AnimationSet set = new AnimationSet(false);
        // AnimationSet starts its children together and their alphas multiply: at 0 ms 0.7 x 1.0 =
        // 0.7, at 1000 ms 0.85 x 0.85 ≈ 0.72, at 2000 ms 1.0 x 0.7 = 0.7.
        AlphaAnimation animation1 = new AlphaAnimation(0.7f, 1.0f);
        AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.7f);
        set.addAnimation(animation1);
        set.addAnimation(animation2);
        set.setDuration(2000);
        layout.setAnimation(set);
        // 显示
        snackbar.show();
    }

    public String getTrimString(EditText editText) {
        // Strips leading and trailing whitespace, so input made only of spaces comes back as an
        // empty string.
        return editText.getText().toString().trim();
    }

    public void showProgress(int stringId) {
        // Indeterminate and not cancelable, so Back cannot close it; callers must call
        // dismissProgress(). A dialog still showing from an earlier call is closed first.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress = ProgressDialog.show(this, null, getString(stringId), true, false);
    }

    public void dismissProgress() {
        // Once the activity is destroyed, the dialog has gone with its window.
        if (isDestroyed()) {
            return;
        }
        // mProgress is not set to null after dismissing, so repeat calls dismiss a dialog that is
        // already closed.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        // Builds a plain intent with no extras or flags, so callers needing either must build
        // their own Intent.
        Intent intent = new Intent(getBaseContext(), cls);
        startActivity(intent);
    }

    public void startActivityWithFinish(Class<?> cls) {
        Intent intent = new Intent(getBaseContext(), cls);
        startActivity(intent);
        // Finishing right after the start removes this screen from the back stack, so Back does
        // not return to it.
        finish();
    }
}
