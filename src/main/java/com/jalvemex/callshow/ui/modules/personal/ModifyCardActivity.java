/*
 * Creates or edits a business card: its text fields and optional logo and background images are
 * posted to the server and, on success, inserted into or updated in the local CardDao store.
 * onCreate measures the screen to size the crops, then enters add mode or modify mode depending on
 * whether a "card_model" extra was passed. Tapping a thumbnail records which image is changing as
 * the TwoListDialog's service style, and the dialog's item click starts the camera or the gallery.
 * onActivityResult passes the picture to cropImage, then stores the cropped file path in
 * mCardModel and shows it. The title-bar text button copies the fields into mCardModel and submits
 * it.
 */
package com.jalvemex.callshow.ui.modules.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.CardDao;
import com.jalvemex.callshow.model.CardModel;
import com.jalvemex.callshow.model.HttpRespModel;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.view.dialog.TwoListDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_modify_card)
public class ModifyCardActivity extends BasicActivity implements View.OnClickListener{

    @ViewInject(R.id.rl_iv_logo_thumb) private ImageView logoThumb;
    @ViewInject(R.id.rl_iv_bg_thumb) private ImageView bgThumb;

    @ViewInject(R.id.ll_et_company) private MaterialEditText mCompany;
    @ViewInject(R.id.ll_et_department) private MaterialEditText department;
    @ViewInject(R.id.ll_et_position) private MaterialEditText mPosition;
    @ViewInject(R.id.ll_et_cardHolder) private MaterialEditText mCardHolder;
    @ViewInject(R.id.ll_et_tel) private MaterialEditText mTel;
    @ViewInject(R.id.ll_et_wechat) private MaterialEditText mWeChat;
    @ViewInject(R.id.ll_et_email) private MaterialEditText mEmail;
    @ViewInject(R.id.ll_et_busness) private EditText mBusness;

    /**
     * Crop output sizes in pixels: the background spans the screen width at 200dp high, and the
     * logo is a 100dp square.
     */
    private int bgWidth;
    private int bgHeight;
    private int logoDiameter;

    /**
     * Static, so it is shared by every instance of this activity; crop results and saveOrUpdate
     * both write into it before submission.
     */
    private static CardModel mCardModel;
    private final int ADD_MODE = 1;
    private final int MODIFY_MODE = 2;
    /**
     * Read in the success callback to choose between inserting a new card and updating an existing
     * one.
     */
    private int currentMode = ADD_MODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initdata();
        setTitleBarWithTxtBtn(R.string.modify_title_modify_mode, R.string.sms_content_save);
        // The activity is passed as the click listener, so the dialog's item taps arrive in
        // onClick below.
        mDialog = new TwoListDialog(mContext, this);

        // No "card_model" extra gives null here, which selects add mode.
        mCardModel = (CardModel) getIntent().getSerializableExtra("card_model");
        if (mCardModel == null) {
            handleAddCard();
        } else {
            handleModifyCard(mCardModel);
        }
    }

    /**
     * 初始图片的宽、高
     */
    private void initdata() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        bgWidth = metrics.widthPixels;
        // Converts dp to pixels with rounding: at density 2.0, 200 * 2.0 + 0.5 = 400.5, truncated
        // to 400; the logo at density 3.0 becomes 300.5, so 300.
        bgHeight = (int)(200 * metrics.density + 0.5f);
        logoDiameter = (int)(100 * metrics.density + 0.5f);

        // 检测是否有SD卡，如果有SD卡，生成的图保存在SD卡的图片目录下
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When external storage is mounted the shared pictures path is used, otherwise the
            // app's internal files directory.
            outDir = new File(S_PICTURE_PATH);
        } else if (this != null) {
            // 如果没有SD卡就保存到该项目目录下
            outDir = this.getFilesDir();
        }
        // mkdirs also creates any missing parent directories.
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
    }

    private void handleModifyCard(CardModel cardModel) {

        currentMode = MODIFY_MODE;
        mTitleTxt.setText(getResources().getString(R.string.modify_title_modify_mode));

        if (! TextUtils.isEmpty(cardModel.getLogoPath())) {
            // decodeFile returns null when the file cannot be decoded, which leaves the thumbnail
            // without an image.
            logoThumb.setImageBitmap(BitmapFactory.decodeFile(cardModel.getLogoPath()));
        }

        if (! TextUtils.isEmpty(cardModel.getBgPath())) {
            bgThumb.setImageBitmap(BitmapFactory.decodeFile(cardModel.getBgPath()));
        }

        mCompany.setText(cardModel.getCompanyName());
        department.setText(cardModel.getDepartment());
        mPosition.setText(cardModel.getPosition());
        mCardHolder.setText(cardModel.getCardHolder());
        mTel.setText(cardModel.getTel());
        mWeChat.setText(cardModel.getWechat());
        mEmail.setText(cardModel.getEmail());
        mBusness.setText(cardModel.getBusiness());
    }

    private void handleAddCard() {

        currentMode = ADD_MODE;
        // A fresh model, so crop results and saveOrUpdate always have an object to write into.
        mCardModel = new CardModel();
        mTitleTxt.setText(getResources().getString(R.string.modify_title_add_mode));
    }

    @Event({R.id.rl_iv_logo_thumb, R.id.rl_iv_bg_thumb})
    private void handleEvent(View view) {

        switch (view.getId()) {
            case R.id.rl_iv_logo_thumb:
                // The service style is read back in onClick to pick the request code for the logo
                // or the background.
                mDialog.setServiceStyle(DIALOG_SERVICE_LOGO);
                mDialog.showLoading(R.string.modify_logo, R.string.choose_from_camera, R.string.choose_from_gallery);
                break;
            case R.id.rl_iv_bg_thumb:
                mDialog.setServiceStyle(DIALOG_SERVICE_BG);
                mDialog.showLoading(R.string.modify_bg, R.string.choose_from_camera, R.string.choose_from_gallery);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTextBtnClick() {

        saveOrUpdate();
    }

    /**
     * Copies every form field into mCardModel; logo and background paths are already there, set by
     * crop results or by the loaded card.
     */
    private void saveOrUpdate() {

        mCardModel.setUserName(userInfo.getUserName());
        mCardModel.setCompanyName(getTrimString(mCompany));
        mCardModel.setPosition(getTrimString(mPosition));
        mCardModel.setCardHolder(getTrimString(mCardHolder));
        mCardModel.setDepartment(getTrimString(department));
        mCardModel.setTel(getTrimString(mTel));
        mCardModel.setWechat(getTrimString(mWeChat));
        mCardModel.setEmail(getTrimString(mEmail));
        mCardModel.setBusiness(getTrimString(mBusness));

        submit2Server(mCardModel);
    }

    private void submit2Server(CardModel cardModel) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyName", cardModel.getCompanyName());
            jsonObject.put("department", cardModel.getDepartment());
            jsonObject.put("position", cardModel.getPosition());
            jsonObject.put("cardHolder", cardModel.getCardHolder());
            jsonObject.put("tel", cardModel.getTel());
            jsonObject.put("wechat", cardModel.getWechat());
            jsonObject.put("email", cardModel.getEmail());
            jsonObject.put("business", cardModel.getBusiness());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams("https://app.example/api/business/insert");
        // Multipart, so image files can travel as file parts next to the text parameters.
        params.setMultipart(true);
        // A file part is added only when a path exists, so a card with no images posts text only.
        if (! TextUtils.isEmpty(cardModel.getLogoPath())) {
            params.addParameter("logoPath", new File(cardModel.getLogoPath()));
        }
        if (! TextUtils.isEmpty(cardModel.getBgPath())) {
            params.addParameter("bgPath", new File(cardModel.getBgPath()));
        }
        params.addParameter("sessionId", userInfo.getSessionId());
        // The text fields go as one AES-encrypted JSON string rather than as separate parameters.
        params.addParameter("datas", AESUtils.encrypteContent(jsonObject.toString()));

        SystemUtils.showPD(this);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is logged and shown; onFinished still closes the progress dialog.
                LogUtils.d("onError", ex.toString());
                showToast("操作失败，请检查网络连接");
            }

            @Override
            public void onFinished() {
               SystemUtils.dismissPD();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess", result);
                HttpRespModel models = JSON.parseObject(result, HttpRespModel.class);

                // Status 0 is treated as success; the local database is written only then, so a
                // rejected request leaves the stored card unchanged.
                if (models.getMsg().getStatus() == 0) {
                    if (currentMode == ADD_MODE) {
                        // 插入本地数据库
                        CardDao.getInstance(mContext).insertCard(mCardModel);
                        showToast("添加成功");
                    } else if (currentMode == MODIFY_MODE){
                        // 更新数据库
                        CardDao.getInstance(mContext).updateCardInfo(mCardModel);
                        showToast("修改成功");
                    }
                    finish();
                } else {
                    // Any other status shows the server's description and keeps the screen open.
                    showToast(models.getMsg().getDesc());
                }
            }
        });
    }

    TwoListDialog mDialog;
    private final int DIALOG_SERVICE_LOGO = 3;
    private final int DIALOG_SERVICE_BG = 4;

    @Override
    public void onClick(View v) {

        // Closed first, so the dialog disappears whichever item was tapped.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.ll_lay_dialog_item1:
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The camera writes the full photo to the single temp file; onActivityResult
                    // reads it from there for both the logo and the background. Any exception
                    // while building or launching the intent, such as a missing camera app, ends
                    // in the toast below.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(S_PIC_TEMP)));

                    if (mDialog.getServiceStyle() == DIALOG_SERVICE_LOGO) {
                        startActivityForResult(takeIntent, REQUEST_TAKE_PIC_LOGO);
                    } else if (mDialog.getServiceStyle() == DIALOG_SERVICE_BG) {
                        startActivityForResult(takeIntent, REQUEST_TAKE_PIC_BG);
                    }
                } catch (Exception e) {
                    showToast("出现异常，打不开照相机");
                }
                break;
            case R.id.ll_lay_dialog_item2:
                // The gallery result comes back as a content Uri in the returned intent's data.
                Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                selectIntent.setType("image/*");

                if (mDialog.getServiceStyle() == DIALOG_SERVICE_LOGO) {
                    startActivityForResult(selectIntent, REQUEST_PICK_PIC_LOGO);
                } else if (mDialog.getServiceStyle() == DIALOG_SERVICE_BG) {
                    startActivityForResult(selectIntent, REQUEST_PICK_PIC_BG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every request code differs from the others, so onActivityResult can tell which image and
     * which source each result belongs to.
     */
    private final int REQUEST_TAKE_PIC_LOGO = 5;
    private final int REQUEST_PICK_PIC_LOGO = 6;
    private final int REQUEST_TAKE_PIC_BG = 7;
    private final int REQUEST_PICK_PIC_BG = 8;

    private final int REQUEST_CROP_LOGO = 9;
    private final int REQUEST_CROP_BG = 10;

    /**
     * Each opening of this screen crops to its own time-stamped logo and background files, so a
     * new crop overwrites only this card's picture and never the file another saved card refers to.
     */
    private final String S_LOGO_PATH = S_PICTURE_PATH + "logo" + System.currentTimeMillis() + ".jpg";
    private final String S_BG_PATH = S_PICTURE_PATH + "bg" + System.currentTimeMillis() + ".jpg";
    /**
     * One temp file is reused for every camera capture, so each new photo overwrites the last.
     */
    private final String S_PIC_TEMP = S_PICTURE_PATH + "temp.jpg";

    File outDir;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled or failed results are ignored, leaving the model and the thumbnails unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PIC_LOGO:
                    // The logo is cropped to a square, logoDiameter pixels on each side.
                    cropImage(Uri.fromFile(new File(S_PIC_TEMP)), logoDiameter, logoDiameter, REQUEST_CROP_LOGO,
                            S_LOGO_PATH);
                    break;
                case REQUEST_PICK_PIC_LOGO:
                    // A pick result without an intent is skipped, so no crop starts.
                    if (intent != null) {
                        cropImage(intent.getData(), logoDiameter, logoDiameter, REQUEST_CROP_LOGO, S_LOGO_PATH);
                    }
                    break;

                case REQUEST_TAKE_PIC_BG:
                    // The background crop takes the screen width and the 200dp height, so at 1080
                    // px wide and density 2.0 the output is 1080 x 400.
                    cropImage(Uri.fromFile(new File(S_PIC_TEMP)), bgWidth, bgHeight, REQUEST_CROP_BG, S_BG_PATH);
                    break;
                case REQUEST_PICK_PIC_BG:
                    if (intent != null) {
                        cropImage(intent.getData(), bgWidth, bgHeight, REQUEST_CROP_BG, S_BG_PATH);
                    }
                    break;
                case REQUEST_CROP_LOGO:
                    // The path is stored only after the crop succeeds, so submit2Server uploads
                    // the cropped file, not the raw photo.
                    mCardModel.setLogoPath(S_LOGO_PATH);
                    logoThumb.setImageBitmap(BitmapFactory.decodeFile(S_LOGO_PATH));
                    break;
                case REQUEST_CROP_BG:
                    mCardModel.setBgPath(S_BG_PATH);
                    bgThumb.setImageBitmap(BitmapFactory.decodeFile(S_BG_PATH));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 剪裁图片大小
     * @param uri 图片地址
     * @param outputX 宽度
     * @param outputY 高度
     * @param action 请求码
     * @param savePath 存储路径
     */
    public void cropImage(final Uri uri, final int outputX, final int outputY, final int action, final String savePath) {

        // A null Uri means the picker gave no usable image, so no crop is started.
        if (uri == null) {
            showToast(R.string.get_file_path_failed);
        } else {
            SystemUtils.showPD(this);
            // Waits 1000 ms with the progress dialog showing before launching the crop; a Handler
            // created here posts to this thread's looper, so run executes on the UI thread.
            new Handler().postDelayed(new Runnable() {

                public void run() {

                    Uri imageUri = Uri.fromFile(new File(savePath));
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    // The aspect ratio equals the output size, so the crop frame matches the
                    // target exactly, for example 1080:400 for the background.
                    intent.putExtra("aspectX", outputX);
                    intent.putExtra("aspectY", outputY);
                    intent.putExtra("outputX", outputX);
                    intent.putExtra("outputY", outputY);
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    // The cropped image is written to savePath, and return-data false keeps the
                    // bitmap out of the result intent; onActivityResult decodes it from the file
                    // instead.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, action);

                    SystemUtils.dismissPD();
                }
            }, 1000);
        }
    }
}
