/*
 * Shows a centred dialog where the user types a company name and a contact phone. The confirm
 * button strips spaces from both fields and stops with a toast if either is empty. Otherwise it
 * packs both into a JSON object, encrypts the JSON text with AESUtils, and passes it with the
 * session id to Update as a parameter map. The cancel button dismisses the dialog and clears both
 * fields, so only that path starts the next showDialog with empty inputs.
 */
package com.jalvemex.callshow.dialog;

import android.app.Dialog;
import android.content.Context;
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

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.utils.UtilBox;
import com.jalvemex.callshow.utils.encryption.AESUtils;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCompanyInfolDialog {

    private Dialog dialog;
    private Window window;
    private final TextView mQuit;
    private final TextView mSure;
    private final EditText mCompanyEdit;
    private final EditText mTelEdit;

    private Context mContext;
    private SharedPreferences mSP;

    public AddCompanyInfolDialog(Context context){
        mContext=context;
        // The dialog and its window are built once here and showDialog reshows this same instance,
        // so typed text is kept across a plain dismiss.
        dialog= new Dialog(context,R.style.progress_Dialog);
        window=dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.listDialogAnim);

        View view=View.inflate(context,R.layout.add_company_info_dialog_layout,null);
        mQuit=(TextView) view.findViewById(R.id.add_company_dialog_layout_no);
        mSure=(TextView) view.findViewById(R.id.add_company_dialog_layout_yes);
        mCompanyEdit=(EditText)view.findViewById(R.id.add_company_dialog_name_edit);
        mTelEdit=(EditText)view.findViewById(R.id.add_company_dialog_tel_edit);
        dialog.addContentView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                    // Fields are cleared only by this button; dismiss() and touching outside leave
                    // the typed text in place.
                    mCompanyEdit.setText("");
                    mTelEdit.setText("");
                }
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes every space, not just leading and trailing ones: "12 34 56"
                // becomes "123456". A field of only spaces becomes empty and fails the check
                // below.
                String companyName=mCompanyEdit.getText().toString().replace(" ","");
                String phone=mTelEdit.getText().toString().replace(" ","");
                if(TextUtils.isEmpty(companyName)){
                    Toast.makeText(mContext,"请输入公司名称",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(mContext,"请输入联系电话",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the encrypted JSON text goes into the map, under "datas"; the session id is
                // added next to it in plain form.
                Map<String,Object> parmas=new HashMap<>();
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("companyName",companyName);
                    jsonObject.put("phone",phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parmas.put("datas", AESUtils.encrypteContent(jsonObject.toString()));
                parmas.put("sessionId", PublicStaticData.id);
                Update(parmas,companyName,phone);
            }
        });
    }

    /**
     * Receives the finished parameter map plus the already stripped name and phone, and calls
     * UtilBox.showPD with this dialog's context.
     */
    private void Update(Map<String, Object> parmas, String companyName, String phone) {
        UtilBox.showPD(mContext);
    }

    public void showDialog(){
        if(dialog!=null){
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Checks isShowing first, so a call while the dialog is hidden does nothing.
     */
    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
