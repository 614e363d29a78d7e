/*
 * Base activity that puts a shared shell layout with a toolbar on screen and injects its views and
 * click handlers through xUtils. Subclasses add their own content with setView. onCreate
 * subscribes a UIObserver to UIPublisher, loads the logged-in user and starts ImmersionBar, and
 * onDestroy cancels the subscription and destroys the bar. It also offers title-bar setup, toast,
 * snackbar and progress helpers, plus empty hooks for the right-side buttons. Subclasses must call
 * super.onCreate before setView or setTitleBar, because the shell and the injected views exist
 * only after it.
 */
package com.jalvemex.callshow.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.bean.UserInfoModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.utils.MPermissionUtils;
import com.jalvemex.callshow.utils.UIObserver;
import com.jalvemex.callshow.utils.UIPublisher;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements Definition {

    /**
     * The same instance is subscribed in onCreate and passed to cancel in onDestroy, which is how
     * the publisher finds the one to remove.
     */
    private UIObserver uiObserber;
    public ImmersionBar immersionBar;
    @ViewInject(R.id.app_toolbar)
    public Toolbar mToolBar;

    @ViewInject(R.id.title_bar_middle)
    public TextView mTitleTxt;

    @ViewInject(R.id.bt_back)
    public ImageButton mBackBtn;

    @ViewInject(R.id.bt_right)
    public ImageButton mRightBtn;

    @ViewInject(R.id.bt_right_secondary)
    private ImageButton mRightSecondaryBtn;

    @ViewInject(R.id.bt_txt_right)
    public Button textBtn;

    public Context mContext;
    /**
     * Shared by every activity and reused, so a new message replaces the one on screen instead of
     * queueing behind it. It is built from the application context because the static field
     * outlives any single activity.
     */
    private static Toast toast;
    private ProgressDialog mProgress;
    private LinearLayout baseLlAddview;

    /**
     * Reloaded in onResume as well as onCreate, so returning to a screen picks up a login or
     * logout made elsewhere.
     */
    public UserInfoModel userInfo;

    /**
     * These stay 0 until getDisplayMetrics is first called.
     */
    public int width,height;
    public float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Injection must follow setContentView, because it looks up the annotated views and click
        // targets in the shell layout.
        x.view().inject(this);
        uiObserber = new UIObserver(this);
        baseLlAddview = (LinearLayout)findViewById(R.id.ll_base_addview);

        UIPublisher.getInstance().subscribe(uiObserber);
        mContext = this;
        userInfo = UserInfoDao.getInstance(mContext).getLoginUserInfo();
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onResume() {
        userInfo = UserInfoDao.getInstance(mContext).getLoginUserInfo();
        super.onResume();
    }

    /**
     * Inflating with a null parent drops the root's layout_ attributes from the XML, so the
     * LinearLayout's default params apply instead. Each call appends another child.
     */
    public void setView(int view) {
        View inflate = LayoutInflater.from(this).inflate(view, null);
        baseLlAddview.addView(inflate);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        UIPublisher.getInstance().cancel(uiObserber);
    }
    private DisplayMetrics metrics;
    /**
     * The display is measured only on the first call. Later calls return the cached metrics and
     * leave width, height and density unchanged.
     */
    public DisplayMetrics getDisplayMetrics() {
        if (metrics == null) {
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            density = metrics.density;
        }
        return metrics;
    }

    /**
     * The shorter overloads pass -1 for each icon they omit, and the four-argument version applies
     * only ids greater than 0.
     */
    public void setTitleBar(int titleTxtRsc){
        setTitleBar(titleTxtRsc, -1);
    }

    public void setTitleBar(int titleTxtRsc, int leftIconRsc){
        setTitleBar(titleTxtRsc, leftIconRsc, -1);
    }

    public void setTitleBar(int titleTxtRsc, int leftIconRsc,int rightIconRsc){
        setTitleBar(titleTxtRsc, leftIconRsc, rightIconRsc,-1);
    }

    /**
     * The toolbar's own title is hidden so that only the centred TextView shows it. A txtRsc of 0
     * or less leaves the text button untouched.
     */
    public void setTitleBarWithTxtBtn(int titleTxtRsc,int txtRsc){
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleTxt.setText(titleTxtRsc);
        if(txtRsc > 0){
            textBtn.setVisibility(View.VISIBLE);
            textBtn.setText(txtRsc);
        }
    }

    public void setTitleBar(int titleTxtRsc, int leftIconRsc,int rightIconRsc,int rightSecondaryIconRsc){
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleTxt.setText(titleTxtRsc);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size before it is placed left of the title.
        if(leftIconRsc > 0){
            Drawable drawable= getResources().getDrawable(leftIconRsc);
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleTxt.setCompoundDrawables(drawable,null,null,null);
        }
        // Whichever overload is used, the back button ends the activity.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An icon id of 0 or less leaves the button's visibility as the layout defines it.
        if(rightIconRsc > 0){
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), rightIconRsc));
        }

        if(rightSecondaryIconRsc > 0){
            mRightSecondaryBtn.setVisibility(View.VISIBLE);
            mRightSecondaryBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), rightSecondaryIconRsc));
        }
    }

    /**
     * xUtils routes clicks on these four ids here, so subclasses override the empty hooks below
     * instead of setting their own listeners.
     */
    @Event({R.id.bt_right, R.id.bt_back,R.id.bt_right_secondary,R.id.bt_txt_right})
    private void handleBtnEvent(View view){
        switch (view.getId()){
            case R.id.bt_right:
                onRightBtnClick();
                break;
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_right_secondary:
                onSecondaryClick();
                break;
            case R.id.bt_txt_right:
                onTextBtnClick();
                break;
        }
    }

    /**
     * Empty defaults, so a subclass overrides only the buttons it shows.
     */
    protected void onSecondaryClick() {

    }

    protected void onRightBtnClick() {

    }

    protected void onTextBtnClick(){

    }


    /**
     * Null or empty messages are ignored.
     */
    public void showToast(String msg){
        if(!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * A resource whose string is empty is ignored, the same as the String overload.
     */
    public void showToast(int resource){
        if(!TextUtils.isEmpty(mContext.getResources().getString(resource))) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), getResources().getString(resource), Toast.LENGTH_SHORT);
            } else {
                toast.setText(getResources().getString(resource));
            }
            toast.show();
        }
    }

    /**
     * The snackbar is anchored to the window content view, and null or empty messages are skipped.
     */
    public void showSnackbar(String msg){
        if(!TextUtils.isEmpty(msg)) {
            View parentView = findViewById(android.R.id.content);
            final Snackbar mSnackbar = Snackbar.make(parentView, msg, Snackbar.LENGTH_LONG);
            mSnackbar.show();
        }
    }

    public void showSnackbar(int resource){
        if(!TextUtils.isEmpty(mContext.getResources().getString(resource))){
            View parentView = findViewById(android.R.id.content);
            final Snackbar mSnackbar = Snackbar.make(parentView, mContext.getResources().getString(resource), Snackbar.LENGTH_LONG);
            mSnackbar.show();
        }
    }

    /**
     * color is the background colour. The snackbar keeps its own layout params (bottom gravity),
     * and the two alpha animations run together over 2000 ms.
     */
    public void showSnackBar(String msg,int color){
        View parentView = findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parentView, msg, Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout sView = (Snackbar.SnackbarLayout) snackbar.getView();
        sView.setBackgroundColor(color);
        ViewGroup.LayoutParams viewGroupParams = sView.getLayoutParams();
        sView.setLayoutParams(viewGroupParams);
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0.7f);
        set.addAnimation(alphaAnimation);
        set.addAnimation(alphaAnimation1);
        set.setDuration(2000);
        sView.setAnimation(set);

        snackbar.show();
    }

    /**
     * Strips leading and trailing whitespace, so "  138 " becomes "138".
     */
    public String getTrimString(EditText editText){
        String string = editText.getText().toString();
        return string.trim();
    }

    public void showProgress(int messageId){
        // The dialog cannot be cancelled by the user. A dialog still showing from an earlier call
        // is closed first, so dismissProgress always closes the one on screen.
        if(mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }
        // The title is null and the progress indicator is indeterminate.
        mProgress = ProgressDialog.show(this, null, getString(messageId),true,false);
    }

    public void dismissProgress(){
        // Nothing is dismissed once the activity is destroyed; its window is gone by then.
        if(isDestroyed()){
            return;
        }
        if(mProgress != null){
            mProgress.dismiss();
        }
    }

    /**
     * A convenience overload that builds the Intent from the target class and starts it from this
     * activity.
     */
    public void startActivity(Class<?> cls){
        Intent intent = new Intent(this.getBaseContext(), cls);
        this.startActivity(intent);
    }

    /**
     * finish runs after the start, so this screen leaves the back stack and Back does not return
     * to it.
     */
    public void startActivityWithFinish(Class<?> cls){
        Intent intent = new Intent(this.getBaseContext(), cls);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * 权限申请结果回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to MPermissionUtils first, which hands them to the requests it tracks, and
        // then to the framework.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
