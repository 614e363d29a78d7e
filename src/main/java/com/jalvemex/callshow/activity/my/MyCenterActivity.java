/*
 * Runs the personal-centre screen, which links to the profile, password, SMS list and blacklist
 * screens and handles dialing support, sharing and logout. onClick is the single handler for the
 * screen's rows and for the buttons of both confirmation dialogs, since each dialog is built with
 * this activity as its second argument. Sharing comes in two forms: a fixed web link built
 * locally, or one built from a server response in getShareData. Both use the shared
 * umShareListener. Logout posts a sign-out request, then always clears the local login state and
 * the cached short-number preferences before killing the process.
 */
package com.jalvemex.callshow.activity.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.base.Definition;
import com.jalvemex.callshow.bean.HttpRespModel;
import com.jalvemex.callshow.bean.RespShareModel;
import com.jalvemex.callshow.bean.ShareModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.dialog.AskExitDialog;
import com.jalvemex.callshow.dialog.AskPhoneDialog;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.CircleImageView;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.MPermissionUtils;
import com.jalvemex.callshow.utils.UIPublisher;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class MyCenterActivity extends BaseActivity implements Definition, View.OnClickListener {
    private LinearLayout mModify, mPass, mPhone, mTuiTv, mExit, mSMS, mShare, mBack, mBlacklist;
    private CircleImageView mPhoto;
    private AskPhoneDialog mDialog;
    private ImageView mFinishIv;
    private AskExitDialog mExitDialog;
    private ShareModel shareModel;
    /**
     * Preferences file "sms_config", opened in onCreate and used only by handleExit to blank four
     * cached keys on logout.
     */
    private SharedPreferences mSP;
    /**
     * One callback object reused by both share paths, so success and failure toasts look the same
     * whichever row started the share.
     */
    private UMShareListener umShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_center);
        // Must be opened before any click can reach handleExit, which writes to it without a null
        // check.
        mSP = mContext.getSharedPreferences("sms_config", MODE_PRIVATE);
        inteView();
    }

    private void inteView() {
        // Passing this as the listener sends the dialog's yes/no buttons back into onClick, where
        // their ids are matched next to the screen rows.
        mDialog = new AskPhoneDialog(this, this);
        mExitDialog = new AskExitDialog(this, this);
        mFinishIv = (ImageView) findViewById(R.id.my_center_activity_finish_iv);
        mModify = (LinearLayout) findViewById(R.id.ll_tv_modify);
        mPass = (LinearLayout) findViewById(R.id.ll_tv_edit_pass);
        mPhone = (LinearLayout) findViewById(R.id.ll_tv_call_phone);
        mTuiTv = (LinearLayout) findViewById(R.id.ll_tv_tui_tv);
        mExit = (LinearLayout) findViewById(R.id.ll_tv_exit);
        mSMS = (LinearLayout) findViewById(R.id.ll_tv_sms);
        mShare = (LinearLayout) findViewById(R.id.ll_tv_share_tv);
        mBack = (LinearLayout) findViewById(R.id.person_fragment_back_lay);
        mPhoto = (CircleImageView) findViewById(R.id.person_fragment_photo_civ);
        mBlacklist = (LinearLayout) findViewById(R.id.ll_tv_blacklist);
        mBlacklist.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mFinishIv.setOnClickListener(this);
        mModify.setOnClickListener(this);
        mPass.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mTuiTv.setOnClickListener(this);
        mSMS.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // Only result and error give feedback; start and cancel are left empty, so a user who
        // closes the share panel sees nothing.
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                // The toast uses the application context rather than the activity, so it does not
                // hold a reference to an activity that may be finishing after the share app
                // returns.
                Toast.makeText(MyCenterActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(MyCenterActivity.this.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Dialog button ids share this switch with the row ids, so the dialog ids must not collide
        // with any row id in the layout.
        switch (v.getId()) {
            case R.id.ll_tv_modify:
                startActivity(CompanyInfoActivity.class);
                break;
            case R.id.ll_tv_edit_pass:

                startActivity(ModifyPswdActivity.class);
                break;
            case R.id.ll_tv_call_phone:
                if (mDialog != null) {
                    // The last argument and the two button labels are passed straight to
                    // AskPhoneDialog; only the yes button leads on to the permission request and
                    // the call.
                    mDialog.showDialog("拨打客服电话？", "呼叫", "取消", true);
                }
                break;
            case R.id.ask_phone_dialog_layout_no:
                mDialog.dismiss();
                break;
            case R.id.ask_phone_dialog_layout_yes:
                // The dialog is dismissed first, so the system permission prompt is not stacked on
                // top of it.
                mDialog.dismiss();
                setVersionPermission();
                break;
            case R.id.ll_tv_tui_tv:
                // A fixed share that needs no network: the link, title, description and thumbnail
                // are all built here, unlike the server-driven share below.
                UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.jalvemex.callshow");
                web.setTitle("电话沃秀");
                web.setThumb(new UMImage(this, R.mipmap.icon_share_iv));
                web.setDescription("电话沃秀是由示例运营商携手示例传媒有限公司联合开发的一款手机应用软件，它以挂机短信业务为基础，以现代互联网+、移动互联技术、大数据分析技术为支撑，集成打包建构的一项综合业务。 " +
                        "企业或个人手机号、固话号码都可以申请开通。");
                new ShareAction(MyCenterActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.ask_exit_dialog_layout_no:
                mExitDialog.dismiss();
                break;
            case R.id.ask_exit_dialog_layout_yes:
                mExitDialog.dismiss();
                handleExit();
                break;
            case R.id.my_center_activity_finish_iv:
                finish();
                break;
            case R.id.ll_tv_exit:
                if (mExitDialog != null) {
                    mExitDialog.showDialog("您将要退出电话沃秀，退出应用后相关服务将不可用。");
                }
                break;
            case R.id.ll_tv_sms:
                startActivity(SMSListActivity.class);
                break;
            case R.id.ll_tv_share_tv:
                // The type argument is only logged; the request it sends is the same for any
                // value.
                getShareData(1);
                break;
            case R.id.ll_tv_blacklist:
                startActivity(BlackListActicity.class);
                break;
        }
    }

    /**
     * Posts the session id and, on a code of 0 with a non-empty url, opens the share panel with
     * the returned title, image and description, each falling back or being skipped when empty. A
     * code other than 0, or a missing data object, shows a request-error toast. Any exception
     * inside onSuccess, including a parse failure, goes to the catch, which looks for known error
     * codes in the raw text.
     */
    private void getShareData(int type) {
        // The progress dialog opened here is closed only in onFinished, which covers success,
        // error and cancellation alike.
        UtilBox.showPD(this);
        LogUtils.d("requestShareData", type + "");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sessionId", userInfo.getSessionId());

        HttpXUtils.postByMap("https://mingpian.service.example/index.php?m=api&c=Vbcard&a=share", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    Log.e("获取分享信息", result);
                    final RespShareModel shareModels = JSON.parseObject(result, RespShareModel.class);
                    if (shareModels.getCode() == 0) {
                        shareModel = shareModels.getData();
                        if (shareModel != null) {
                            // An empty url ends the flow quietly: no panel and no toast are shown.
                            if (!TextUtils.isEmpty(shareModel.getUrl())) {
                                UMWeb web = new UMWeb(shareModel.getUrl());
                                if (!TextUtils.isEmpty(shareModel.getTitle())) {
                                    web.setTitle(shareModel.getTitle());
                                }
                                // Spaces are removed only for the emptiness test; the unmodified
                                // string is what gets loaded. A missing or blank image falls back
                                // to the bundled icon.
                                if (shareModel.getImg() != null && !TextUtils.isEmpty(shareModel.getImg().replaceAll(" ", ""))) {
                                    web.setThumb(new UMImage(mContext, shareModel.getImg()));
                                } else {
                                    web.setThumb(new UMImage(mContext, R.mipmap.icon_share_iv));
                                }
                                if (!TextUtils.isEmpty(shareModel.getDescription())) {
                                    web.setDescription(shareModel.getDescription());
                                }
                                new ShareAction(MyCenterActivity.this)
                                        .withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                        .setCallback(umShareListener)
                                        .open();
                            }
                        } else {
                            showToast(R.string.request_data_error);
                        }
                    } else {
                        showToast(R.string.request_data_error);
                    }
                } catch (Exception e) {
                    // This is a plain substring test on the raw body, so both checks can match the
                    // same text and show two toasts. If neither matches, nothing is shown.
                    if (result.contains("code") && result.contains("103")) {
                        showToast(R.string.login_agin);
                    }
                    if (result.contains("code") && result.contains("108")) {
                        showToast("未设置手机名片");
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after whichever of onSuccess, onError or onCancelled fired, so the progress
                // dialog always closes.
                UtilBox.dismissPD();
            }

        });
    }

    /**
     * Asks for CALL_PHONE under request code 2, then places the support call directly from the
     * granted callback instead of opening the dialer.
     */
    private void setVersionPermission() {
        MPermissionUtils.requestPermissionsResult(this, 2, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
            // The lint check is suppressed because the call intent is started only inside the
            // granted callback.
            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionGranted() {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }

            @Override
            public void onPermissionDenied() {
                // On refusal a tips dialog is shown and no call is attempted.
                MPermissionUtils.showTipsDialog(MyCenterActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to MPermissionUtils, the helper that was given the call-phone
        // listener, before the default handling runs.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the sign-out request, but the local logout happens in onFinished, so it takes place
     * whether the server call succeeds, fails or is cancelled.
     */
    private void handleExit() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The key is spelled sessionid here, not sessionId as in getShareData; each request sends
        // its own spelling.
        params.put("sessionid", userInfo.getSessionId());
        HttpXUtils.postByMap("https://callshow.service.example/api/login/signOut", params, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("onError", ex.toString());
            }

            @Override
            public void onSuccess(String result) {
                HttpRespModel model = JSON.parseObject(result, HttpRespModel.class);
                if (model != null) {
                    model.getMsg().getStatus();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The login status is set to 0 and saved before the process dies, so the next
                // launch finds the user logged out.
                try {
                    userInfo.setLoginStatus(0);
                    UserInfoDao.getInstance(mContext).updateLoginStatus(userInfo);
                    // commit writes synchronously, which matters here because System.exit follows
                    // at once and could cut off an asynchronous write.
                    mSP.edit().putString("CARD_SHORT", "").putString("CARD_SHORT_ID", "")
                            .putString("WEB_SHORT", "").putString("WEB_SHORT_ID", "").commit();
                    PublicStaticData.id = "";
                    // Registered screens are closed through UIPublisher first, then the process is
                    // ended.
                    UIPublisher.getInstance().exit();
                    System.exit(0);
                } catch (Exception e) {
                    UIPublisher.getInstance().exit();
                    System.exit(0);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
