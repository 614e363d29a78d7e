/*
 * Wraps an android.app.Dialog built from the dialog_two_choice layout, which is shown centred with
 * the listDialogAnim animation. A single click listener serves the OK, cancel and single buttons,
 * so the caller tells clicks apart by view id; multiFlag lets the caller tell dialog instances
 * apart. Every showLoading variant writes only the texts it gets that are non-empty, so earlier
 * labels stay in place, and then it shows the dialog. showLoadingWithHTML turns HTML links into
 * spans that open ProtocolActivity. Build the object once, then call any show method, then
 * dismiss.
 */
package com.jalvemex.callshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.my.ProtocolActivity;

public class TwoChoiceDialog {
    /**
     * 显示的上下文
     */
    private Context context;

    /**
     * dialog
     */
    private Dialog dialog;

    /**
     * 窗口
     */
    private Window window;

    /**
     * 正中间显示的加载内容
     */
    private TextView mContent;
    /**
     * Title, content and button views are taken from the inflated layout in the constructor and
     * reused by every show call.
     */
    private TextView mTitle;
    private TextView mOKBtn;
    private TextView mCancelBtn;
    private TextView mSingleBtn;
    /**
     * Row that holds the OK and cancel buttons; showSingleButton hides it.
     */
    private LinearLayout mTwoBtnContainer;

    /**
     * 区分不同弹窗的标识
     */
    private int multiFlag = -1;

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 构造方法，初始化上下文
     *
     * @param context
     */
    public TwoChoiceDialog(Context context ,View.OnClickListener onClickListener) {
        // Delegates with flag -1, the same value the field starts with.
        this(context,-1,onClickListener);
    }

    /**
     * 增加多态，可用标记弹窗
     * @param context
     * @param multiFlag
     * @param listener
     */
    public TwoChoiceDialog(Context context, int multiFlag, View.OnClickListener listener) {
        this.context = context;
        this.multiFlag = multiFlag;
        // A new Dialog is created for each instance, so every wrapper owns its window.
        dialog = new Dialog(this.context, R.style.progress_Dialog);
        window = dialog.getWindow();
        // 设置位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        // 设置显示动画
        window.setWindowAnimations(R.style.listDialogAnim);
        // The view is inflated without a parent and then added with wrap_content params, so the
        // dialog takes the size of its content.
        View view = View.inflate(this.context, R.layout.dialog_two_choice, null);
        mContent = (TextView) view.findViewById(R.id.dialog_content);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mOKBtn = (TextView) view.findViewById(R.id.dialog_btn_ok);
        mSingleBtn = (TextView) view.findViewById(R.id.rl_tv_single_btn);
        mCancelBtn = (TextView) view.findViewById(R.id.dialog_btn_cancle);
        mTwoBtnContainer = (LinearLayout) view.findViewById(R.id.choose_area);
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The same listener goes on all three buttons; it has to check view.getId() to know which
        // one was tapped.
        mOKBtn.setOnClickListener(listener);
        mCancelBtn.setOnClickListener(listener);
        mSingleBtn.setOnClickListener(listener);
    }

    /**
     * 显示对话框，默认消失的事件取消
     *
     * @param text 中部显示的提示内容
     */
    public void showLoading(String text) {
        if (dialog != null) {
            // A null or empty text keeps whatever content was set before.
            if (text != null && !TextUtils.isEmpty(text)) {
                mContent.setText(text);
            }
            // Neither the back key nor an outside touch closes this variant, so the caller must
            // call dismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * The content here is parsed as HTML. The back key can cancel this dialog, which fires any
     * listener set through setOnCancelListner, but an outside touch cannot.
     */
    public void showLoading(String text,String bttonText,String cancelText) {
        if (dialog != null) {
            if (text != null && !TextUtils.isEmpty(text)) {
                mContent.setText(Html.fromHtml(text));
            }
            if(!TextUtils.isEmpty(bttonText)){
                mOKBtn.setText(bttonText);
            }
            if(!TextUtils.isEmpty(cancelText)){
                mCancelBtn.setText(cancelText);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Title and content are set as plain text in this variant, not as HTML.
     */
    public void showLoading(String titleText,String contentText,String buttonText,String cancelText) {
        if (dialog != null) {
            if (titleText != null && !TextUtils.isEmpty(titleText)) {
                mTitle.setText(titleText);
            }
            if (contentText != null && !TextUtils.isEmpty(contentText)) {
                mContent.setText(contentText);
            }
            if(!TextUtils.isEmpty(buttonText)){
                mOKBtn.setText(buttonText);
            }
            if(!TextUtils.isEmpty(cancelText)){
                mCancelBtn.setText(cancelText);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 以HTML形式展示内容，点击其中的链接打开协议页面
     * @param text
     * @param buttonText
     * @param cancelText
     */
    public void showLoadingWithHTML(String text,String buttonText,String cancelText) {
        // For example, the text <a href="user_protocol">terms</a> yields a URLSpan with URL
        // "user_protocol". That span becomes a TextViewURLSpan, and tapping it opens
        // ProtocolActivity with extra user_protocol=1.
        if (dialog != null) {
            if (!TextUtils.isEmpty(text)) {
                mContent.setText(Html.fromHtml(text));
                // Without a movement method the TextView passes no taps to the ClickableSpans.
                mContent.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence tvText = mContent.getText();
                int start = 0;
                int end = tvText.length();

                // Setting a movement method makes the TextView keep its text as Spannable, and
                // this cast relies on that.
                Spannable sp = (Spannable)   mContent.getText();

                URLSpan[] spans = sp.getSpans(start, end, URLSpan.class);

                SpannableStringBuilder spannable = new SpannableStringBuilder(tvText);
                // clearSpans removes every span that was copied, not only the URLSpans, so any
                // bold or other HTML styling is dropped as well.
                spannable.clearSpans();//  必须这行代码，去掉默认的链接属性
                for (URLSpan span : spans) {
                    TextViewURLSpan textViewURLSpan = new TextViewURLSpan(span.getURL());
                    // Start and end come from the original text, because the builder's own spans
                    // were cleared; both texts have the same characters, so the offsets line up.
                    spannable.setSpan(textViewURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mContent.setText(spannable);

            }
            if(!TextUtils.isEmpty(buttonText)){
                mOKBtn.setText(buttonText);
            }
            if(!TextUtils.isEmpty(cancelText)){
                mCancelBtn.setText(cancelText);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 用资源文件显示对话框
     *
     * @param strId 中部显示的提示内容
     */
    public void showLoading(int strId,int okId,int cancelId) {
        // Resolves the three resource ids and uses the three-string variant, so the content is
        // parsed as HTML.
        showLoading(context.getString(strId),context.getString(okId),context.getString(cancelId));
    }
    public void showLoading(int titleId,int strId,int okId,int cancelId) {
        showLoading(context.getString(titleId),context.getString(strId),context.getString(okId),context.getString(cancelId));
    }

    /**
     * 显示对话框，默认消失的事件取消
     *
     * @param strId 中部显示的提示内容
     */
    public void showLoading(int strId) {
        showLoading(context.getString(strId));
    }

    /**
     * 将dialog取消掉
     */
    public void dismiss() {
        // The isShowing check makes dismiss do nothing when the dialog is not on screen.
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取标识，区分不同的弹窗
     * @return
     */
    public int getMultiFlag() {
        return multiFlag;
    }

    /**
     * 设置标识，区分不同的弹窗
     * @param multiFlag
     */
    public void setMultiFlag(int multiFlag) {
        this.multiFlag = multiFlag;
    }

    /**
     * 设置CancelListener
     * @param listener
     */
    public void setOnCancelListner(DialogInterface.OnCancelListener listener){
        // Fires only for cancellation, that is the back key in the cancellable variants, and not
        // for dismiss().
        if(dialog != null){
            dialog.setOnCancelListener(listener);
        }
    }

    /**
     * The empty strings for the buttons leave the OK and cancel labels unchanged. The hidden row
     * stays hidden on later shows of this instance.
     */
    public void showSingleButton(String title,String content,String text){
        mTwoBtnContainer.setVisibility(View.GONE);
        mSingleBtn.setVisibility(View.VISIBLE);
        mSingleBtn.setText(text);
        showLoading(title,content,"","");
    }





    /**
     * Clickable span that replaces a URLSpan: it keeps the link's URL as a key and maps it to a
     * ProtocolActivity extra.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String string){
            super();
            this.clickString=string;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in the qmy_siderbar_text colour with no underline, in place of the
            // default link style.
            ds.setColor(context.getResources().getColor(R.color.qmy_siderbar_text));
            //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent=new Intent(context,ProtocolActivity.class);

            // Any other key starts ProtocolActivity with neither extra.
            if(clickString.equals("user_protocol")){
                intent.putExtra("user_protocol",1);
            }else if(clickString.equals("privacy_protocol")){
                intent.putExtra("privacy_protocol",2);
            }
            context.startActivity(intent);
        }
    }



}
