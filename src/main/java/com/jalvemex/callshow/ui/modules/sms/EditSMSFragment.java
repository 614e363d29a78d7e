package com.jalvemex.callshow.ui.modules.sms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.model.ContactsModel;
import com.jalvemex.callshow.model.MessageWrapper;
import com.jalvemex.callshow.model.UserInfoModel;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.view.dialog.AskLoginDialog;
import com.jalvemex.callshow.utils.PublicStaticData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the SMS editor. Page type 1 shows composed native text, and type 2 is free custom
 * text. Work type 1 saves and closes; work type 2 sends to the contact list.
 */
public class EditSMSFragment extends Fragment implements Definition,View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private SharedPreferences mSP;

    private TextView smsContent;
    private EditText editContent;
    private AppCompatCheckBox typeCard;
    private AppCompatCheckBox typeWeb;
    private AppCompatCheckBox sendTypeSelector;
    private AskLoginDialog mDialog;

    private int sendType,pageType,workType,linkedType;

    private UserInfoModel userInfo;

    private List<ContactsModel> contractModels;

    /**
     * In save mode the contact list is null. initData only reads it back when the work type is 2.
     */
    public static Fragment getInstantce(int type, int workType,List<ContactsModel> contractModels) {
        EditSMSFragment instantce = new EditSMSFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", type);
        bundle.putInt("work_type",workType);
        bundle.putSerializable("contact_list", (Serializable) contractModels);
        instantce.setArguments(bundle);
        return instantce;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSP = getActivity().getSharedPreferences("sms_config", Context.MODE_PRIVATE);
        userInfo = UserInfoDao.getInstance(getActivity()).getLoginUserInfo();
        contractModels = new ArrayList<>();
        mDialog = new AskLoginDialog(getActivity());

        // "send_type" holds the page type chosen as the default. It is 4 when the choice was made
        // while logged out.
        sendType = mSP.getInt("send_type",1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before getSMS and the linkedType switch below, since both read pageType
        // and linkedType.
        initData();
        View layout = inflater.inflate(R.layout.fragment_edit_sms,container,false);
        smsContent = (TextView) layout.findViewById(R.id.ll_et_smsContent);
        editContent = (EditText) layout.findViewById(R.id.ll_et_sms_content);
        sendTypeSelector = (AppCompatCheckBox) layout.findViewById(R.id.ll_cb_type_selector);

        typeWeb = (AppCompatCheckBox) layout.findViewById(R.id.sms_type_web_lay);
        typeCard = (AppCompatCheckBox) layout.findViewById(R.id.sms_type_card_lay);
        Button saveBtn = (Button) layout.findViewById(R.id.rl_bt_saveContent);
        saveBtn.setText(workType == 1?R.string.sms_content_save:R.string.text_send_sms);

        //未登录  显示临时保存的短信内容
        if(TextUtils.isEmpty(PublicStaticData.id)){
            smsContent.setText(getSMS(4));
        }else{
            smsContent.setText(getSMS(pageType));
        }

        saveBtn.setOnClickListener(this);
        typeWeb.setOnCheckedChangeListener(this);
        typeCard.setOnCheckedChangeListener(this);
        sendTypeSelector.setOnCheckedChangeListener(this);
        //根据类型初始化客户默认的发送类型
        sendTypeSelector.setChecked(sendType == pageType);

        //未登录状态下的选中状态
        if(TextUtils.isEmpty(PublicStaticData.id)){
            if(sendType == 4) sendTypeSelector.setChecked(true);
        }

        //根据类型初始化是否选中
        switch (linkedType){
            case 1:
                typeCard.setChecked(true);
                break;
            case 2:
                typeWeb.setChecked(true);
                break;
            default:

                break;
        }
        //未登录状态下  名片和ZB网都不选中
        if(TextUtils.isEmpty(PublicStaticData.id)) {
            // Unchecking fires the listener's off branch. That sets linkedType to 0, and on page 2
            // it strips any short link from the edit box.
            typeCard.setChecked(false);
            typeWeb.setChecked(false);
        }
        //根据页面类型初始化短信名片的默认内容
        switch (pageType){
            case 1:
                if(!TextUtils.isEmpty(PublicStaticData.id)) {
                    editContent.setText(mSP.getString(userInfo.getUserName(),""));
                }
                break;
            case 2:

                if(!TextUtils.isEmpty(PublicStaticData.id)) {
                    editContent.setText(mSP.getString(userInfo.getUserName()+ "SMS_TEXT_CUSTOM",""));
                    // With no saved custom text, the box starts from the composed native text with
                    // the "[114信息认证]" tag removed.
                    if(TextUtils.isEmpty(mSP.getString(userInfo.getUserName()+ "SMS_TEXT_CUSTOM",""))){
                        String SMS = getSMS(1);
                        if(SMS.contains("[114信息认证]")){
                            SMS = SMS.replace("[114信息认证]","");
                        }
                        editContent.setText(SMS);
                    }
                }else{
                    editContent.setText(mSP.getString("com.callshow.action.sms_temporary_text",""));
                }
                smsContent.setVisibility(View.GONE);
                editContent.setHint("请输入短信内容");
                //未登录状态下的默认短信
                if(TextUtils.isEmpty(PublicStaticData.id)){
                    if(!TextUtils.isEmpty(getSMS(4))) editContent.setText(getSMS(4));
                }else{
                    // getSMS(2) reads the same per-user custom key as above, so the box only
                    // changes when that text is non-empty.
                    if(!TextUtils.isEmpty(getSMS(pageType))) editContent.setText(getSMS(pageType));
                }
                break;
            case 3:
                break;
        }

        return layout;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && sendTypeSelector != null){
            sendType = mSP.getInt("send_type",1);
            sendTypeSelector.setChecked(sendType == pageType || (TextUtils.isEmpty(PublicStaticData.id) && sendType == 4));
        }
    }

    private void initData(){
        pageType = getArguments().getInt("page_type");
        workType = getArguments().getInt("work_type");
        // Runs on each view creation of this fragment, so the list is refilled, not appended to.
        if(workType == 2){
            contractModels.clear();
            contractModels.addAll((List<ContactsModel>) getArguments().getSerializable("contact_list"));
        }

        // Each page keeps its own link choice key. Any other page type leaves linkedType at 0.
        if(pageType == 1) {
            linkedType = mSP.getInt("linked_type",0);
        }else if(pageType == 2){
            linkedType = mSP.getInt("linked_type_custom",0);
        }else if(pageType == 3){
            linkedType = mSP.getInt("linked_type_106",0);
        }
    }

    /**
     * Flags 1 to 3 return "" when logged out. Flag 4 reads the logged-out temporary text, and any
     * other flag returns "". For example, with SMS_TEXT "A", link 1, CARD_SHORT "u" and user text
     * "B", flag 1 gives "A更多详情请访问uB [114信息认证]".
     */
    private String getSMS(int flag) {
        StringBuilder smsText = new StringBuilder();

        if (flag == 1 || flag == 3) {
            if(TextUtils.isEmpty(PublicStaticData.id)) {
                return smsText.toString();
            }
            smsText.append(mSP.getString("SMS_TEXT", ""));

            if (linkedType == 1) {
                if(!TextUtils.isEmpty(mSP.getString("CARD_SHORT", ""))){
                    smsText.append("更多详情请访问").append(mSP.getString("CARD_SHORT", ""));
                }
            } else if (linkedType == 2) {
                if(!TextUtils.isEmpty(mSP.getString("WEB_SHORT", ""))){
                    smsText.append("更多详情请访问").append(mSP.getString("WEB_SHORT", ""));
                }
            }else if(linkedType == 3){
                if(!TextUtils.isEmpty(mSP.getString("service_jalvemex", ""))){
                    smsText.append("更多详情请访问").append(mSP.getString("service_jalvemex", ""));
                }
            }

            if (flag == 1) {
                smsText.append(mSP.getString(userInfo.getUserName(), "")).append(
                        " [114信息认证]");
            } else {
                // Flag 3 ends with the opt-out suffix instead of the user's text and tag.
                smsText.append(" 回N退订");
            }
        }else if(flag == 2){
            if(TextUtils.isEmpty(PublicStaticData.id)){
                return smsText.toString();
            }
            smsText.append(mSP.getString(userInfo.getUserName()+"SMS_TEXT_CUSTOM",""));
        }else if(flag == 4){
            smsText.append(mSP.getString("com.callshow.action.sms_temporary_text",""));
        }
        return smsText.toString();
    }

    @Override
    public void onClick(View v) {
        String smsText = editContent.getText().toString().trim();
        switch (pageType){
            case 1:
                // The text and link choice must be committed first, because getSMS(1) reads them
                // back from preferences.
                mSP.edit().putString(userInfo.getUserName(), smsText).putInt("linked_type",linkedType).commit();
                if(workType == 1){
                    smsContent.setText(getSMS(1));
                    // "sms_local_final" keeps the full composed text, not only the user's part.
                    mSP.edit().putString("sms_local_final",smsContent.getText().toString()).commit();
                    Toast.makeText(getActivity(), R.string.sms_save_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }else{
                    sendSMS(getSMS(1));
                }
                break;
            case 2:
                // Empty custom text is rejected before anything is stored.
                if(TextUtils.isEmpty(smsText)){
                    Toast.makeText(getActivity(), "请输入短信内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                mSP.edit().putInt("linked_type_custom",linkedType).commit();
                if(TextUtils.isEmpty(PublicStaticData.id)){
                    // This logged-out text is what getSMS(4) later returns.
                    mSP.edit().putString("com.callshow.action.sms_temporary_text",smsText).commit();
                }else{
                    mSP.edit().putString(userInfo.getUserName()+"SMS_TEXT_CUSTOM",smsText).commit();
                }
                if(workType == 1){
                    Toast.makeText(getActivity(), R.string.sms_save_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }else{
                    sendSMS(smsText);
                }
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The else branch runs when a link box turns off and resets linkedType to 0. The send-type
        // box turning off leaves the link choice as it is.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.ll_cb_type_selector:
                    if(TextUtils.isEmpty(PublicStaticData.id)){
                        mSP.edit().putInt("send_type",4).commit();
                    }else{
                        mSP.edit().putInt("send_type",pageType).commit();
                    }
                    break;
                case R.id.sms_type_card_lay:
                    // If the web box was checked, this fires the off branch first, which zeroes
                    // linkedType. It is set to 1 only after that.
                    typeWeb.setChecked(false);
                    linkedType = 1;
                    if(pageType == 1){
                        smsContent.setText(getSMS(1));
                    }else if(pageType == 2){
                        if (TextUtils.isEmpty(PublicStaticData.id)) {
                            mDialog.showDialog();
                            // Unchecking re-enters the off branch, so linkedType ends at 0.
                            typeCard.setChecked(false);
                            break;
                        }
                        handleEditContent(1);
                    }else if(pageType == 3){
                        smsContent.setText(getSMS(3));
                    }
                    break;
                case R.id.sms_type_web_lay:
                    typeCard.setChecked(false);

                    linkedType = 2;
                    if(pageType == 1){
                        smsContent.setText(getSMS(1));
                    }else if(pageType == 2){
                        if (TextUtils.isEmpty(PublicStaticData.id)) {
                            mDialog.showDialog();
                            typeWeb.setChecked(false);
                            break;
                        }
                        handleEditContent(2);
                    }else if(pageType == 3){
                        smsContent.setText(getSMS(3));
                    }
                    break;
            }
        } else if (buttonView.getId() != R.id.ll_cb_type_selector) {
            linkedType = 0;
            if(pageType == 1){
                smsContent.setText(getSMS(1));
            }else if(pageType == 2){
                handleEditContent(0);
            }else if(pageType == 3){
                smsContent.setText(getSMS(3));
            }
        }
    }

    /*处理手动添加的名片和和ZB网网址*/
    private void handleEditContent(int linkType){
        String content = editContent.getText().toString();
        String cardShort = mSP.getString("CARD_SHORT","");
        String zbShort = mSP.getString("WEB_SHORT","");
        if(linkType == 0){
            if(content.contains(cardShort) && !TextUtils.isEmpty(cardShort)){
                editContent.setText(content.replace(cardShort,""));
                return;
            }else if(content.contains(zbShort) && !TextUtils.isEmpty(zbShort)){
                editContent.setText(content.replace(zbShort,""));
                return;
            }
        }
        if(linkType == 1){
            //只加名片
            if(!content.contains(cardShort) || TextUtils.isEmpty(cardShort)){
                if(content.contains(zbShort) && !TextUtils.isEmpty(zbShort)){
                    editContent.setText(content.replace(zbShort,cardShort));
                }else{
                    editContent.setText(content + cardShort);
                }
            }
        }else if(linkType == 2){
            //只加ZB网
            if(!content.contains(zbShort) || TextUtils.isEmpty(zbShort)){
                if(content.contains(cardShort) && !TextUtils.isEmpty(cardShort)){
                    editContent.setText(content.replace(cardShort,zbShort));
                }else{
                    editContent.setText(content + zbShort);
                }
            }
        }
    }

    private void sendSMS(String smsString){
        //开启发送短信服务，传递短信文本
        Intent sendSMS = new Intent(getActivity(),CallShowService.class);
        MessageWrapper msgWrapper = new MessageWrapper();
        msgWrapper.setContent(smsString);
        // Only pages 1 and 2 send. The success toast is shown before any service starts.
        if(pageType == 1 || pageType == 2){
            sendSMS.setAction("com.jalvemex.callshow.action.send_sms_native");
            Toast.makeText(getActivity(), R.string.send_success, Toast.LENGTH_SHORT).show();
            // The service is started once per contact, each with its own intent and wrapper. Spaces are stripped
            // from the number, so "138 0000" becomes "1380000".
            for(ContactsModel model:contractModels){
                sendSMS = new Intent(getActivity(),CallShowService.class);
                sendSMS.setAction("com.jalvemex.callshow.action.send_sms_native");
                msgWrapper = new MessageWrapper();
                msgWrapper.setContent(smsString);
                sendSMS.putExtra("message_wrapper",msgWrapper);
                msgWrapper.setTartgetNumber(model.getContractsNum().replace(" ",""));
                msgWrapper.setMsgFlag(4);
                getActivity().startService(sendSMS);
            }
            // The activity closes even when the contact list is empty.
            getActivity().finish();
        }


    }
}
