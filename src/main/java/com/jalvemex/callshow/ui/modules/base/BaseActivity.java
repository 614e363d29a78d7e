/*
 * Gives screens a shared frame. onCreate sets the activity_base layout, injects its toolbar and
 * title-bar buttons with xUtils, registers a UIObserver with the UIPublisher singleton and loads
 * the logged-in user. A subclass adds its own layout into that frame with setView, then sets up
 * the bar with one of the setTitleBar overloads. Clicks on the bar buttons come back through
 * handleBtnEvent to hooks the subclass can override. The observer stays registered from onCreate
 * until onDestroy cancels it. Helpers for toasts, snackbars, a progress dialog and starting
 * activities complete the class.
 */
package com.jalvemex.callshow.ui.modules.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.UserInfoModel;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements Definition {

    /**
     * Title-bar views are filled by x.view().inject in onCreate and stay null until then, so
     * setTitleBar and setTitleBarWithTxtBtn must run after super.onCreate.
     */
    @ViewInject(R.id.app_toolbar)
    public Toolbar mToolBar;

    @ViewInject(R.id.title_bar_middle)
    public TextView mTitleTxt;

    @ViewInject(R.id.bt_back)
    public ImageButton mBackBtn;

    @ViewInject(R.id.bt_right)
    public ImageButton mRightBtn;

    @ViewInject(R.id.bt_txt_right)
    public Button textBtn;

    /**
     * This field is private, unlike the other bar views, so subclasses reach it only through the
     * fourth setTitleBar argument and the onSecondaryClick hook.
     */
    @ViewInject(R.id.bt_right_secondary)
    private ImageButton mRightSecondaryBtn;

    /**
     * Screen size in pixels; both stay 0 until getDisplayMetrics is first called and fills them.
     */
    public int width;
    public int height;
    public Context mContext;
    /**
     * Read from UserInfoDao in onCreate and read again in every onResume, so a login change made
     * on another screen shows when the user comes back here.
     */
    public UserInfoModel userInfo;

    /**
     * 加载对话框
     */
    private ProgressDialog mProgress;

    /**
     * Null until the first getDisplayMetrics call; after that it holds the cached result.
     */
    private DisplayMetrics metrics;
    public float density;
    /**
     * This is static, so every activity of this class shares one Toast. It is built with the
     * application context, so it holds no activity.
     */
    private static Toast toast;
    /**
     * The same observer instance is subscribed in onCreate and must be the one passed to cancel in
     * onDestroy.
     */
    private UIObserver uiObserber;
    /**
     * Container inside activity_base; setView appends subclass layouts to it.
     */
    private LinearLayout baseLlAddview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Runs after setContentView, so the injected fields and the @Event handler find their
        // views in activity_base.
        x.view().inject(this);
        uiObserber = new UIObserver(this);
        baseLlAddview = (LinearLayout) findViewById(R.id.ll_base_addview);
        UIPublisher.getInstance().subscribe(uiObserber);
        mContext = this;
        // Loaded before the subclass's own onCreate code continues, so a subclass may read
        // userInfo right after calling super.onCreate.
        userInfo = UserInfoDao.getInstance(mContext).getLoginUserInfo();

        // 设置状态栏为半透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void onResume() {
        // Read before super.onResume, so subclass code that runs after its own super.onResume call
        // already sees the new value.
        userInfo = UserInfoDao.getInstance(mContext).getLoginUserInfo();
        super.onResume();
    }

    /**
     * Inflates the layout with no parent, so its root's layout params from XML are dropped and the
     * container's default params are used. Each call appends another copy, so call it once per
     * layout.
     */
    public void setView(int res) {
        View views = LayoutInflater.from(this).inflate(res, null);
        baseLlAddview.addView(views);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with the same observer instance that onCreate subscribed.
        UIPublisher.getInstance().cancel(uiObserber);
    }

    /**
     * 获取屏幕的宽高
     */
    public DisplayMetrics getDisplayMetrics() {
        // The metrics are measured once and cached. Later calls return the same object even after
        // a rotation, so width, height and density keep their first values.
        if (null == metrics) {
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels; // 屏幕宽度（像素）
            height = metrics.heightPixels; // 屏幕高度（像素）
            density = metrics.density;
        }
        return metrics;
    }

    /**
     * 初始化头部标题栏
     *
     * @param titleId 中间文本
     */
    public void setTitleBar(int titleId) {
        // -1 means "not set". Each shorter overload pads with -1 down to the four-argument
        // version, which applies only ids greater than 0.
        setTitleBar(titleId, -1);
    }

    public void setTitleBar(int titleId, int titleIconId) {
        setTitleBar(titleId, titleIconId, -1);
    }

    /**
     * 初始化头部标题栏
     *
     * @param titleId        中间文本
     * @param titleIconId    标题左侧图标
     * @param rightBtnDrawId 右按钮显示图片
     */
    public void setTitleBar(int titleId, int titleIconId, int rightBtnDrawId) {
        setTitleBar(titleId, titleIconId, rightBtnDrawId, -1);
    }

    /**
     * 初始化头部标题栏(包含右边两个按钮) 可以实现onRightBtnClick和onSecondaryClick方法
     *
     * @param titleId              中间文本
     * @param titleIconId          标题左侧图标
     * @param rightBtnDrawId       右一按钮显示图片
     * @param rightSecondaryDrawId 右二按钮显示图片
     */
    public void setTitleBar(int titleId, int titleIconId, int rightBtnDrawId, int rightSecondaryDrawId) {
        // Making the toolbar the support action bar and hiding its own title leaves mTitleTxt as
        // the only title on screen.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitleTxt.setText(titleId);
        // setCompoundDrawables draws nothing without bounds, so they are first set to the
        // drawable's minimum size.
        if (titleIconId > 0) {
            Drawable startImg = getResources().getDrawable(titleIconId);
            startImg.setBounds(0, 0, startImg.getMinimumWidth(), startImg.getMinimumHeight());
            mTitleTxt.setCompoundDrawables(startImg, null, null, null);
        }
        // setOnClickListener replaces any listener already on bt_back. Either way, a tap on the
        // back button ends in finish.
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A button keeps the visibility set in its layout unless an id greater than 0 is passed,
        // so -1 leaves it untouched.
        if (rightBtnDrawId > 0) {
            mRightBtn.setVisibility(View.VISIBLE);
            Bitmap rightBtnBg = BitmapFactory.decodeResource(getResources(), rightBtnDrawId);
            mRightBtn.setImageBitmap(rightBtnBg);
        }

        if (rightSecondaryDrawId > 0) {
            mRightSecondaryBtn.setVisibility(View.VISIBLE);
            Bitmap rightSecondaryBtnBg = BitmapFactory.decodeResource(getResources(), rightSecondaryDrawId);
            mRightSecondaryBtn.setImageBitmap(rightSecondaryBtnBg);
        }
    }

    /**
     * 初始化头部标题栏带文字按钮
     */

    public void setTitleBarWithTxtBtn(int titleId, int textBtnId) {
        // Same toolbar setup as setTitleBar, but with no back listener and no icons; the text
        // button is shown only when textBtnId is greater than 0.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitleTxt.setText(titleId);
        if (textBtnId > 0) {
            textBtn.setVisibility(View.VISIBLE);
            textBtn.setText(textBtnId);
        }
    }

    /**
     * Bound by x.view().inject to the four bar buttons. bt_back finishes the activity, and the
     * others forward to the empty hooks below.
     */
    @Event({R.id.bt_back, R.id.bt_right, R.id.bt_txt_right, R.id.bt_right_secondary})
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
            default:
                break;
        }
    }

    /**
     * Does nothing here; a subclass overrides it to react to bt_right.
     */
    protected void onRightBtnClick() {

    }

    /**
     * Does nothing here; a subclass overrides it to react to bt_txt_right.
     */
    protected void onTextBtnClick() {

    }

    /**
     * Does nothing here; a subclass overrides it to react to bt_right_secondary.
     */
    protected void onSecondaryClick() {

    }

    /**
     * Null or empty text is ignored. The one static Toast is reused and its text replaced, so a
     * new message overwrites one still on screen instead of waiting behind it.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    public void showToast(int id) {
        // The string is looked up before the empty check, so an unknown id throws
        // Resources.NotFoundException; an empty string resource shows nothing.
        if (!TextUtils.isEmpty(mContext.getResources().getString(id))) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), getResources().getString(id), Toast.LENGTH_SHORT);
            } else {
                toast.setText(getResources().getString(id));
            }
            toast.show();
        }
    }

    public void showSnackbar(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Attached to the window's content view, so it works whatever layout is inside the
            // frame.
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showSnackbar(int id) {
        if (!TextUtils.isEmpty(mContext.getResources().getString(id))) {
            Snackbar.make(findViewById(android.R.id.content), mContext.getResources().getString(id), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * 自动消失的snackBar
     *
     * @param snackBarStr
     * @param red         未使用
     */
    public void showSnackBar(String snackBarStr, final int red) {
        // red is never read, and the background is always main_style_color. The snackbar keeps its
        // own layout params, with the bottom gravity its parent gave it.
        Snackbar sBar = Snackbar.make(findViewById(android.R.id.content), snackBarStr, Snackbar.LENGTH_LONG);
        // The cast depends on the design library's Snackbar view being a SnackbarLayout.
        final Snackbar.SnackbarLayout ve = (Snackbar.SnackbarLayout) sBar
                .getView();
        ve.setBackgroundColor(mContext.getResources().getColor(R.color.main_style_color));
        ViewGroup.LayoutParams vl = ve.getLayoutParams();
        ve.setLayoutParams(vl);
        // With false, each animation keeps its own interpolator. Both run together over 2000 ms,
        // and the set multiplies their alphas: 0.7 at the start and end, and 0.85 × 0.85 ≈ 0.72
        // halfway.
        AnimationSet mInAnimationSet = new AnimationSet(false);
        AlphaAnimation mFadeInAnimation = new AlphaAnimation(0.7f, 1.0f);
        AlphaAnimation mFadeOutAnimation = new AlphaAnimation(1.0f, 0.7f);
        mInAnimationSet.addAnimation(mFadeInAnimation);
        mInAnimationSet.addAnimation(mFadeOutAnimation);
        mInAnimationSet.setDuration(2000);
        ve.setAnimation(mInAnimationSet);
        sBar.show();
    }

    /**
     * Returns the field's text with leading and trailing whitespace removed, so input that is only
     * blanks gives "".
     */
    public String getTrimString(EditText v) {
        return v.getText().toString().trim();
    }

    /**
     * 显示加载对话框
     *
     * @param messageId 提示语
     */
    public void showProgress(int messageId) {
        // The dialog cannot be cancelled by the user, so every showProgress needs a matching
        // dismissProgress. A dialog still showing from an earlier call is closed first, so the
        // one on screen is always the one dismissProgress closes.
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // No title, and the spinner is indeterminate (true); the last argument, false, makes it
        // non-cancelable.
        mProgress = ProgressDialog.show(this, null, getString(messageId), true, false);
    }

    public void dismissProgress() {
        // Skipped once the activity is destroyed; the dialog has gone with its window.
        if (!isDestroyed() && null != mProgress) {
            mProgress.dismiss();
        }
    }

    /**
     * startActivity
     *
     * @param clazz activity Class
     */
    public void startActivity(Class<?> clazz) {
        // Built from getBaseContext with no flags, so the new activity opens in the current task.
        Intent intent = new Intent(getBaseContext(), clazz);
        startActivity(intent);
    }

    /**
     * startActivityWithFinish
     *
     * @param clazz activity Class
     */
    public void startActivityWithFinish(Class<?> clazz) {
        Intent intent = new Intent(getBaseContext(), clazz);
        startActivity(intent);
        // finish runs after startActivity, so this screen leaves the back stack and Back on the
        // new screen skips over it.
        finish();
    }

}
