/*
 * Shows one sent SMS record passed in as a Serializable extra under the key "sms": recipient
 * number, content, formatted send time and send type. Views are injected by ButterKnife after the
 * layout is set, and the back image closes the screen.
 */
package com.jalvemex.callshow.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.model.SMSListBean;

import java.text.SimpleDateFormat;

public class SMSDetailActivity extends BaseActivity {

    @BindView(R.id.activity_smsdetail_number)
    TextView activitySmsdetailNumber;
    @BindView(R.id.activity_smsdetail_back)
    ImageView activitySmsdetailBack;
    @BindView(R.id.activity_smsdetail_type)
    TextView activitySmsdetailType;
    @BindView(R.id.activity_smsdetail_time)
    TextView activitySmsdetailTime;
    @BindView(R.id.activity_smsdetail_content)
    TextView activitySmsdetailContent;
    private SMSListBean.DataBean.ListBean listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsdetail);
        // Binding has to follow setContentView, because the injected views are looked up in the
        // layout that call inflates.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be a SMSListBean.DataBean.ListBean under the key "sms"; the lines
            // below read it without a further check.
            listBean = (SMSListBean.DataBean.ListBean) intent.getSerializableExtra("sms");
        }
        activitySmsdetailNumber.setText(listBean.getReceiveTelphone());
        activitySmsdetailContent.setText(listBean.getContent());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Long.valueOf accepts a number or numeric text; the result is treated as epoch
        // milliseconds and printed in the device's default time zone.
        String sendTime = simpleDateFormat.format(Long.valueOf(listBean.getSendDate()));
        activitySmsdetailTime.setText("时间：" + sendTime);
        activitySmsdetailType.setText("类型：" + listBean.getSendType());
    }

    @OnClick(R.id.activity_smsdetail_back)
    public void onViewClicked() {
        finish();
    }
}
