/*
 * Wraps an Android Dialog with a title, a message, and either a pair of buttons or a single
 * button, all sending clicks to one listener given at construction. Callers pick a showLoading
 * overload, which fills in texts, sets the cancel rules and shows the dialog. An empty argument
 * leaves the layout's current text as it is, so text from an earlier call persists. The
 * resource-id overloads resolve ids through the stored context and then call the String versions.
 * showLoadingWithHTML rewrites HTML links into spans that open ProtocolActivity.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.base.ProtocolActivity;

public class TwoChoiceDialog implements Definition {
	private Context context;
	private TextView mContent;
	private TextView mTitle;
	private LinearLayout mTwoBtnContainer;
	private TextView mOKBtn;
	private TextView mCancelBtn;
	private TextView mSingleBtn;
	private Dialog dialog;
	private Window window;
	/**
	 * Set to -1 by the two-argument constructor; the class only stores and returns it and never
	 * reads it itself.
	 */
	private int multiFlag = -1;

	public TwoChoiceDialog(Context context, int multiFlag,
			View.OnClickListener onItemClickListener) {
		this.context = context;
		this.multiFlag = multiFlag;
		this.dialog = new Dialog(context, R.style.progress_Dialog);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.listDialogAnim);
		View v = View.inflate(context, R.layout.dialog_two_choice, null);
		mContent = (TextView) v.findViewById(R.id.dialog_content);
		mTitle = (TextView) v.findViewById(R.id.dialog_title);
		mOKBtn = (TextView) v.findViewById(R.id.dialog_btn_ok);
		mSingleBtn = (TextView) v.findViewById(R.id.rl_tv_single_btn);
		mCancelBtn = (TextView) v.findViewById(R.id.dialog_btn_cancle);
		mTwoBtnContainer = (LinearLayout) v.findViewById(R.id.choose_area);
		// WRAP_CONTENT sizes the dialog to its content instead of filling the window.
		dialog.addContentView(v, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// All three buttons share one listener, so the handler must check which view was clicked.
		mOKBtn.setOnClickListener(onItemClickListener);
		mCancelBtn.setOnClickListener(onItemClickListener);
		mSingleBtn.setOnClickListener(onItemClickListener);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public TwoChoiceDialog(Context context, View.OnClickListener onItemClickListener) {
		this(context, -1, onItemClickListener);
	}

	/**
	 * 显示带有提示文字的对话框，不可取消
	 */
	public void showLoading(String message) {
		// Plain-text form. Neither the back key nor an outside tap closes the dialog, so the
		// caller must call dismiss.
		if (null != dialog) {
			if (null != message && !TextUtils.isEmpty(message)) {
				mContent.setText(message);
			}
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示对话框，内容按html解析
	 */
	public void showLoading(String message, String leftBtnText,
			String rightBtnText) {
		if (null != dialog) {
			if (null != message && !TextUtils.isEmpty(message)) {
				// The message is parsed as HTML, but no movement method is set here, so links only
				// respond if showLoadingWithHTML already set one on this view.
				mContent.setText(Html.fromHtml(message));
			}
			if (!TextUtils.isEmpty(leftBtnText)) {
				mOKBtn.setText(leftBtnText);
			}
			if (!TextUtils.isEmpty(rightBtnText)) {
				mCancelBtn.setText(rightBtnText);
			}
			// The back key cancels the dialog; a tap outside does not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示带标题的对话框
	 */
	public void showLoading(String titleStr, String message,
			String leftBtnText, String rightBtnText) {
		if (null != dialog) {
			// A null or empty title keeps whatever title the view already shows.
			if (null != titleStr && !TextUtils.isEmpty(titleStr)) {
				mTitle.setText(titleStr);
			}
			if (null != message && !TextUtils.isEmpty(message)) {
				mContent.setText(message);
			}
			if (!TextUtils.isEmpty(leftBtnText)) {
				mOKBtn.setText(leftBtnText);
			}
			if (!TextUtils.isEmpty(rightBtnText)) {
				mCancelBtn.setText(rightBtnText);
			}
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 显示对话框 带html文字，链接可以点击
	 */
	public void showLoadingWithHTML(String message, String leftBtnText,
			String rightBtnText) {
		// Only the link rewriting depends on the message; the button texts and show below run in
		// either case.
		if (null != dialog && null != message && !TextUtils.isEmpty(message)) {
			mContent.setText(Html.fromHtml(message));
			mContent.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = mContent.getText();
			int ends = text.length();
			// setMovementMethod above makes the TextView store its text as a Spannable, which is
			// why this cast comes after that call.
			Spannable spannable = (Spannable) mContent.getText();
			URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
			SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(
					text);
			// clearSpans drops every span copied from the parsed HTML, including bold or colour
			// styling, so only the new link spans are left.
			stylesBuilder.clearSpans();
			for (URLSpan url : urlspan) {
				TextViewURLSpan myURLSpan = new TextViewURLSpan(
						url.getURL());
				// Each new span covers the same range as the URLSpan it replaces; for example, a
				// link over characters 5 to 9 gets a TextViewURLSpan over 5 to 9.
				stylesBuilder.setSpan(myURLSpan, spannable
						.getSpanStart(url), spannable.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mContent.setText(stylesBuilder);
		}
		if (!TextUtils.isEmpty(leftBtnText)) {
			mOKBtn.setText(leftBtnText);
		}
		if (!TextUtils.isEmpty(rightBtnText)) {
			mCancelBtn.setText(rightBtnText);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Resolves the ids and reaches the HTML-parsing overload, which has no title.
	 */
	public void showLoading(int message, int leftBtnText, int rightBtnText) {
		showLoading(context.getString(message),
				context.getString(leftBtnText), context
						.getString(rightBtnText));
	}

	/**
	 * Resolves the ids and reaches the titled plain-text overload.
	 */
	public void showLoading(int titleStr, int message, int leftBtnText,
			int rightBtnText) {
		showLoading(context.getString(titleStr),
				context.getString(message), context.getString(leftBtnText),
				context.getString(rightBtnText));
	}

	/**
	 * Resolves the id and reaches the non-cancelable message-only overload.
	 */
	public void showLoading(int messageId) {
		showLoading(context.getString(messageId));
	}

	/**
	 * dismiss the dialog
	 */
	public void dismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public int getMultiFlag() {
		return multiFlag;
	}

	public void setMultiFlag(int multiFlag) {
		this.multiFlag = multiFlag;
	}

	/**
	 * Fires on the back key, not on dismiss(), because Dialog.dismiss does not call the cancel
	 * listener.
	 */
	public void setOnCancelListner(DialogInterface.OnCancelListener listener) {
		if (null != dialog) {
			dialog.setOnCancelListener(listener);
		}
	}

	/**
	 * Hides the button pair and shows the single button, then passes empty button texts so
	 * showLoading leaves the pair alone. Nothing in this class brings the pair back, so later
	 * calls on this instance still show the single button.
	 */
	public void showSingleButton(String titleStr, String content, String text) {
		mTwoBtnContainer.setVisibility(View.GONE);
		mSingleBtn.setVisibility(View.VISIBLE);
		mSingleBtn.setText(text);
		showLoading(titleStr, content, "", "");
	}

	/**
	 * Link span drawn in the qmy_siderbar_text colour with no underline; a click starts
	 * ProtocolActivity with an action chosen from the link's href.
	 */
	private class TextViewURLSpan extends ClickableSpan {

		private String clickString;

		public TextViewURLSpan(String clickString) {
			this.clickString = clickString;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(
					R.color.qmy_siderbar_text));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent protocolIntent = new Intent(context, ProtocolActivity.class);
			// Only the hrefs user_protocol and privacy_protocol set an action; any other href
			// starts ProtocolActivity with no action.
			if (clickString.equals("user_protocol")) {
				protocolIntent.setAction("com.callshow.action.user_protocol");
			} else if (clickString.equals("privacy_protocol")) {
				protocolIntent
						.setAction("com.callshow.action.privacy_protocol");
			}

			context.startActivity(protocolIntent);
		}

	}

}
