/*
 * Shows either the user agreement or the privacy policy as scrollable text read from a raw
 * resource. The choice depends on the action string of the starting intent. Any other action, or
 * none at all, leaves the layout's default content and title in place.
 */
package com.jalvemex.callshow.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.base.BasicActivity;
import com.jalvemex.callshow.base.Definition;
import com.jalvemex.callshow.utils.FileUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_protocol)
public class ProtocolActivity extends BasicActivity implements Definition {
    private TextView mProtocolContent;
    private ImageView mIv;
    private ImageButton mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIv = (ImageView) findViewById(R.id.protocol_content_iv);
        mProtocolContent = (TextView) findViewById(R.id.protocol_content);
        // Without a movement method a plain TextView would clip long text instead of scrolling it.
        mProtocolContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mBackBtn = (ImageButton) findViewById(R.id.bt_back);
        String action = getIntent().getAction();
        // Action strings are compared exactly, so a caller must use one of the two literals below
        // to get any text.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.callshow.action.user_protocol")) {
                mProtocolContent.setText(FileUtils.setTextFromRaw(mContext, R.raw.user_protocol));
                setTitleBar(R.string.user_permission_protocol);
                // The image view is hidden in both known cases, so only the text body is visible.
                mIv.setVisibility(View.GONE);
                mProtocolContent.setVisibility(View.VISIBLE);
            } else if (action.equals("com.callshow.action.privacy_protocol")) {
                mProtocolContent.setText(FileUtils.setTextFromRaw(mContext, R.raw.privacy_protocol));
                mIv.setVisibility(View.GONE);
                mProtocolContent.setVisibility(View.VISIBLE);
                setTitleBar(R.string.callshow_privacy_protocol);

            }
        }

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
