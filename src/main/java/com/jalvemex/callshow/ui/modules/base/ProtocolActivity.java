/*
 * Shows one of three bundled raw texts, chosen by the launching intent's action: the user
 * agreement, the privacy policy or the about-app content. The back button closes the screen. No
 * setContentView call appears here; the layout is named by the @ContentView annotation.
 */
package com.jalvemex.callshow.ui.modules.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvemex.callshow.R;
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
        mIv = findViewById(R.id.protocol_content_iv);
        mProtocolContent = findViewById(R.id.protocol_content);
        // Lets long protocol text scroll inside the TextView itself.
        mProtocolContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mBackBtn = findViewById(R.id.bt_back);
        Intent intent = getIntent();

        String action = intent.getAction();
        // With a null or empty action, or one matching none of the three constants, no branch
        // runs. Title, text and visibility then keep their layout defaults, and only the back
        // button is wired.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Definition.S_ACTION_READ_PROTOCOL)) {
                mProtocolContent.setText(FileUtils.setTextFromRaw(mContext, R.raw.user_protocol));
                setTitleBar(R.string.user_permission_protocol);
                mIv.setVisibility(View.GONE);
                mProtocolContent.setVisibility(View.VISIBLE);
            } else if (action.equals(Definition.S_ACTION_READ_PRIVACY)) {
                mProtocolContent.setText(FileUtils.setTextFromRaw(mContext, R.raw.privacy_protocol));
                mIv.setVisibility(View.GONE);
                mProtocolContent.setVisibility(View.VISIBLE);
                setTitleBar(R.string.callshow_privacy_protocol);
            } else if (action.equals(Definition.S_ACTION_ABOUT_APP)) {
                mProtocolContent.setText(FileUtils.setTextFromRaw(mContext, R.raw.about_app_protocol));
                mProtocolContent.setTextSize(16);
                mProtocolContent.setLineSpacing(3,1.6f);
                setTitleBar(R.string.about_callshow);
                mIv.setVisibility(View.VISIBLE);
                mProtocolContent.setVisibility(View.GONE);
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
