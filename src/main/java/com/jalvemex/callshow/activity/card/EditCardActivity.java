/*
 * Lets the user edit a business card and publish it. On open it loads the saved card from the
 * server into the form. Picked or photographed images are cropped, uploaded, and their returned
 * URLs kept as the head image, the theme image or the product list. On submit it posts the form,
 * stores the returned short link in preferences and opens it in a browser. Preview and share
 * either reuse that link or fetch share data. The shared int PHOTO_TYPR records which image slot
 * the current pick or upload belongs to.
 */
package com.jalvemex.callshow.activity.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.base.BaseActivity;
import com.jalvemex.callshow.base.Definition;
import com.jalvemex.callshow.bean.CardDataBean;
import com.jalvemex.callshow.bean.EditCardSubmitBean;
import com.jalvemex.callshow.bean.RespShareModel;
import com.jalvemex.callshow.bean.ShareModel;
import com.jalvemex.callshow.bean.UpLoadImgBean;
import com.jalvemex.callshow.dialog.AddPhotoDialog;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.ListViewForScrollView;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.TakePictureManager;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Does its own click handling: every clickable view, including the buttons of AddPhotoDialog
 * (built with this as its listener), ends up in onClick and is told apart by view id.
 */
public class EditCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPreviewTv;
    private ImageView mFinishIv;
    private RelativeLayout mAddHeadRel;
    private ImageView mHeadIv;
    private RelativeLayout mAddThemeRel;
    private RelativeLayout mAddProductRel;
    private TextView mAddProductTv;
    private ImageView mThemeIv;
    private ListViewForScrollView mLv;
    private EditCardProductAdapter mAdapter;
    private EditText mNameEdit;
    private EditText mThemeHttpEdit;
    private EditText mJobEdit;
    private EditText mCompanyNameEdit;
    private EditText mAddressEdit;
    private EditText mPhoneEdit;
    private EditText mEmailEdit;
    private EditText mWebEdit;
    private EditText mWeixinEdit;
    private EditText mQqEdit;
    private EditText mCompanyIntroEdit;
    private TextView mSubmitTv;
    /**
     * Remote URL of the uploaded theme image. It is filled either by getCardData from the card's
     * thumb or by UpLoadImg for slot 202. Empty means none yet, which blocks submit.
     */
    private String ThemeUrl = "";
    /**
     * Remote URL of the head image, filled from the card's logo or by an upload for slot 201.
     * Submit requires it to be non-empty, and sharing falls back to it as the thumbnail.
     */
    private String HeadUrl = "";
    /**
     * Slot code for the image action in progress: 201 head, 202 theme, 203 first product, 204
     * appended product, and 205 plus a list position for editing or deleting an existing product.
     * It is written when a slot is tapped and read again when the upload response arrives, so it
     * must not change in between.
     */
    private int PHOTO_TYPR = 201;
    private TakePictureManager takePictureManager;
    /**
     * Local path of the last cropped image. UpLoadImg sends this file and then decodes it again to
     * preview the head or theme image without downloading it.
     */
    private String cropPath;
    private ImageView mShareIv;
    private String path;
    /**
     * Product images shown by the list adapter. They are edited by the link dialog, the upload and
     * delete actions, and sent as JSON on submit. List positions match the 205+ slot codes.
     */
    private List<CardDataBean.DataBean.CardImagesBean> productUrl = new ArrayList<>();
    /**
     * Screen width in pixels, set in initView. It is the base for the theme and product crop
     * sizes.
     */
    private int mWidth;
    private int mHeight;
    private PopupWindow mPopWindow;
    private AddPhotoDialog mDialog;
    private AddHttpDialog mAddHttpDialog;
    private UMShareListener umShareListener;

    private ShareModel shareModel;

    /**
     * Preferences that hold the card short link under CARD_SHORT between runs. The preview button
     * reads it from here.
     */
    private SharedPreferences mSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_edit_card);

        // Opened before initView, because initView starts getCardData and the click handlers that
        // read mSP.
        mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        mDialog = new AddPhotoDialog(this, this);
        mAddHttpDialog = new AddHttpDialog(this);
        mPreviewTv = (TextView) findViewById(R.id.edit_card_actvity_preview_tv);
        mPreviewTv.setOnClickListener(this);
        mAddHeadRel = (RelativeLayout) findViewById(R.id.edit_card_add_head_rel);
        mAddHeadRel.setOnClickListener(this);
        mHeadIv = (ImageView) findViewById(R.id.edit_card_add_head_iv);
        mAddThemeRel = (RelativeLayout) findViewById(R.id.edit_card_add_theme_rel);
        mAddThemeRel.setOnClickListener(this);
        mAddProductRel = (RelativeLayout) findViewById(R.id.edit_card_add_product_rel);
        mAddProductRel.setOnClickListener(this);
        mThemeIv = (ImageView) findViewById(R.id.edit_card_add_theme_iv);
        mLv = (ListViewForScrollView) findViewById(R.id.edit_card_add_product_lv);
        mAdapter = new EditCardProductAdapter(this);
        mLv.setAdapter(mAdapter);
        mAddProductTv = (TextView) findViewById(R.id.edit_card_add_product_tv);
        mAddProductTv.setOnClickListener(this);
        mFinishIv = (ImageView) findViewById(R.id.edit_card_actvity_finish_iv);
        mFinishIv.setOnClickListener(this);

        mNameEdit = (EditText) findViewById(R.id.edit_card_name_edit);
        mThemeHttpEdit = (EditText) findViewById(R.id.edit_card_theme_http_edit);
        mJobEdit = (EditText) findViewById(R.id.edit_card_job_edit);
        mCompanyNameEdit = (EditText) findViewById(R.id.edit_card_company_name_edit);
        mAddressEdit = (EditText) findViewById(R.id.edit_card_address_edit);
        mPhoneEdit = (EditText) findViewById(R.id.edit_card_phone_edit);
        mEmailEdit = (EditText) findViewById(R.id.edit_card_email_edit);
        mWebEdit = (EditText) findViewById(R.id.edit_card_web_edit);
        mWeixinEdit = (EditText) findViewById(R.id.edit_card_weixin_edit);
        mQqEdit = (EditText) findViewById(R.id.edit_card_qq_edit);
        mCompanyIntroEdit = (EditText) findViewById(R.id.edit_card_company_intro_edit);
        mSubmitTv = (TextView) findViewById(R.id.edit_card_submit_tv);
        mSubmitTv.setOnClickListener(this);
        mShareIv = (ImageView) findViewById(R.id.edit_card_activity_share_iv);
        mShareIv.setOnClickListener(this);
        // Shared by every share panel opened from getShareData. It only reports the result to the
        // user: a toast on success or error, and nothing on start or cancel.
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
                showToast(R.string.share_success);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                showToast(R.string.share_failed);
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWidth = windowManager.getDefaultDisplay().getWidth();
        // The share icon's top margin is three quarters of the screen height, rounded down in
        // quarters. A 1920-pixel-tall screen gives 480 * 3 = 1440 pixels, with a 12-pixel right
        // margin.
        int height = windowManager.getDefaultDisplay().getHeight();
        ((RelativeLayout.LayoutParams) mShareIv.getLayoutParams()).setMargins(0, (height / 4) * 3, 12, 0);
        // Runs last so that every view the response fills is already bound.
        getCardData();
    }

    /**
     * Posts the session id and fills the form from the server's saved card. A progress dialog
     * stays up until onFinished, which runs after success, error or cancel.
     */
    private void getCardData() {
        UtilBox.showPD(this);
        RequestParams params = new RequestParams("https://api.cardservice.example/api/card/data");
        params.addBodyParameter("session_id", PublicStaticData.id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e("获取信息", result);
                try {
                    CardDataBean data = JSON.parseObject(result, CardDataBean.class);
                    // The form is filled only for code 0 with the template value "vtemp_free". Any
                    // other result, even code 0 with a different template, shows the server
                    // message instead. A parse failure or null data is caught by the outer catch
                    // and silently ignored.
                    if (data.getCode() == 0 && data.getData().getTemp().equals("vtemp_free")) {
                        if (!TextUtils.isEmpty(data.getData().getUsername())) {
                            mNameEdit.setText(data.getData().getUsername());
                        }
                        if (!TextUtils.isEmpty(data.getData().getJobs())) {
                            mJobEdit.setText(data.getData().getJobs());
                        }
                        if (!TextUtils.isEmpty(data.getData().getCompany())) {
                            mCompanyNameEdit.setText(data.getData().getCompany());
                        }
                        if (!TextUtils.isEmpty(data.getData().getAddress())) {
                            mAddressEdit.setText(data.getData().getAddress());
                        }
                        if (!TextUtils.isEmpty(data.getData().getTel())) {
                            mPhoneEdit.setText(data.getData().getTel());
                        }
                        // Each contact field sits in its own try block. A missing contact_content,
                        // or one failing getter, then skips only that field and not the rest of
                        // the form.
                        try {
                            if (!TextUtils.isEmpty(data.getData().getContact_content().getEmail())) {
                                mEmailEdit.setText(data.getData().getContact_content().getEmail());
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (!TextUtils.isEmpty(data.getData().getContact_content().getQq())) {
                                mQqEdit.setText(data.getData().getContact_content().getQq());
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (!TextUtils.isEmpty(data.getData().getContact_content().getWeb())) {
                                mWebEdit.setText(data.getData().getContact_content().getWeb());
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (!TextUtils.isEmpty(data.getData().getContact_content().getWeixin())) {
                                mWeixinEdit.setText(data.getData().getContact_content().getWeixin());
                            }
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(data.getData().getContent())) {
                            mCompanyIntroEdit.setText(data.getData().getContent());
                        }
                        if (!TextUtils.isEmpty(data.getData().getPimg())) {
                            mThemeHttpEdit.setText(data.getData().getPimg());
                        }
                        // Keeping the loaded logo and thumb URLs lets an existing card pass the
                        // submit checks without uploading the images again.
                        if (!TextUtils.isEmpty(data.getData().getLogo())) {
                            x.image().bind(mHeadIv, data.getData().getLogo());
                            HeadUrl = data.getData().getLogo() + "";
                        }
                        if (!TextUtils.isEmpty(data.getData().getThumb())) {
                            x.image().bind(mThemeIv, data.getData().getThumb());
                            ThemeUrl = data.getData().getThumb() + "";
                        }
                        // A non-empty server list replaces the local product list and hides the
                        // empty "add product" block. An empty list leaves the form as it was.
                        if (data.getData().getCard_images().size() > 0) {
                            productUrl.clear();
                            mAddProductRel.setVisibility(View.GONE);
                            productUrl.clear();
                            productUrl.addAll(data.getData().getCard_images());
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // Reached both for a non-zero code and for code 0 with another template.
                        showToast(data.getMsg() + "");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("获取信息失败", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Dismissed here and not in onSuccess, so that errors and cancels close the
                // progress dialog too.
                UtilBox.dismissPD();
            }
        });
    }

    /**
     * Slot taps only set PHOTO_TYPR and open the photo dialog. The dialog's take, album and delete
     * buttons come back here and act on whatever slot was set last.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The -1 passed to showDialog is used for new images. ImageClick passes 1 when opening
            // the dialog for an existing product.
            case R.id.edit_card_add_head_rel:
                PHOTO_TYPR = 201;
                mDialog.showDialog(-1);
                break;
            case R.id.edit_card_add_theme_rel:
                PHOTO_TYPR = 202;
                mDialog.showDialog(-1);
                break;
            case R.id.edit_card_add_product_rel:
                PHOTO_TYPR = 203;
                mDialog.showDialog(-1);
                break;
            case R.id.edit_card_add_product_tv:
                PHOTO_TYPR = 204;
                mDialog.showDialog(-1);
                break;
            case R.id.edit_card_actvity_finish_iv:
                finish();
                break;
            case R.id.edit_card_actvity_preview_tv:
                // Opens the stored short link only if both CARD_SHORT_ID and CARD_SHORT are
                // non-empty once spaces are removed. Otherwise the link is fetched from the share
                // endpoint and opened from there.
                if (!TextUtils.isEmpty(mSP.getString("CARD_SHORT_ID", "").replace(" ", "")) && !TextUtils.isEmpty(mSP.getString("CARD_SHORT", "").replace(" ", ""))) {
                    Intent viewIntent =
                            new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    Uri content_url =
                            Uri.parse(mSP.getString("CARD_SHORT", "").replace(" ", "") + "");
                    viewIntent.setData(content_url);
                    startActivity(viewIntent);
                } else {
                    // The argument is only logged by requestShareData.
                    requestShareData(2);
                }
                break;
            // Every field, the name included, has all spaces removed, not just trimmed. "Li Ming"
            // is sent as "LiMing", and a field of only spaces counts as empty.
            case R.id.edit_card_submit_tv:
                //提交
                String atr_name = mNameEdit.getText().toString().replace(" ", "");
                String atr_job = mJobEdit.getText().toString().replace(" ", "");
                String atr_company = mCompanyNameEdit.getText().toString().replace(" ", "");
                String atr_address = mAddressEdit.getText().toString().replace(" ", "");
                String atr_phone = mPhoneEdit.getText().toString().replace(" ", "");
                String atr_email = mEmailEdit.getText().toString().replace(" ", "");
                String atr_web = mWebEdit.getText().toString().replace(" ", "");
                String atr_weixin = mWeixinEdit.getText().toString().replace(" ", "");
                String atr_qq = mQqEdit.getText().toString().replace(" ", "");
                String atr_company_intro = mCompanyIntroEdit.getText().toString().replace(" ", "");
                String theme_http = mThemeHttpEdit.getText().toString().replace(" ", "");
                // Checks run in a fixed order: head image, theme image, name, address, phone. Only
                // the first failure is shown, and nothing is sent until all of them pass.
                if (TextUtils.isEmpty(HeadUrl)) {
                    showToast("请先上传头像");
                    return;
                }
                if (TextUtils.isEmpty(ThemeUrl)) {
                    showToast("请先上传主题图");
                    return;
                }
                if (TextUtils.isEmpty(atr_name)) {
                    showToast("请输入展示名称");
                    return;
                }
                if (TextUtils.isEmpty(atr_address)) {
                    showToast("请输入详细地址");
                    return;
                }
                if (TextUtils.isEmpty(atr_phone)) {
                    showToast("请输入联系人电话");
                    return;
                }
                // Job, company, email, web, WeChat, QQ, intro and theme link are optional. submit
                // leaves out any that are empty.
                submit(atr_name, atr_job, atr_company, atr_address, atr_phone, atr_email, atr_web, atr_weixin, atr_qq, atr_company_intro, theme_http);
                break;
            case R.id.add_photo_dialog_quit_tv:
                mDialog.dismiss();
                break;
            case R.id.add_photo_dialog_take_photo_tv:
                mDialog.dismiss();
                // A new manager is made on every tap. The permission and activity-result callbacks
                // forward to whichever one is current.
                takePictureManager = new TakePictureManager(EditCardActivity.this);
                // Head crops are square and output at 150x150. Theme crops are 0.6 of the width
                // tall, and products 0.43. On a 1080-pixel-wide screen that is 1080x648 for the
                // theme and 1080x464 for a product, since the int cast drops 464.4 to 464.
                if (PHOTO_TYPR == 201) {
                    takePictureManager.setTailor(1, 1, 150, 150);
                } else if (PHOTO_TYPR == 202) {
                    mHeight = (int) (mWidth * 0.6);
                    takePictureManager.setTailor(mWidth, mHeight, mWidth, mHeight);
                } else {
                    mHeight = (int) (mWidth * 0.43);
                    takePictureManager.setTailor(mWidth, mHeight, mWidth, mHeight);
                }
                takePictureManager.startTakeWayByCarema();

                // The listener is attached right after starting the camera. The picture only comes
                // back later through onActivityResult, which forwards it to this manager.
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCrop, File imgFile, Uri imgUri) {
                        // The cropped image's Uri path is taken as a file path for the upload.
                        cropPath = imgUri.getPath();
                        UpLoadImg(cropPath);
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                        Log.e("==w", deniedPermissions.toString());
                    }
                });
                break;
            case R.id.add_photo_dialog_phone_photo_tv:
                mDialog.dismiss();
                // Same crop sizing as the camera branch, but the image is taken from the album. A
                // failure is ignored here, while the camera branch logs the denied permissions.
                takePictureManager = new TakePictureManager(EditCardActivity.this);
                if (PHOTO_TYPR == 201) {
                    takePictureManager.setTailor(1, 1, 150, 150);
                } else if (PHOTO_TYPR == 202) {
                    mHeight = (int) (mWidth * 0.6);
                    takePictureManager.setTailor(mWidth, mHeight, mWidth, mHeight);
                } else {
                    mHeight = (int) (mWidth * 0.43);
                    takePictureManager.setTailor(mWidth, mHeight, mWidth, mHeight);
                }
                takePictureManager.startTakeWayByAlbum();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCrop, File imgFile, Uri imgUri) {
                        cropPath = imgUri.getPath();
                        UpLoadImg(cropPath);
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                    }
                });
                break;
            case R.id.edit_card_activity_share_iv://分享
                // getShareData opens the share panel; the preview button uses requestShareData
                // instead.
                getShareData(1);
                break;
            // Deletion acts on the product slot chosen through ImageClick. Codes 205, 206 and 207
            // remove positions 0, 1 and 2.
            case R.id.add_photo_dialog_delete_tv:
                mDialog.dismiss();
                if (PHOTO_TYPR == 205) {
                    productUrl.remove(0);
                } else if (PHOTO_TYPR == 206) {
                    productUrl.remove(1);
                } else if (PHOTO_TYPR == 207) {
                    productUrl.remove(2);
                }
                mAdapter.notifyDataSetChanged();
                // Once the last product is removed, the large "add product" block returns and the
                // small add link is hidden. The next image then goes through slot 203, which
                // starts a fresh list.
                if (productUrl.size() == 0) {
                    mAddProductRel.setVisibility(View.VISIBLE);
                    mAddProductTv.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * 获取后台分享的数据
     */
    private void getShareData(int type) {
        // Fetches share data for the session and opens the share panel. The type argument is only
        // logged. The progress dialog is closed in onFinished whatever the outcome.
        UtilBox.showPD(this);
        LogUtils.d("requestShareData", type + "");
        Map<String, Object> pram = new HashMap<>();
        pram.put("sessionId", userInfo.getSessionId());
        HttpXUtils.postByMap("https://card.cardservice.example/index.php?m=api&c=Vbcard&a=share", pram, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("获取分享信息", result);
                    RespShareModel respShareModel = JSON.parseObject(result, RespShareModel.class);
                    if (respShareModel.getCode() == 0) {
                        shareModel = respShareModel.getData();
                        if (shareModel != null) {
                            // Without a URL nothing is shared and no message is shown. Title and
                            // description are set only when the server sends them.
                            if (!TextUtils.isEmpty(shareModel.getUrl())) {
                                UMWeb web = new UMWeb(shareModel.getUrl());
                                if (!TextUtils.isEmpty(shareModel.getTitle()))
                                    web.setTitle(shareModel.getTitle());
                                // Thumbnail choice, first match wins: the server image if it is
                                // non-blank, else the uploaded head image URL without spaces, else
                                // the bundled share icon.
                                if (shareModel.getImg() != null && !TextUtils.isEmpty(shareModel.getImg().replaceAll(" ", "")))
                                    web.setThumb(new UMImage(mContext, shareModel.getImg()));
                                else if (!TextUtils.isEmpty(HeadUrl.replaceAll(" ", "")))
                                    web.setThumb(new UMImage(mContext, HeadUrl.replaceAll(" ", "")));
                                else
                                    web.setThumb(new UMImage(mContext, R.mipmap.icon_share_iv));
                                if (!TextUtils.isEmpty(shareModel.getDescription()))
                                    web.setDescription(shareModel.getDescription());
                                // Opens the share board with the five listed targets. Results are
                                // reported through umShareListener.
                                new ShareAction(EditCardActivity.this).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                                SHARE_MEDIA.WEIXIN_FAVORITE)
                                        .setCallback(umShareListener).open();
                            }
                        } else {
                            showToast(R.string.request_data_error);
                        }

                    } else {
                        showToast(R.string.request_data_error);
                    }

                } catch (Exception e) {
                    // Reached when the body cannot be parsed into RespShareModel. The raw text is
                    // then checked for the substrings "code" plus "103" or "108". Both checks run,
                    // so a body holding both numbers shows two toasts.
                    if (result.contains("code")&&result.contains("103")){
                        showToast(R.string.login_agin);
                    }
                    if (result.contains("code")&&result.contains("108")){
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
                UtilBox.dismissPD();
            }

        });
    }

    /**
     * 获取后台分享的数据
     */
    private void requestShareData(int type) {
        // Same request as getShareData. Here a code 0 response opens the returned URL in a browser
        // instead of sharing it. Any other code shows the "card not set" toast.
        UtilBox.showPD(this);
        LogUtils.d("requestShareData", type + "");
        Map<String, Object> pram = new HashMap<>();
        pram.put("sessionId", userInfo.getSessionId());
        HttpXUtils.postByMap("https://card.cardservice.example/index.php?m=api&c=Vbcard&a=share", pram, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("获取分享信息", result);
                    RespShareModel respShareModel = JSON.parseObject(result, RespShareModel.class);
                    if (respShareModel.getCode() == 0) {
                        Intent viewIntent =
                                new Intent();
                        viewIntent.setAction("android.intent.action.VIEW");
                        Uri content_url =
                                Uri.parse(respShareModel.getData().getUrl().replace(" ", ""));
                        viewIntent.setData(content_url);
                        startActivity(viewIntent);
                    } else {
                        showToast("未设置手机名片");
                    }

                } catch (Exception e) {
                    if (result.contains("code")&&result.contains("103")){
                        showToast(R.string.login_agin);
                    }
                    if (result.contains("code")&&result.contains("108")){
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
                UtilBox.dismissPD();
            }

        });
    }

    /**
     * Posts the card form, then opens the returned short link and closes the screen. Required
     * values come from onClick, which has already checked them.
     */
    private void submit(String atr_name, String atr_job, String atr_company, String atr_address, String atr_phone, String atr_email, String atr_web, String atr_weixin, String atr_qq, String atr_company_intro, String theme_http) {
        UtilBox.showPD(this);
        RequestParams params = new RequestParams("https://api.cardservice.example/api/card/edit");
        params.addBodyParameter("session_id", PublicStaticData.id);
        params.addBodyParameter("name", atr_name);
        params.addBodyParameter("phone", atr_phone);
        // The theme image URL is sent as "headimg" and the head image URL as "logo". The theme
        // link typed by the user goes as "headurl".
        params.addBodyParameter("headimg", ThemeUrl);
        params.addBodyParameter("logo", HeadUrl);
        params.addBodyParameter("address", atr_address);
        // Blank optional fields are left out of the request entirely, rather than sent as empty
        // strings.
        if (!TextUtils.isEmpty(atr_job)) {
            params.addBodyParameter("job", atr_job);
        }
        if (!TextUtils.isEmpty(atr_company)) {
            params.addBodyParameter("company", atr_company);
        }
        if (!TextUtils.isEmpty(atr_weixin)) {
            params.addBodyParameter("wechat", atr_weixin);
        }
        if (!TextUtils.isEmpty(atr_qq)) {
            params.addBodyParameter("qq", atr_qq);
        }
        if (!TextUtils.isEmpty(atr_email)) {
            params.addBodyParameter("email", atr_email);
        }
        if (!TextUtils.isEmpty(atr_web)) {
            params.addBodyParameter("url", atr_web);
        }
        if (!TextUtils.isEmpty(theme_http)) {
            params.addBodyParameter("headurl", theme_http);
        }
        if (!TextUtils.isEmpty(atr_company_intro)) {
            params.addBodyParameter("intro", atr_company_intro);
        }
        // Each product is serialised with fastjson from its bean's properties. An empty list sends
        // no images parameter.
        if (productUrl.size() > 0) {
            params.addBodyParameter("images", JSON.toJSONString(productUrl));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e("生成名片", result);
                try {
                    EditCardSubmitBean data = JSON.parseObject(result, EditCardSubmitBean.class);
                    if (data.getCode() == 0) {
                        showToast("提交成功");
                        // The short link is saved before being opened, so later preview taps can
                        // open it without a request. With a blank link the screen still closes but
                        // nothing is opened.
                        if (!TextUtils.isEmpty(data.getData().replace(" ", ""))) {
                            mSP.edit().putString("CARD_SHORT", (data.getData().replace(" ", ""))).commit();
                            Log.e("dddd", mSP.getString("CARD_SHORT", "") + "null");
                            Long endTime = Long.valueOf(mSP.getString(mSP.getString("native_user_name", "") + "CARDENDTIME", ""));
                            long l = System.currentTimeMillis();
                            Intent viewIntent =
                                    new Intent();
                            viewIntent.setAction("android.intent.action.VIEW");
                            Uri content_url =
                                    Uri.parse((mSP.getString("CARD_SHORT", "")).replace(" ", ""));
                            viewIntent.setData(content_url);
                            startActivity(viewIntent);
                        }
                        // Closes only on code 0. On a server error the toast shows the message and
                        // the form stays open for another try.
                        finish();
                    } else {
                        showToast(data.getMsg() + "");
                    }
                } catch (Exception e) {
                    // Any exception in the success branch lands here: a parse failure, null data,
                    // or a failure while storing or opening the link. The screen then stays open.
                    showToast("操作失败，请检查网络连接");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("生成名片失败", ex.toString());
                showToast("操作失败，请检查网络连接");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }
        });
    }

    /**
     * Draws productUrl directly. Callers must call notifyDataSetChanged after every change to that
     * list.
     */
    public class EditCardProductAdapter extends BaseAdapter {
        private Context context;

        public EditCardProductAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return productUrl.size();
        }

        /**
         * Items are never looked up through the adapter. getView reads productUrl by position
         * itself.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern. A recycled row keeps its holder in the view tag, so the
         * lookups by id run only when a row is first inflated.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.edit_card_product_adapter_item, null);
                holder = new ViewHolder();
                holder.mHttpTv = (TextView) view.findViewById(R.id.edit_card_product_item_http_tv);
                holder.mIv = (ImageView) view.findViewById(R.id.edit_card_product_item_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The image, text and listeners are rebound on every call. A recycled row would
            // otherwise keep the previous position's data and click targets.
            x.image().bind(holder.mIv, productUrl.get(position).getImageUrl());
            holder.mHttpTv.setText(productUrl.get(position).getHttpUrl());
            // Tapping the link text edits that product's link, and tapping the image opens the
            // photo dialog for that position.
            holder.mHttpTv.setOnClickListener(new EditHttpClick(position));
            holder.mIv.setOnClickListener(new ImageClick(position));
            return view;
        }

        class ViewHolder {
            TextView mHttpTv;
            TextView mEditTv;
            ImageView mIv;
        }
    }

    /**
     * Remembers a row position and turns it into a slot code. The photo dialog's actions then know
     * which product to replace or delete.
     */
    public class ImageClick implements View.OnClickListener {
        private int pos;

        public ImageClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // Position 0 gives 205, 1 gives 206 and 2 gives 207. An upload then replaces that
            // product's image, and delete removes it.
            PHOTO_TYPR = 205 + pos;
            mDialog.showDialog(1);
        }
    }

    /**
     * Opens the link dialog for the row it was created with.
     */
    public class EditHttpClick implements View.OnClickListener {
        private int pos;

        public EditHttpClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            mAddHttpDialog.showDialog(pos);
        }
    }


    /**
     * Dialog for editing one product's link. It is built once in initView, and showDialog points
     * it at a list position each time it opens.
     */
    public class AddHttpDialog implements Definition {

        private Dialog dialog;
        private Window window;

        private EditText mEdit;
        private TextView mQuit;
        private TextView mSave;
        private int pos;

        public AddHttpDialog(Context context) {
            // Centred dialog with the app's progress style and list animation. The layout is
            // inflated once and reused on every showing.
            dialog = new Dialog(context, R.style.progress_Dialog);
            window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);

            //设置窗口动画
            window.setWindowAnimations(R.style.listDialogAnim);
            View view = View.inflate(context, R.layout.add_http_layout, null);
            mQuit = (TextView) view.findViewById(R.id.dialog_add_http_quit);
            mQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mSave = (TextView) view.findViewById(R.id.dialog_add_http_save);
            mEdit = (EditText) view.findViewById(R.id.dialog_add_http_edit);
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEdit.getText().toString().replace(" ", "").equals("http://")) {
                        productUrl.get(pos).setHttpUrl("");
                    } else {
                        productUrl.get(pos).setHttpUrl(mEdit.getText().toString().replace(" ", ""));
                    }
                    mAdapter.notifyDataSetChanged();
                    dismiss();
                }
            });
            // Full width, height wrapped to the content.
            dialog.addContentView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        public void showDialog(int pos) {
            this.pos = pos;
            if (dialog != null) {
                if (!TextUtils.isEmpty(productUrl.get(pos).getHttpUrl()))
                    mEdit.setText(productUrl.get(pos).getHttpUrl() + "");
                else {
                    mEdit.setText("http://");
                }
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }

        /**
         * Safe to call when the dialog is already hidden; the isShowing check skips it.
         */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Permission results go to the current picture manager, which needs them to continue a camera
     * or album request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (takePictureManager != null) {
            //提交获取相机权限的回调方法
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Only successful results are forwarded. A cancelled camera or album pick never reaches the
     * manager, so no upload starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploads the file at cropPath as a multipart field with type "1". On code 0 it stores the
     * returned URL in the slot named by PHOTO_TYPR as it stands when the response arrives. Parse
     * failures are swallowed, and the progress dialog closes in onFinished.
     */
    private void UpLoadImg(String cropPath) {
        UtilBox.showPD(this);
        RequestParams params = new RequestParams("https://api.cardservice.example/api/qiniu/up");
        // Passing a File object makes the request a multipart upload of the cropped image.
        params.addBodyParameter("img", new File(cropPath));
        params.addBodyParameter("type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("上传图片成功", result);
                try {
                    UpLoadImgBean data = JSON.parseObject(result, UpLoadImgBean.class);
                    if (data.getCode() == 0) {
                        // The head and theme slots are previewed from the local crop, not from the
                        // returned URL, which is only stored.
                        if (PHOTO_TYPR == 201) {
                            HeadUrl = data.getData() + "";
                            mHeadIv.setImageBitmap(BitmapFactory.decodeFile(cropPath));
                        } else if (PHOTO_TYPR == 202) {
                            ThemeUrl = data.getData();
                            mThemeIv.setImageBitmap(BitmapFactory.decodeFile(cropPath));
                        } else if (PHOTO_TYPR == 203) {
                            mAddProductRel.setVisibility(View.GONE);
                            mAddProductTv.setVisibility(View.VISIBLE);
                            productUrl.clear();
                            CardDataBean.DataBean.CardImagesBean cardImagesBean = new CardDataBean.DataBean.CardImagesBean();
                            cardImagesBean.setImageUrl(data.getData());
                            productUrl.add(cardImagesBean);
                            mAdapter.notifyDataSetChanged();
                        } else if (PHOTO_TYPR == 204) {
                            CardDataBean.DataBean.CardImagesBean cardImagesBean = new CardDataBean.DataBean.CardImagesBean();
                            cardImagesBean.setImageUrl(data.getData());
                            productUrl.add(cardImagesBean);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (PHOTO_TYPR == 205) {
                                productUrl.get(0).setImageUrl(data.getData());
                            } else if (PHOTO_TYPR == 206) {
                                productUrl.get(1).setImageUrl(data.getData());
                            } else if (PHOTO_TYPR == 207) {
                                productUrl.get(2).setImageUrl(data.getData());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(data.getMsg() + "");
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("上传图片失败", ex.toString());
                showToast("上传图片失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                UtilBox.dismissPD();
            }
        });
    }

    /**
     * Builds a path under the app's data folder: the parent of the external cache dir when storage
     * is usable, otherwise the parent of the internal cache dir, followed by uniqueName.
     */
    public static String getAppFile(Context context, String uniqueName) {
        String cachePath;
        // External storage is tried when it is mounted or cannot be removed. Even then, a null
        // external cache dir falls back to the internal one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir() != null ? context.getExternalCacheDir().getParent() : context.getCacheDir().getParent();
        } else {
            cachePath = context.getCacheDir().getParent();
        }
        // For uniqueName "img" the result is the chosen parent folder, the platform separator,
        // then "img".
        return cachePath + File.separator + uniqueName;
    }
}
