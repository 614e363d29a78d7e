/*
 * Lets the user edit a phone business card: it loads the saved card into the form, uploads a head
 * image, a theme image and up to three product images, and submits all of it to the card API. Each
 * image change runs as a chain of activity results: the camera or gallery, then the system crop
 * screen, then the upload. The shared field PHOTO_TYPR holds the current image slot and also
 * builds each request code, so it must not change between starting a step and getting its result.
 * The product list is shared by the list adapter, the link dialog, the upload callback and the
 * submit request. Sharing and preview fetch a card URL from a second API and hand it to the share
 * panel or to a browser intent.
 */
package com.jalvemex.callshow.ui.modules.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.CardDataBean;
import com.jalvemex.callshow.model.EditCardSubmitBean;
import com.jalvemex.callshow.model.RespShareModel;
import com.jalvemex.callshow.model.ShareModel;
import com.jalvemex.callshow.model.UpLoadImgBean;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;
import com.jalvemex.callshow.ui.view.ListViewForScrollView;
import com.jalvemex.callshow.ui.view.dialog.AddPhotoDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for its own views and for the AddPhotoDialog buttons, so one onClick
 * switch on view id handles both.
 */
public class EditCardActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mFinishIv;

	private TextView mPreviewTv;

	private RelativeLayout mAddHeadRel;

	private RelativeLayout mAddThemeRel;

	private RelativeLayout mAddProductRel;

	private ImageView mHeadIv;

	private ImageView mThemeIv;

	private ListViewForScrollView mLv;

	/**
	 * Inner adapter that reads productUrl directly, so every change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	private EditCardProductAdapter mAdapter;
	private TextView mAddProductTv;

	private AddPhotoDialog mDialog;

	private PopupWindow mPopWindow;

	private SharedPreferences mSP;

	/**
	 * Image slot code: 201 head, 202 theme, 203 first product, 204 an added product, and 205 to
	 * 207 the product at index 0 to 2. The camera uses this value as its request code, the gallery
	 * uses it plus 15 and the crop uses it plus 10; for example a gallery pick for the head image
	 * runs 216 and then 211.
	 */
	private int PHOTO_TYPR = 201;
	/**
	 * Uploaded head image URL, filled from the loaded card or from the upload response; submit
	 * refuses to run while it is empty.
	 */
	private String HeadUrl = "";
	/**
	 * Uploaded theme image URL, kept the same way as HeadUrl and also required before submit.
	 */
	private String ThemeUrl = "";
	/**
	 * Product images, each holding an image URL and an optional link. The add button stops at
	 * three entries, and the index-based replace and delete in the 205 to 207 slots rely on that
	 * limit.
	 */
	private List<CardDataBean.DataBean.CardImagesBean> productUrl = new ArrayList<CardDataBean.DataBean.CardImagesBean>();

	/**
	 * Camera output path relative to getAppFile, always "images/show.jpg", so each new photo
	 * overwrites the previous one.
	 */
	private String path;
	/**
	 * Absolute path of the crop output, set by cropPic and read when the crop result arrives to
	 * pick the file to upload.
	 */
	private String cropPath;

	private ImageView mShareIv;

	// 名称，职位，公司，公司介绍，地址，联系方式，邮箱，网址，微信，qq
	private EditText mNameEdit, mJobEdit, mCompanyNameEdit, mCompanyIntroEdit, mAddressEdit, mPhoneEdit, mEmailEdit,
			mWebEdit, mWeixinEdit, mQqEdit, mThemeHttpEdit;

	private TextView mSubmitTv;
	/**
	 * Last share data from getShareData; it is replaced on every share request.
	 */
	private ShareModel shareModel;
	private UMShareListener umShareListener;
	/**
	 * Single link-edit dialog reused for every product row; showDialog records which row it edits.
	 */
	private AddHttpDialog mAddHttpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_edit_card_layout);

		// Holds the saved card URL under CARD_SHORT, the card end time and the user name key that
		// submit reads later.
		mSP = getSharedPreferences("sms_config", Context.MODE_PRIVATE);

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

		// One listener reused for every share action; success and error only show a toast, and
		// start and cancel do nothing.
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

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShareIv.getLayoutParams();
		// Puts the share button three quarters down the screen with a 12 px right margin; a 1920
		// px tall display gives a top margin of (1920 / 4) * 3 = 1440.
		lp.setMargins(0, (height / 4) * 3, 12, 0);

		// Loading starts only after every view is bound, because the callback writes into the edit
		// fields and image views.
		getCardData();

	}

	/**
	 * Posts the session id, then fills the form from the response on success; the progress dialog
	 * is closed in onFinished, so it closes on success, error and cancel alike.
	 */
	private void getCardData() {

		SystemUtils.showPD(EditCardActivity.this);
		RequestParams requestParams = new RequestParams("https://dhapi.cardshow.example/api/card/data");
		requestParams.addBodyParameter("session_id", PublicStaticData.id);
		x.http().post(requestParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtils.e("获取信息失败", throwable.toString());
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					LogUtils.e("获取信息", result);
					CardDataBean cardDataBean = JSON.parseObject(result, CardDataBean.class);
					// The form is filled only for code 0 and the "vtemp_free" template; any other
					// response, including code 0 with another template, just shows the server
					// message.
					if (cardDataBean.getCode() == 0 && cardDataBean.getData().getTemp().equals("vtemp_free")) {

						if (!TextUtils.isEmpty(cardDataBean.getData().getUsername())) {
							mNameEdit.setText(cardDataBean.getData().getUsername());
						}
						if (!TextUtils.isEmpty(cardDataBean.getData().getJobs())) {
							mJobEdit.setText(cardDataBean.getData().getJobs());
						}
						if (!TextUtils.isEmpty(cardDataBean.getData().getCompany())) {
							mCompanyNameEdit.setText(cardDataBean.getData().getCompany());
						}
						if (!TextUtils.isEmpty(cardDataBean.getData().getAddress())) {
							mAddressEdit.setText(cardDataBean.getData().getAddress());
						}
						if (!TextUtils.isEmpty(cardDataBean.getData().getTel())) {
							mPhoneEdit.setText(cardDataBean.getData().getTel());
						}
						// Each contact field has its own try block, so a missing contact_content
						// object skips only that field and the rest of the form still fills in.
						try {
							if (!TextUtils.isEmpty(cardDataBean.getData().getContact_content().getEmail())) {
								mEmailEdit.setText(cardDataBean.getData().getContact_content().getEmail());
							}
						} catch (Exception e) {
						}
						try {
							if (!TextUtils.isEmpty(cardDataBean.getData().getContact_content().getQq())) {
								mQqEdit.setText(cardDataBean.getData().getContact_content().getQq());
							}
						} catch (Exception e) {
						}
						try {
							if (!TextUtils.isEmpty(cardDataBean.getData().getContact_content().getWeb())) {
								mWebEdit.setText(cardDataBean.getData().getContact_content().getWeb());
							}
						} catch (Exception e) {
						}
						try {
							if (!TextUtils.isEmpty(cardDataBean.getData().getContact_content().getWeixin())) {
								mWeixinEdit.setText(cardDataBean.getData().getContact_content().getWeixin());
							}
						} catch (Exception e) {
						}
						if (!TextUtils.isEmpty(cardDataBean.getData().getContent())) {
							mCompanyIntroEdit.setText(cardDataBean.getData().getContent());
						}

						if (!TextUtils.isEmpty(cardDataBean.getData().getPimg())) {
							mThemeHttpEdit.setText(cardDataBean.getData().getPimg());
						}
						// Storing the loaded URLs lets a card that already has images pass the
						// submit checks without uploading again.
						if (!TextUtils.isEmpty(cardDataBean.getData().getLogo())) {
							x.image().bind(mHeadIv, cardDataBean.getData().getLogo());
							HeadUrl = cardDataBean.getData().getLogo();
						}
						if (!TextUtils.isEmpty(cardDataBean.getData().getThumb())) {
							x.image().bind(mThemeIv, cardDataBean.getData().getThumb());
							ThemeUrl = cardDataBean.getData().getThumb();
						}
						// With at least one saved product image, the large add area is hidden and
						// the small add button shown, the same state an upload into slot 203
						// leaves.
						if (cardDataBean.getData().getCard_images().size() > 0) {
							productUrl.clear();
							mAddProductRel.setVisibility(View.GONE);
							mAddProductTv.setVisibility(View.VISIBLE);
							productUrl.clear();
							productUrl.addAll(cardDataBean.getData().getCard_images());
							mAdapter.notifyDataSetChanged();
						}

					} else {
						showToast(cardDataBean.getMsg() + "");
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Handles the page buttons and the photo dialog buttons; the photo dialog actions act on
	 * whatever slot PHOTO_TYPR holds when they are tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_card_actvity_finish_iv:
				finish();
				break;
			case R.id.edit_card_actvity_preview_tv:
				// The stored short URL is opened directly only when both CARD_SHORT_ID and
				// CARD_SHORT are non-blank after removing spaces; otherwise the URL is fetched
				// from the server.
				if (!TextUtils.isEmpty(mSP.getString("CARD_SHORT_ID", "").replace(" ", ""))
						&& !TextUtils.isEmpty(mSP.getString("CARD_SHORT", "").replace(" ", ""))) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(mSP.getString("CARD_SHORT", "").replace(" ", ""));
					intent.setData(content_url);
					startActivity(intent);
				} else {
					// The argument only goes into the log line; the request is the same for any
					// value.
					requestShareData(2);
				}
				break;
			case R.id.edit_card_add_head_rel:
				// Head and theme images always go to a fixed slot; -1 is the value passed to the
				// photo dialog when adding rather than editing an existing product.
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
				// Limits the product list to three entries, which keeps the index-based slots 205
				// to 207 valid.
				if (productUrl.size() >= 3) {
					showToast("最多上传3张产品图");
				} else {
					PHOTO_TYPR = 204;
					mDialog.showDialog(-1);
				}
				break;
			case R.id.edit_card_submit_tv:

				// Every space is removed, not only leading and trailing ones, so "Acme Trading" is
				// sent as "AcmeTrading".
				String name = mNameEdit.getText().toString().replace(" ", "");
				String job = mJobEdit.getText().toString().replace(" ", "");
				String companyName = mCompanyNameEdit.getText().toString().replace(" ", "");
				String address = mAddressEdit.getText().toString().replace(" ", "");
				String phone = mPhoneEdit.getText().toString().replace(" ", "");
				String email = mEmailEdit.getText().toString().replace(" ", "");
				String web = mWebEdit.getText().toString().replace(" ", "");
				String weixin = mWeixinEdit.getText().toString().replace(" ", "");
				String qq = mQqEdit.getText().toString().replace(" ", "");
				String companyIntro = mCompanyIntroEdit.getText().toString().replace(" ", "");
				String themeUrl = mThemeHttpEdit.getText().toString().replace(" ", "");

				// Checks run in this order and stop at the first failure: head image, theme image,
				// name, address, phone. Job, company, contacts, link and intro are optional.
				if (TextUtils.isEmpty(HeadUrl)) {
					showToast("请先上传头像");
				} else if (TextUtils.isEmpty(ThemeUrl)) {
					showToast("请先上传主题图");
				} else if (TextUtils.isEmpty(name)) {
					showToast("请输入展示名称");
				} else if (TextUtils.isEmpty(address)) {
					showToast("请输入详细地址");
				} else if (TextUtils.isEmpty(phone)) {
					showToast("请输入联系人电话");
				} else {
					submit(name, job, companyName, address, phone, email, web, weixin, qq, companyIntro, themeUrl);
				}

				break;
			case R.id.edit_card_activity_share_iv:
				// Share uses getShareData, which opens the share panel, while preview uses
				// requestShareData, which opens a browser.
				getShareData(1);

				break;

			case R.id.add_photo_dialog_take_photo_tv:
				mDialog.dismiss();
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(getAppFile(this, "images"));
					// The photo directory is created before the camera starts so the camera has a
					// folder to write the EXTRA_OUTPUT file into.
					path = "images" + "/show.jpg";
					File mPhotoFile = new File(getAppFile(this, path));
					if (!file.exists()) {
						file.mkdirs();
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
					// The request code is the slot code itself, which onActivityResult matches as
					// the camera branch.
					startActivityForResult(intent, PHOTO_TYPR);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.add_photo_dialog_phone_photo_tv:
				mDialog.dismiss();

				Intent pickImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickImgIntent.setType("image/*");
				// Adding 15 separates the gallery result from the camera result for the same slot,
				// for example 217 against 202 for the theme image.
				startActivityForResult(pickImgIntent, PHOTO_TYPR + 15);
				break;
			// Delete only removes an entry for the product slots; for 201 to 204 the list is left
			// as it is and only refreshed.
			case R.id.add_photo_dialog_delete_tv:
				mDialog.dismiss();
				// Slot 205 maps to index 0, 206 to index 1 and 207 to index 2, matching
				// ImageClick, which sets pos + 205.
				if (PHOTO_TYPR == 205) {
					productUrl.remove(0);
				} else if (PHOTO_TYPR == 206) {
					productUrl.remove(1);
				} else if (PHOTO_TYPR == 207) {
					productUrl.remove(2);
				}
				mAdapter.notifyDataSetChanged();
				// After the last product is removed, the large add area comes back and the small
				// add button hides, so the next upload goes through slot 203.
				if (productUrl.size() == 0) {
					mAddProductRel.setVisibility(View.VISIBLE);
					mAddProductTv.setVisibility(View.GONE);
				}
				break;
			case R.id.add_photo_dialog_quit_tv:
				mDialog.dismiss();
				break;
		}
	}

	/**
	 * 获取分享数据
	 */
	private void getShareData(int type) {
		// Posts the user's session id to the share endpoint and, on code 0 with a non-empty URL,
		// opens the share panel with a web link whose title, thumbnail and description are set
		// only when the server sent them.
		SystemUtils.showPD(this);
		LogUtils.d("requestShareData", type + "");
		String url = "https://mingpian.cardshow.example/index.php?m=api&c=Vbcard&a=share";

		Map<String, Object> requestparams = new HashMap<String, Object>();

		requestparams.put("sessionId", userInfo.getSessionId());
		HttpXUtils.postByMap(url, requestparams, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtils.d("onError", throwable.getMessage());
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("获取分享信息", result);

					RespShareModel respShareModel = JSON.parseObject(result, RespShareModel.class);
					if (respShareModel.getCode() == 0) {
						shareModel = respShareModel.getData();
						if (shareModel != null) {
							if (!TextUtils.isEmpty(shareModel.getUrl())) {

								UMWeb web = new UMWeb(shareModel.getUrl());
								if (!TextUtils.isEmpty(shareModel.getTitle()))
									web.setTitle(shareModel.getTitle());// 标题
								if (!TextUtils.isEmpty(shareModel.getImg()))
									web.setThumb(new UMImage(mContext, shareModel.getImg())); // 缩略图
								if (!TextUtils.isEmpty(shareModel.getDescription()))
									web.setDescription(shareModel.getDescription());// 描述
								// The panel offers only QQ, QZone, WeChat chat, WeChat Moments and
								// WeChat favorites, and reports back through umShareListener.
								new ShareAction(EditCardActivity.this).withMedia(web)
										.setDisplayList(SHARE_MEDIA.QQ,
												SHARE_MEDIA.QZONE,
												SHARE_MEDIA.WEIXIN,
												SHARE_MEDIA.WEIXIN_CIRCLE,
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

					// When the body cannot be parsed, the raw text is searched; a body holding
					// both "code" and "103" shows the login prompt, and one holding "code" and
					// "108" shows the no-card message.
					if (result.contains("code") && result.contains("103")) {
						showToast(R.string.login_agin);
					}
					if (result.contains("code") && result.contains("108")) {
						showToast("未设置手机名片");
					}

				}
			}
		});

	}

	/**
	 * 请求分享信息
	 */
	private void requestShareData(int type) {
		// Same request as getShareData, but on code 0 it opens the returned URL, with spaces
		// removed, in a VIEW intent instead of the share panel.
		SystemUtils.showPD(this);
		LogUtils.d("requestShareData", type + "");
		String url = "https://mingpian.cardshow.example/index.php?m=api&c=Vbcard&a=share";

		Map<String, Object> requestparams = new HashMap<String, Object>();

		requestparams.put("sessionId", userInfo.getSessionId());
		HttpXUtils.postByMap(url, requestparams, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtils.d("onError", throwable.getMessage());
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("获取分享信息", result);

					RespShareModel respShareModel = JSON.parseObject(result, RespShareModel.class);
					// Any non-zero code is reported as no card set up, without reading the server
					// message.
					if (respShareModel.getCode() == 0) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(respShareModel.getData().getUrl().replace(" ", ""));
						intent.setData(content_url);
						startActivity(intent);
					} else {
						showToast("未设置手机名片");
					}
				} catch (Exception e) {

					if (result.contains("code") && result.contains("103")) {
						showToast(R.string.login_agin);
					}
					if (result.contains("code") && result.contains("108")) {
						showToast("未设置手机名片");
					}

				}
			}
		});

	}

	/**
	 * Sends the edited card to the edit endpoint. Name, phone, address and both image URLs are
	 * always sent; the other fields are sent only when non-empty.
	 */
	private void submit(String name, String job, String companyName, String address, String phone, String email,
			String web, String weixin, String qq, String companyIntro, String themeUrl) {
		SystemUtils.showPD(EditCardActivity.this);
		RequestParams requestParams = new RequestParams("https://dhapi.cardshow.example/api/card/edit");
		requestParams.addBodyParameter("session_id", PublicStaticData.id);
		requestParams.addBodyParameter("name", name);
		requestParams.addBodyParameter("phone", phone);
		// The theme image URL goes out as "headimg" and the head image URL as "logo".
		requestParams.addBodyParameter("headimg", ThemeUrl);
		requestParams.addBodyParameter("logo", HeadUrl);
		requestParams.addBodyParameter("address", address);
		if (!TextUtils.isEmpty(job))
			requestParams.addBodyParameter("job", job);
		if (!TextUtils.isEmpty(companyName))
			requestParams.addBodyParameter("company", companyName);
		if (!TextUtils.isEmpty(weixin))
			requestParams.addBodyParameter("wechat", weixin);
		if (!TextUtils.isEmpty(qq))
			requestParams.addBodyParameter("qq", qq);
		if (!TextUtils.isEmpty(email))
			requestParams.addBodyParameter("email", email);
		if (!TextUtils.isEmpty(web))
			requestParams.addBodyParameter("url", web);
		if (!TextUtils.isEmpty(themeUrl))
			requestParams.addBodyParameter("headurl", themeUrl);
		if (!TextUtils.isEmpty(companyIntro))
			requestParams.addBodyParameter("intro", companyIntro);
		// Product entries go out as one JSON array string holding each entry's image URL and link.
		if (productUrl.size() > 0)
			requestParams.addBodyParameter("images", JSON.toJSONString(productUrl));
		x.http().post(requestParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtils.e("生成名片失败", throwable.toString());
				showToast("操作失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					LogUtils.e("生成名片", result);
					EditCardSubmitBean editCardSubmitBean = JSON.parseObject(result, EditCardSubmitBean.class);
					if (editCardSubmitBean.getCode() == 0) {
						showToast("提交成功");
						// The returned short URL is stored only when the data has text left after
						// removing spaces; with an empty data the activity still shows success and
						// finishes.
						if (!TextUtils.isEmpty(editCardSubmitBean.getData().replace(" ", ""))) {
							mSP.edit().putString("CARD_SHORT", editCardSubmitBean.getData().replace(" ", "")).commit();
							// The end time is read under the key made of the stored user name plus
							// "CARDENDTIME". If no value is stored, Long.valueOf("") throws, and
							// the catch below shows the failure toast after the success toast,
							// without finishing.
							long cardEndTime = Long.valueOf(mSP.getString(mSP.getString("native_user_name", "")
									+ "CARDENDTIME", ""));
							long currTiem = System.currentTimeMillis();
							// Compares the current time in milliseconds with the stored end time.
							// A past end time sends the user to the charge center instead of
							// opening the card.
							if (currTiem > cardEndTime) {
								showToast("手机名片已到期，请先进行续费");
								startActivity(ChargeCenterActivity.class);
							} else {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(mSP.getString("CARD_SHORT", "").replace(" ", ""));
								intent.setData(content_url);
								startActivity(intent);
							}
						}
						// Runs after the card is opened or the charge center is started, closing
						// the editor once the submit succeeds.
						finish();
					} else {
						showToast(editCardSubmitBean.getMsg());
					}
				} catch (Exception e) {
					showToast("操作失败，请检查网络连接");
				}
			}
		});
	}

	/**
	 * Builds a path under the parent of the app's cache directory, using the external cache when
	 * it is usable and the internal one otherwise. The condition reads as (not mounted and
	 * removable) or no external cache, so for "images" the result is the app's external or
	 * internal data folder followed by "/images".
	 */
	public static String getAppFile(Context context, String uniqueName) {
		String cachePath;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable() || context.getExternalCacheDir() == null) {
			cachePath = context.getCacheDir().getParent();
		} else {
			cachePath = context.getExternalCacheDir().getParent();
		}
		return cachePath + File.separator + uniqueName;
	}

	/**
	 * Routes each result by comparing its request code with the current PHOTO_TYPR: equal means
	 * the camera, plus 15 the gallery and plus 10 the crop. Results that are not RESULT_OK,
	 * including a cancelled crop, end the chain with no upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Camera photos are cropped square for the head image, with the theme ratio for 202,
			// and with the product ratio for every product slot.
			if (requestCode == PHOTO_TYPR) {
				if (PHOTO_TYPR == 201) {
					cropPic(getAppFile(this, path), 1);
				} else if (PHOTO_TYPR == 202) {
					cropPic(getAppFile(this, path), 2);
				} else {
					cropPic(getAppFile(this, path), 3);
				}
			} else if (requestCode == PHOTO_TYPR + 15) {

				// Resolves the picked content URI to a file path through the media store DATA
				// column, because the crop intent below is given a file URI.
				String picturePath;
				Cursor c = null;
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					c = EditCardActivity.this.getContentResolver().query(selectedImage, filePathColumns, null,
							null, null);
					if (c == null) {
						String imageStr = selectedImage.toString();
						imageStr = imageStr.substring(7);
						picturePath = Uri.parse(imageStr).toString();
					} else {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						picturePath = c.getString(columnIndex);
						c.close();
					}
				} catch (Exception e) {
					// A picked image whose path cannot be resolved is ignored: the cursor is
					// closed and nothing is cropped.
					if (c != null) {
						c.close();
					}
					picturePath = null;
				}

				// Gallery picks use the square crop for slot 201 and the type 2 ratio for every
				// other slot, product slots included.
				if (!TextUtils.isEmpty(picturePath)) {
					if (PHOTO_TYPR == 201) {
						cropPic(picturePath, 1); // 201头像
					} else {
						cropPic(picturePath, 2);
					}
				}
			} else if (requestCode == PHOTO_TYPR + 10) {
				// The crop result carries no data; the cropped image is read from cropPath, which
				// cropPic set before starting the crop.
				UpLoadImg(cropPath);
			}
		}
	}

	/**
	 * Uploads the cropped file as a multipart "img" part and stores the returned URL in the field
	 * or list entry chosen by PHOTO_TYPR, which must still hold the slot that started the chain.
	 */
	private void UpLoadImg(String cropPath) {
		SystemUtils.showPD(EditCardActivity.this);
		RequestParams requestParams = new RequestParams("https://dhapi.cardshow.example/api/qiniu/up");
		// The head and theme previews are decoded from this same local file after the upload
		// succeeds, not loaded back from the returned URL.
		requestParams.addBodyParameter("img", new File(cropPath));
		requestParams.addBodyParameter("type", "1");
		x.http().post(requestParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtils.e("上传图片失败", throwable.toString());
				showToast("上传图片失败");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					LogUtils.e("上传图片成功", result);
					UpLoadImgBean upLoadBean = JSON.parseObject(result, UpLoadImgBean.class);
					if (upLoadBean.getCode() == 0) {
						if (PHOTO_TYPR == 201) {
							HeadUrl = upLoadBean.getData() + "";
							mHeadIv.setImageBitmap(BitmapFactory.decodeFile(cropPath));
						} else if (PHOTO_TYPR == 202) {
							ThemeUrl = upLoadBean.getData();
							mThemeIv.setImageBitmap(BitmapFactory.decodeFile(cropPath));
						} else if (PHOTO_TYPR == 203) {
							mAddProductRel.setVisibility(View.GONE);
							mAddProductTv.setVisibility(View.VISIBLE);
							// Slot 203 is used only when the list shows as empty, so clearing it
							// before the add leaves exactly one entry.
							productUrl.clear();
							CardDataBean.DataBean.CardImagesBean cardImagesBean = new CardDataBean.DataBean.CardImagesBean();
							cardImagesBean.setImageUrl(upLoadBean.getData());
							productUrl.add(cardImagesBean);
							mAdapter.notifyDataSetChanged();
						} else if (PHOTO_TYPR == 204) {
							// Slot 204 appends a new entry; the limit of three was checked before
							// the photo dialog opened.
							CardDataBean.DataBean.CardImagesBean cardImagesBean = new CardDataBean.DataBean.CardImagesBean();
							cardImagesBean.setImageUrl(upLoadBean.getData());
							productUrl.add(cardImagesBean);
							mAdapter.notifyDataSetChanged();
						} else {
							// Slots 205 to 207 change only the image URL of the tapped entry and
							// keep its link.
							if (PHOTO_TYPR == 205) {
								productUrl.get(0).setImageUrl(upLoadBean.getData());
							} else if (PHOTO_TYPR == 206) {
								productUrl.get(1).setImageUrl(upLoadBean.getData());
							} else if (PHOTO_TYPR == 207) {
								productUrl.get(2).setImageUrl(upLoadBean.getData());
							}
							mAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(upLoadBean.getMsg() + "");
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Starts the system crop screen on imagePath and writes the result to a new timestamped JPEG
	 * in S_PICTURE_PATH, so the source file is never overwritten. Type 1 is the head, type 2 the
	 * theme and type 3 a product.
	 */
	private void cropPic(String imagePath, int type) {
		// The timestamp in the name keeps each crop output distinct, for example S_PICTURE_PATH +
		// "1700000000000.jpg".
		cropPath = S_PICTURE_PATH + System.currentTimeMillis() + ".jpg";
		File mPhotoFile;
		mPhotoFile = new File(S_PICTURE_PATH);
		if (!mPhotoFile.exists()) {
			mPhotoFile.mkdirs();
		}
		Uri imageUrl = Uri.fromFile(new File(cropPath));
		File file = new File(imagePath);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Sets the height field from the screen width: with a width of 1080, type 2 gives (int)
		// 496.8 = 496 and type 3 gives (int) 464.4 = 464. Type 1 leaves height unchanged because
		// it is not used for that type.
		if (type == 2) {
			double y = width * 0.46;
			height = (int) y;
		} else if (type == 3) {
			double y = width * 0.43;
			height = (int) y;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		// The head image is cropped 1:1 and scaled to 150 by 150.
		if (type == 1) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
		} else {
			intent.putExtra("aspectX", width);
			intent.putExtra("aspectY", height);
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", height);
		}
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// Adding 10 marks this as the crop result, which onActivityResult turns into an upload.
		startActivityForResult(intent, PHOTO_TYPR + 10);
	}

	/**
	 * Shows one row per product entry, with its image and link text; rows are built only from
	 * productUrl.
	 */
	public class EditCardProductAdapter extends BaseAdapter {

		private Context context;

		public EditCardProductAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows the shared list, so the list must be refreshed after every
			// add, remove or replace.
			return productUrl.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are never looked up through the adapter; click handlers get their data from
			// productUrl by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.edit_card_product_adapter_item, null);
				mHolder = new ViewHolder();

				mHolder.mIv = (ImageView) convertView.findViewById(R.id.edit_card_product_item_iv);
				mHolder.mHttpTv = (TextView) convertView.findViewById(R.id.edit_card_product_item_http_tv);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Views are reused, so the image, text and both listeners are set again on every bind;
			// this keeps a reused row from holding an earlier row's position.
			x.image().bind(mHolder.mIv, productUrl.get(position).getImageUrl());
			mHolder.mHttpTv.setText(productUrl.get(position).getHttpUrl());
			mHolder.mHttpTv.setOnClickListener(new EditHttpClick(position));
			mHolder.mIv.setOnClickListener(new ImageClick(position));

			return convertView;
		}

		class ViewHolder {
			ImageView mIv;
			TextView mHttpTv;
			TextView mEditTv;
		}
	}

	/**
	 * Tapping a product image sets the replace slot for that row, so the photo dialog's take, pick
	 * and delete buttons act on it.
	 */
	public class ImageClick implements View.OnClickListener {

		private int pos;

		public ImageClick(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			// Row 0 becomes slot 205, row 1 becomes 206 and row 2 becomes 207; passing 1 opens the
			// photo dialog in its edit form, unlike the -1 used for adding.
			PHOTO_TYPR = pos + 205;
			mDialog.showDialog(1);
		}
	}

	/**
	 * Tapping a product link opens the shared link dialog for that row.
	 */
	public class EditHttpClick implements View.OnClickListener {

		private int pos;

		public EditHttpClick(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			mAddHttpDialog.showDialog(pos);
		}

	}

	/**
	 * Small centered dialog for editing one product's link; it works on productUrl and the adapter
	 * of the enclosing activity, not on its own copy.
	 */
	public class AddHttpDialog implements Definition {

		private Dialog dialog;
		private Window window;

		private TextView mQuit, mSave;

		private EditText mEdit;
		private int pos;

		public AddHttpDialog(Context context) {
			dialog = new Dialog(context, R.style.progress_Dialog);

			window = dialog.getWindow();

			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			window.setWindowAnimations(R.style.listDialogAnim);

			View v = View.inflate(context, R.layout.add_http_layout, null);

			mQuit = (TextView) v.findViewById(R.id.dialog_add_http_quit);
			mSave = (TextView) v.findViewById(R.id.dialog_add_http_save);

			mEdit = (EditText) v.findViewById(R.id.dialog_add_http_edit);

			mQuit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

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
			dialog.addContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}

		public void showDialog(int position) {
			pos = position;
			if (dialog != null) {
				if (!TextUtils.isEmpty(productUrl.get(position).getHttpUrl())) {
					mEdit.setText(productUrl.get(position).getHttpUrl() + "");
				} else {
					mEdit.setText("http://");

				}
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}

		/**
		 * Closes the dialog only when it is showing, so calling it twice does nothing the second
		 * time.
		 */
		public void dismiss() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
