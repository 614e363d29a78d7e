/*
 * Lets the user edit a company name and contact phone kept in the "sms_config" preferences,
 * sending the change to the server before saving it locally. onCreate opens the preferences first,
 * and then inteView fills both fields from the stored "company" and "phone" values. The alter
 * button removes spaces, checks that neither field is empty, AES-encrypts a JSON object of the two
 * values and hands it to Update with the session id. Update writes name, phone and a composed SMS
 * text back to the same preferences only when the server answers with status 0.
 */
package com.jalvemex.callshow.ui.modules.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.MyCompanyEditBean;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mFinishIv;

    private EditText mCompanyEdit;
    private EditText mTelEdit;
    private TextView mAlterTv;

    private SharedPreferences mSP;
    /**
     * Holds the "TYPE" intent extra, or -1 when it is absent; only the value 3 changes behaviour,
     * opening EditSMSActivity after a successful save.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setView(R.layout.activity_company_info);

        // Must be assigned before inteView runs, because inteView reads the stored company and
        // phone from it.
        mSP = getSharedPreferences("sms_config", MODE_PRIVATE);
        inteView();
    }

    private void inteView() {
        type = getIntent().getIntExtra("TYPE", -1);
        mFinishIv = (ImageView) findViewById(R.id.company_info_finish_iv);
        mFinishIv.setOnClickListener(this);

        mCompanyEdit = (EditText) findViewById(R.id.company_info_name_edit);
        mTelEdit = (EditText) findViewById(R.id.company_info_tel_edit);
        mAlterTv = (TextView) findViewById(R.id.company_info_alter_tv);
        mAlterTv.setOnClickListener(this);

        // With no stored value getString returns null, and the field is left empty.
        mCompanyEdit.setText(mSP.getString("company",null));
        mTelEdit.setText(mSP.getString("phone",null));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_info_finish_iv:
                finish();
                break;
            case R.id.company_info_alter_tv:
                // 修改公司与电话
                final String name = mCompanyEdit.getText().toString().replace(" ","");
                final String tel = mTelEdit.getText().toString().replace(" ","");
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入公司名称");
                } else if (TextUtils.isEmpty(tel)) {
                    showToast("请输入联系电话");
                } else{
                    Map<String,Object> requestParams = new HashMap<String,Object>();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("companyName", name);
                        json.put("phone", tel);
                    } catch (JSONException e) {
                        // A JSONException is only printed, and the request is still sent with
                        // whatever keys were already put.
                        e.printStackTrace();
                    }
                    // 密文
                    String datas = AESUtils.encrypteContent(json.toString());
                    requestParams.put("datas", datas);
                    requestParams.put("sessionId",userInfo.getSessionId());
                    Update(requestParams,name ,tel);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Posts the encrypted map and persists name and tel locally only on server status 0; the final
     * parameters let the callback reach them.
     */
    private void Update(Map<String, Object> requestParams,final String name,final String tel) {

        // The progress dialog opened here is closed in onFinished, which runs after either
        // onSuccess or onError.
        SystemUtils.showPD(mContext);
        HttpXUtils.postByMap("https://app.example/api/register/updateCompany",requestParams,new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.e("onSuccess",result.toString());
                MyCompanyEditBean bean = JSON.parseObject(result.toString(),MyCompanyEditBean.class);
                showToast(bean.getMsg().getDesc());
                if (bean.getMsg().getStatus()==0) {
                    // commit writes synchronously, so the new values are stored before
                    // EditSMSActivity starts or this screen closes; the SMS text embeds both name
                    // and tel.
                    mSP.edit().putString("company",name).putString("phone",tel).putString("SMS_TEXT",name + "真诚期待您的合作和支持！联系电话：" + tel+"。").commit();
                    if (type == 3) {
                        startActivity(EditSMSActivity.class);
                    }
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure nothing is saved and the screen stays open, so the user can retry.
                showToast("连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }
        });
    }
}
