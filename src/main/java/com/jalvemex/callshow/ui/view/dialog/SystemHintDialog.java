/*
 * Runs as a dialog-style activity that asks the user to confirm an action named by the intent's
 * action string. For the two send-sms actions with a MessageWrapper extra, it shows a send prompt
 * with the target number. For the open.serve action without a wrapper, it shows a service-expired
 * notice. Confirming opens ChargeCenterActivity for open.serve and otherwise passes the same
 * action and wrapper on to CallShowService. Either button finishes the activity.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.dialog_two_choice)
public class SystemHintDialog extends Activity implements Definition {

    /**
     * 标题
     */
    @ViewInject(R.id.dialog_title)
    private TextView mTitle;

    /**
     * dialog的内容，一般用于提示性语句的展示
     */
    @ViewInject(R.id.dialog_content)
    private TextView mContent;
    /**
     * 确定按钮
     */
    @ViewInject(R.id.dialog_btn_ok)
    private TextView mOKBtn;

    /**
     * 取消按钮
     */
    @ViewInject(R.id.dialog_btn_cancle)
    private TextView mCancelBtn;

    private String sendAction;

    private MessageWrapper msgWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, which the inject call below does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the annotated layout, binds the annotated views and registers handleBtnEvent for
        // both buttons.
        x.view().inject(this);
        sendAction = getIntent().getAction();
        msgWrapper = (MessageWrapper) getIntent().getSerializableExtra("message_wrapper");
        // A wrapper with any other action, or no wrapper with any action but open.serve, leaves
        // the layout's own texts in place.
        if (null != msgWrapper) {
            if (sendAction.equals("com.jalvemex.callshow.action.send_sms_native")
                    || sendAction.equals("com.jalvemex.callshow.action.send_sms_106")) {
                // Fills the alert_content string resource with the target number taken from the
                // wrapper.
                mContent.setText(getResources().getString(R.string.alert_content, msgWrapper.getTartgetNumber()));
                mOKBtn.setText("发送");
                mCancelBtn.setText("取消");
            }
        } else {
            if (sendAction.equals("com.jalvemex.callshow.action.open.serve")) {
                mContent.setText("挂机短信功能已到期，请先续费");
                mOKBtn.setText("确定");
                mCancelBtn.setText("取消");
            }
        }
    }

    /**
     * @param v 根据点击事件完成相应的操作
     */
    @Event(value = {R.id.dialog_btn_ok, R.id.dialog_btn_cancle})
    private void handleBtnEvent(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                // Every action other than open.serve, including ones that set no texts, is
                // forwarded to the service with the wrapper, which may be null.
                if (sendAction.equals("com.jalvemex.callshow.action.open.serve")) {
                    Intent intent = new Intent(this, ChargeCenterActivity.class);
                    startActivity(intent);
                } else {
                    Intent service = new Intent(this, CallShowService.class);
                    service.setAction(sendAction);
                    service.putExtra("message_wrapper", msgWrapper);
                    startService(service);
                }
                // Finishing closes the dialog activity once either path has started its target.
                finish();
                break;
            case R.id.dialog_btn_cancle:
                finish();
                break;
            default:
                break;
        }
    }

}
