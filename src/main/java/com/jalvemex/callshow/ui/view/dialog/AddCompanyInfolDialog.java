/*
 * A centred dialog that collects a company name and phone number, sends them to the server and, on
 * success, keeps them for SMS use. The confirm button strips spaces, requires both fields to be
 * non-empty, builds a JSON object, encrypts it with AESUtils and passes it with the session id to
 * Update. On a status 0 response, the values and a composed SMS text are written to the
 * "sms_config" preferences, EditSMSActivity is started, and the fields are cleared before the
 * dialog is dismissed. The cancel button and the success path both clear the inputs, so the next
 * showing starts empty.
 */
package com.jalvemex.callshow.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.MyCompanyEditBean;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.encryption.AESUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 自己填写公司信息的dialog
 */
public class AddCompanyInfolDialog implements Definition {

    private Dialog dialog;
    private Window window;
    private TextView mQuit, mSure;
    private EditText mCompanyEdit, mTelEdit;
    private Context mContext;
    private SharedPreferences mSP;

    public AddCompanyInfolDialog(Context context) {
        this.mContext = context;
        // The preferences file that the success path writes company, phone and SMS_TEXT into.
        mSP = context.getSharedPreferences("sms_config", Context.MODE_PRIVATE);
        dialog = new Dialog(context, R.style.progress_Dialog);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        //设置window的动画
        window.setWindowAnimations(R.style.listDialogAnim);

        View inflate = View.inflate(context, R.layout.add_company_info_dialog_layout, null);
        mQuit = (TextView) inflate.findViewById(R.id.add_company_dialog_layout_no);
        mSure = (TextView) inflate.findViewById(R.id.add_company_dialog_layout_yes);
        mCompanyEdit = (EditText) inflate.findViewById(R.id.add_company_dialog_name_edit);
        mTelEdit = (EditText) inflate.findViewById(R.id.add_company_dialog_tel_edit);

        dialog.addContentView(inflate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    // The fields are cleared only here and on success; closing by back or by an
                    // outside touch keeps the typed text.
                    mCompanyEdit.setText("");
                    mTelEdit.setText("");
                }
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace removes every space, including inner ones, so "555 0100" is sent as
                // "5550100"; input made only of spaces counts as empty.
                String company = mCompanyEdit.getText().toString().replace(" ", "");
                String tel = mTelEdit.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(company)) {
                    Toast.makeText(mContext, "请输入公司名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tel)) {
                    Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("companyName", company);     //公司名称
                        object.put("phone", tel);               //电话
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server receives the JSON only in encrypted form under "datas", together
                    // with the session id.
                    params.put("datas", AESUtils.encrypteContent(object.toString()));
                    params.put("sessionId", PublicStaticData.id);
                    Update(params, company, tel);
                }
            }
        });
    }

    private void Update(Map<String,Object> params, final String company, final String tel){

        // The progress dialog shown here is closed in onFinished, which runs once the request
        // completes.
        SystemUtils.showPD(mContext);
        HttpXUtils.postByMap("https://service.example/api/register/updateCompany", params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only show a toast; the dialog stays open with the input intact for
                // another try.
                Toast.makeText(mContext, "操作失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }

            @Override
            public void onSuccess(JSONObject json) {
                LogUtils.e("onSuccess", json.toString());
                // The response is parsed into MyCompanyEditBean, and its description is shown as a
                // toast whatever the status.
                MyCompanyEditBean editBean = JSON.parseObject(json.toString(), MyCompanyEditBean.class);
                Toast.makeText(mContext, editBean.getMsg().getDesc() + "", Toast.LENGTH_SHORT).show();
                // Only status 0 counts as success; any other status leaves the dialog open.
                if (editBean.getMsg().getStatus() == 0) {
                    // Example: company "Acme" and tel "5550100" store SMS_TEXT as
                    // "Acme真诚期待您的合作和支持！联系电话：5550100。"; commit writes synchronously, before the
                    // activity is started.
                    mSP.edit().putString("company", company)
                            .putString("phone", tel)
                            .putString("SMS_TEXT", company + "真诚期待您的合作和支持！联系电话："+tel+"。")
                            .commit();
                    Intent intent = new Intent(mContext, EditSMSActivity.class);
                    mContext.startActivity(intent);

                    mCompanyEdit.setText("");
                    mTelEdit.setText("");
                    dialog.dismiss();
                }
            }
        });
    }

    public void showDialog() {
        if (dialog != null) {
            // The cancel flags are applied again on each show, matching the constructor.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
