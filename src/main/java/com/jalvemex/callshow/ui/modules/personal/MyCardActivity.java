/*
 * Shows the signed-in user's business card. It uses the copy stored through CardDao when one
 * exists and queries the server otherwise. Each onResume rebuilds the screen, so changes made in
 * ModifyCardActivity appear when the user comes back. A card from the server is decrypted, stored
 * locally and shown, while its logo and background download in the background. The download
 * callbacks then replace the stored image paths with local file paths, and the shared mCardModel
 * and currentMode decide whether the title button opens the editor empty or filled with the
 * current card.
 */
package com.jalvemex.callshow.ui.modules.personal;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.CardDao;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.CardModel;
import com.jalvemex.callshow.model.HttpRespCardInfo;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.view.CircleImageView;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的名片
 */
@ContentView(R.layout.activity_my_card)
public class MyCardActivity extends BasicActivity {

	/**
	 * Holds the filled-in card; it is visible in modify mode and hidden in add mode, always the
	 * opposite of emptyView.
	 */
	@ViewInject(R.id.ll_card_container)
	private LinearLayout mCardView;

	// 显示页面
	@ViewInject(R.id.ll_tv_emtyView)
	private TextView emptyView; // 空页面
	@ViewInject(R.id.fl_iv_company_logo)
	private CircleImageView companyLogo;// 企业log
	@ViewInject(R.id.fl_tv_compay_name)
	private TextView companyName;// 企业名称
	@ViewInject(R.id.fl_tv_department)
	private TextView department;// 部门
	@ViewInject(R.id.fl_card_bg)
	private FrameLayout cardBackground;// 背景
	@ViewInject(R.id.ll_tv_position)
	private TextView position;// 职位
	@ViewInject(R.id.ll_tv_name)
	private TextView cardName;// 姓名
	@ViewInject(R.id.ll_tv_tel)
	private TextView telNumber;// 电话
	@ViewInject(R.id.ll_tv_wechat)
	private TextView wechatNumber;// 微信
	@ViewInject(R.id.ll_tv_busness)
	private TextView busness;// 业务范围
	@ViewInject(R.id.ll_tv_email)
	private TextView email;// 电子邮箱

	/**
	 * The card on screen, loaded from the database or the server; the download callbacks keep
	 * changing it after it has been inserted.
	 */
	private CardModel mCardModel;
	private final int ADD_MODE = 1;
	private final int MODIFY_MODE = 2;
	/**
	 * Starts in add mode; setViews switches it to modify, setViewsAddMode switches it back, and
	 * handleRightBtn reads it.
	 */
	private int currentMode = ADD_MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Running this on every resume rather than once in onCreate re-reads the database, so
		// edits saved in the editor show up on return.
		InitViews();
	}

	/**
	 * 初始化显示页面
	 */
	private void InitViews() {

		setTitleBarWithTxtBtn(R.string.card_title, R.string.card_btn_add);

		// The stored card is looked up by user name; null means this user has no card saved
		// locally yet.
		mCardModel = CardDao.getInstance(mContext).getCardInfo(
				userInfo.getUserName());

		if (mCardModel == null) {
			queryFromServer();
		} else {
			// Passes true because a stored card already holds the local image paths written by the
			// download callbacks, so the images can be decoded straight from disk.
			setViews(mCardModel, true);
		}
	}

	/**
	 * 获取名片信息
	 */
	private void queryFromServer() {

		RequestParams params = new RequestParams(
				"https://cardservice.example/api/business/query");

		// The request identifies the user only by the session id.
		params.addBodyParameter("sessionId", userInfo.getSessionId());

		// The progress dialog opened here is closed in onFinished, which runs after both success
		// and error.
		SystemUtils.showPD(mContext);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				HttpRespCardInfo response = JSON.parseObject(result,
						HttpRespCardInfo.class);

				if (response.getMsg().getStatus() == 0) {// 获取正常

					// The card arrives AES-encrypted inside the response data; it is decrypted to
					// a JSON string and parsed into a CardModel, and a null result means the user
					// has no card.
					mCardModel = JSON.parseObject(
							AESUtils.decrypteContent(response.getData()
									.getCard()), CardModel.class);
					if (mCardModel == null) {
						setViewsAddMode();// 没有设置名片
					} else {
						// 获取背景图
						if (!TextUtils.isEmpty(mCardModel.getBgPath())) {
							// Both downloads start here and finish later; until then getBgPath and
							// getLogoPath still hold the remote addresses, which the callbacks
							// overwrite with local files.
							getBgFromServer(mCardModel.getBgPath());
						}
						// 获取logo
						if (!TextUtils.isEmpty(mCardModel.getLogoPath())) {
							getLogoFromServer(mCardModel.getLogoPath());
						}

						// Sets the user name so that the getCardInfo lookup in InitViews finds
						// this row on later visits.
						mCardModel.setUserName(userInfo.getUserName());
						// The row is inserted before the card is shown, and the download callbacks
						// later update this same row. The following setViews call passes false
						// because the paths are still remote and the callbacks will set the
						// images.
						CardDao.getInstance(mContext).insertCard(mCardModel);
						// 显示信息
						setViews(mCardModel, false);
					}

				} else {
					setViewsAddMode();// 没有设置名片
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("onError", ex.toString());
				// On failure the screen is left as it was, so currentMode stays add on a first
				// open.
				showToast(R.string.get_card_info_failed);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			// Used both when the card decrypts to null and when the status is non-zero; the button
			// then reads as add and opens an empty editor.
			private void setViewsAddMode() {
				currentMode = ADD_MODE;
				textBtn.setText(getResources().getString(R.string.card_btn_add));
				mCardView.setVisibility(View.GONE);// 隐藏信息页面
				emptyView.setVisibility(View.VISIBLE);// 显示空页面
			}
		});
	}

	/**
	 * 显示名片信息
	 * 
	 * @param cardModel
	 */
	private void setViews(CardModel cardModel, boolean boolInitImage) {
		// Switches the screen to modify mode. A boolInitImage of true decodes the logo and
		// background from the stored paths; false leaves them to the download callbacks. Empty
		// paths are skipped, so after a failed download, which stores "", no image is set.
		currentMode = MODIFY_MODE;
		mCardView.setVisibility(View.VISIBLE);// 显示信息页面
		emptyView.setVisibility(View.GONE);// 隐藏空页面
		textBtn.setText(getResources().getString(R.string.card_btn_modify));

		if (boolInitImage) {
			if (!TextUtils.isEmpty(cardModel.getLogoPath())) {
				companyLogo.setImageBitmap(BitmapFactory.decodeFile(cardModel
						.getLogoPath()));
			}
			// 显示名片背景
			if (!TextUtils.isEmpty(cardModel.getBgPath())) {
				cardBackground.setBackgroundDrawable(Drawable
						.createFromPath(cardModel.getBgPath()));
			}
		}

		// 输出其他信息
		companyName.setText(cardModel.getCompanyName());// 企业名称
		department.setText(cardModel.getDepartment());// 部门
		position.setText(cardModel.getPosition());// 职位
		cardName.setText(cardModel.getCardHolder());// 姓名
		// Each contact field gets its label in front of the value; for example, a tel of 12345 is
		// shown as "电话 12345".
		telNumber.setText("电话 " + cardModel.getTel());// 电话
		wechatNumber.setText("微信 " + cardModel.getWechat());// 微信
		email.setText("邮箱 " + cardModel.getEmail());// 电子邮箱
		busness.setText("业务范围 " + cardModel.getBusiness());// 业务范围
	}

	/**
	 * 文本按钮点击事件
	 */
	@Override
	protected void onTextBtnClick() {
		handleRightBtn();
	}

	/**
	 * 显示名片信息
	 * 
	 * @param cardModel
	 */
	private void setViews(CardModel cardModel) {
		// Unlike the two-argument version, this one always decodes the images and leaves
		// currentMode, visibility and the button text untouched.
		if (!TextUtils.isEmpty(cardModel.getLogoPath())) {
			companyLogo.setImageBitmap(BitmapFactory.decodeFile(cardModel
					.getLogoPath()));
		}
		// 显示名片背景
		if (!TextUtils.isEmpty(cardModel.getBgPath())) {
			cardBackground.setBackgroundDrawable(Drawable
					.createFromPath(cardModel.getBgPath()));
		}
		// 输出其他信息
		companyName.setText(cardModel.getCompanyName());// 企业名称
		department.setText(cardModel.getDepartment());// 部门
		position.setText(cardModel.getPosition());// 职位
		cardName.setText(cardModel.getCardHolder());// 姓名
		telNumber.setText("电话 " + cardModel.getTel());// 电话
		wechatNumber.setText("微信 " + cardModel.getWechat());// 微信
		email.setText("邮箱 " + cardModel.getEmail());// 电子邮箱
		busness.setText("业务范围 " + cardModel.getBusiness());// 业务范围
	}

	/***
	 * 处理右按钮
	 */
	private void handleRightBtn() {

		Intent motifyIntent = new Intent(mContext, ModifyCardActivity.class);
		// In modify mode the current card is passed under "card_model" so the editor opens filled
		// in; in add mode no extra is sent.
		if (currentMode == MODIFY_MODE) {
			motifyIntent.putExtra("card_model", mCardModel);
		}
		startActivity(motifyIntent);

	}

	/**
	 * 下载企业logo
	 */
	protected void getLogoFromServer(String logoPath) {

		// The file name under S_PICTURE_PATH is fixed, so each download overwrites the previous
		// logo.
		final String logoFile = S_PICTURE_PATH + "logo.jpg";
		HttpXUtils.DownLoadFile(logoPath, logoFile, null,
				new Callback.ProgressCallback<File>() {
					@Override
					public void onStarted() {
						LogUtils.d("x.http", "onStarted");
					}

					@Override
					public void onWaiting() {
					}

					@Override
					public void onSuccess(File result) {
						LogUtils.d("x.http", "onSuccess :");
						companyLogo.setImageBitmap(BitmapFactory
								.decodeFile(logoFile));
						// Replacing the remote address with the local file lets the next InitViews
						// decode the logo from disk through setViews with true.
						mCardModel.setLogoPath(logoFile);
						CardDao.getInstance(mContext).updateCardInfo(mCardModel);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.d("x.http", "onError :" + ex.toString());
						// Storing an empty path makes setViews treat the card as having no logo on
						// later visits.
						mCardModel.setLogoPath("");
						CardDao.getInstance(mContext).updateCardInfo(mCardModel);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						LogUtils.d("x.http", "onCancelled :");
					}

					@Override
					public void onFinished() {
						LogUtils.d("x.http", "onFinished :");
					}
				});
	}

	/**
	 * 下载名片背景图
	 */
	protected void getBgFromServer(String filePath) {

		// Follows the same scheme as the logo: a fixed bg.jpg under S_PICTURE_PATH that each
		// download overwrites.
		final String bgFile = S_PICTURE_PATH + "bg.jpg";
		HttpXUtils.DownLoadFile(filePath, bgFile, null,
				new Callback.ProgressCallback<File>() {
					@Override
					public void onStarted() {
						LogUtils.d("x.http", "onStarted");
					}

					@Override
					public void onWaiting() {
					}

					@Override
					public void onSuccess(File result) {
						LogUtils.d("x.http", "onSuccess :");
						cardBackground.setBackgroundDrawable(Drawable
								.createFromPath(bgFile));
						// Persists the local path so later visits load the background from disk
						// instead of downloading it again.
						mCardModel.setBgPath(bgFile);
						CardDao.getInstance(mContext).updateCardInfo(mCardModel);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.d("x.http", "onError :" + ex.toString());
						// An empty path makes setViews skip the background on later visits.
						mCardModel.setBgPath("");
						CardDao.getInstance(mContext).updateCardInfo(mCardModel);
					}

					@Override
					public void onCancelled(CancelledException cex) {
						LogUtils.d("x.http", "onCancelled :");
					}

					@Override
					public void onFinished() {
						LogUtils.d("x.http", "onFinished :");
					}
				});
	}
}
