/*
 * An Activity that acts as a two-button confirmation prompt, driven by the Intent that starts it.
 * onCreate reads the Intent action and a serialized MessageWrapper extra, then ButterKnife binds
 * the views of dialog_two_choice. For the two SMS send actions, onCreate fills in the target
 * number and relabels the buttons. Cancel just finishes. OK either opens ChargeCenterActivity for
 * the open.serve action or passes the same action and wrapper on to CallShowService, then
 * finishes.
 */
package com.jalvemex.callshow.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.my.ChargeCenterActivity;
import com.jalvemex.callshow.bean.MessageWrapper;
import com.jalvemex.callshow.service.CallShowService;

public class SystemHintDialog extends Activity {

    @BindView(R.id.dialog_title)
    TextView mTitle;
    @BindView(R.id.dialog_content)
    TextView mContent;
    @BindView(R.id.dialog_btn_ok)
    TextView dialogBtnOk;
    @BindView(R.id.dialog_btn_cancle)
    TextView mCancelBtn;
    @BindView(R.id.choose_area)
    LinearLayout chooseArea;

    private MessageWrapper msgWrapper;
    private String sendAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("开启了发短信询问", "ssq");
        //去掉dialog的标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("开启了发短信询问", "ssw");
        setContentView(R.layout.dialog_two_choice);
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // content that is already inflated.
        ButterKnife.bind(this);
        Log.e("开启了发短信询问", "ssa");
        // The action is kept in a field because onViewClicked routes the OK click on it later.
        sendAction = getIntent().getAction();
        msgWrapper = (MessageWrapper) getIntent().getSerializableExtra("message_wrapper");
        // With no wrapper, or any other action, the layout's default texts stay on screen.
        if (msgWrapper != null) {
            if (sendAction.equals("com.jalvemex.callshow.action.send_sms_native") ||
                    sendAction.equals("com.jalvemex.callshow.action.send_sms_106")) {
                // The target number is passed as the format argument of the alert_content string
                // resource.
                mContent.setText(this.getResources().getString(R.string.alert_content, msgWrapper.getTartgetNumber()));
                dialogBtnOk.setText("发送");
                mCancelBtn.setText("取消");
            }
        }
    }

    @OnClick({R.id.dialog_btn_ok, R.id.dialog_btn_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_cancle:
                finish();
                break;
            case R.id.dialog_btn_ok:
                if (sendAction.equals("com.jalvemex.callshow.action.open.serve")) {
                    startActivity(new Intent(this, ChargeCenterActivity.class));
                } else {
                    // The service gets the very same action and wrapper, so it can choose the
                    // native or 106 send path itself.
                    Intent serviceIntent = new Intent(SystemHintDialog.this, CallShowService.class);
                    serviceIntent.setAction(sendAction);
                    serviceIntent.putExtra("message_wrapper", msgWrapper);
                    startService(serviceIntent);
                }
                // Reached after both branches, so the prompt closes whichever branch OK takes.
                finish();
                break;
            default:
                break;
        }
    }
}
