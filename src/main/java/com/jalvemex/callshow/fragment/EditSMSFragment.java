/*
 * Shows, edits, saves or sends an SMS text built from values kept in the private "sms_config"
 * SharedPreferences. The arguments from getInstantce pick the page type and the work type (save or
 * send) and carry the contacts. onCreate loads the preferences and the logged-in user.
 * onCreateView calls initData before filling the views. getSMS builds the composed text from
 * stored fields plus the short link chosen by linkedType. The checkbox listener changes linkedType
 * and refreshes the shown text. onClick stores the text, then either finishes the activity or asks
 * for SEND_SMS and hands the text to CallShowService once per contact. Whether PublicStaticData.id
 * is empty decides, on most paths, between the per-user keys and the temporary-text key.
 */
package com.jalvemex.callshow.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.base.Definition;
import com.jalvemex.callshow.bean.ContactsModel;
import com.jalvemex.callshow.bean.MessageWrapper;
import com.jalvemex.callshow.bean.UserInfoModel;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.dialog.AskLoginDialog;
import com.jalvemex.callshow.service.CallShowService;
import com.jalvemex.callshow.utils.MPermissionUtils;
import com.jalvemex.callshow.utils.info.PublicStaticData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click and checked-change listener. Only the save/send button gets the
 * click listener, so onClick switches on pageType rather than on the view id.
 */
public class EditSMSFragment extends Fragment implements Definition, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView smsContent;//短信内容
    private EditText editContent;//自定义内容
    private CheckBox sendTypeSelector;
    private CheckBox typeWeb, typeCard;
    /**
     * Page 3 is handled by getSMS and the checkbox listener, but onCreateView fills text only for
     * pages 1 and 2.
     */
    private int pageType; //1 智能短信 2 自定义短信
    private int workType;//1 保存 2 发送
    /**
     * Filled only when workType is 2; sendSMS sends one message per entry.
     */
    private List<ContactsModel> contractModels;
    private SharedPreferences mSP;
    private UserInfoModel userInfo;
    private AskLoginDialog mDialog;
    /**
     * Read from "send_type" with a default of 1; the shown code only tests it against 4.
     */
    private int sendType;
    /**
     * Link choice 3 is not set by any checkbox here, but getSMS still handles it when it comes
     * from the stored preference.
     */
    private int linkedType; //选择的链接类型 0 无链接 1名片之家 2官方网页

    //绑定参数，获取参数
    public static Fragment getInstantce(int pageType, int workType, List<ContactsModel> list) {
        Fragment fragment = new EditSMSFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        bundle.putInt("work_type", workType);
        bundle.putSerializable("contact_list", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSP = getActivity().getSharedPreferences("sms_config", Context.MODE_PRIVATE);
        userInfo = UserInfoDao.getInstance(getActivity()).getLoginUserInfo();
        // Created here, before onCreateView runs initData, so initData can clear and refill the
        // list.
        contractModels = new ArrayList<>();
        mDialog = new AskLoginDialog(getActivity());
        sendType = mSP.getInt("send_type", 1);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //绑定参数，获取参数
        initData();


        // initData has already run at this point, so pageType, workType and linkedType are set
        // before any view reads them.
        View view = inflater.inflate(R.layout.fragment_edit_sms, container, false);
        smsContent = (TextView) view.findViewById(R.id.ll_et_smsContent);
        editContent = (EditText) view.findViewById(R.id.ll_et_sms_content);
        sendTypeSelector = (CheckBox) view.findViewById(R.id.ll_cb_type_selector);
        typeWeb = (CheckBox) view.findViewById(R.id.sms_type_web_lay);
        typeCard = (CheckBox) view.findViewById(R.id.sms_type_card_lay);
        Button btSure = (Button) view.findViewById(R.id.rl_bt_saveContent);
        btSure.setText(workType == 1 ? R.string.sms_content_save : R.string.text_send_sms);

        // The boxes are set here before any listener is attached, so these calls change state
        // without running onCheckedChanged.
        if (pageType == 1) {
            typeCard.setChecked(mSP.getBoolean("sms_card_location", false));
            sendTypeSelector.setChecked(mSP.getBoolean("sms_moban_location", false));
        } else if (pageType == 2) {
            typeCard.setChecked(mSP.getBoolean("sms_card_custom", false));
            sendTypeSelector.setChecked(mSP.getBoolean("sms_moban_custom", false));
        }

        // With no id and send type 4, the template box is forced on and a flag is written at once.
        if (TextUtils.isEmpty(PublicStaticData.id) && sendType == 4) {
            sendTypeSelector.setChecked(true);
            mSP.edit().putBoolean("sms_fmoban_custom", true).commit();
        }


        // Without an id, getSMS returns an empty string for types 1 to 3, so the stored temporary
        // text (type 4) is shown instead.
        if (TextUtils.isEmpty(PublicStaticData.id)) {
            smsContent.setText(getSMS(4));
        } else {
            smsContent.setText(getSMS(pageType));
        }

        // The listeners are attached before the linkedType switch so that its setChecked calls run
        // onCheckedChanged. For example, with a stored linkedType of 2 on page 1, checking web
        // unchecks card and then shows the text with the web link.
        btSure.setOnClickListener(this);
        typeWeb.setOnCheckedChangeListener(this);
        typeCard.setOnCheckedChangeListener(this);
        sendTypeSelector.setOnCheckedChangeListener(this);
        switch (linkedType) {
            case 0:
                break;
            case 1:
                typeCard.setChecked(true);
                break;
            case 2:
                typeWeb.setChecked(true);
                break;
        }

        //预加载全部无链接
        if (TextUtils.isEmpty(PublicStaticData.id)) {
            typeCard.setChecked(false);
            typeWeb.setChecked(false);
        }
        switch (pageType) {
            case 1:
                if (!TextUtils.isEmpty(PublicStaticData.id)) {
                    // On page 1 the editable field holds the per-user signature stored under the
                    // user name. getSMS(1) appends it after the message and the link, and the
                    // "[114信息认证]" marker is stripped before it is shown for editing.
                    String autograph = mSP.getString(userInfo.getUserName(), "");
                    if (autograph.contains("[114信息认证]")) {
                        autograph = autograph.replace("[114信息认证]", "");
                    }
                    editContent.setText(autograph);
                    Log.e("aaa", mSP.getString(userInfo.getUserName(), ""));
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(PublicStaticData.id)) {
                    editContent.setText(mSP.getString(userInfo.getUserName() + "SMS_TEXT_CUSTOM", ""));
                    // With no stored custom text, the field falls back to the page-1 composed
                    // text, with the marker removed.
                    if (TextUtils.isEmpty(mSP.getString(userInfo.getUserName() + "SMS_TEXT_CUSTOM", ""))) {
                        String smsstring = getSMS(1);
                        if (smsstring.contains("[114信息认证]")) {
                            smsstring = smsstring.replace("[114信息认证]", "");
                        }
                        editContent.setText(smsstring);
                    }
                }else{
                    editContent.setText(mSP.getString("com.callshow.action.sms_temporary_text", ""));
                }
                // On page 2 the composed view is hidden, so editContent serves as both input and
                // output.
                smsContent.setVisibility(View.GONE);
                editContent.setHint("请输入短信内容");
                // getSMS(2) and getSMS(4) return the same stored values read above, so they
                // overwrite the field only when non-empty. The page-1 fallback therefore stays
                // only while the custom text is empty.
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    if (!TextUtils.isEmpty(getSMS(4))) {
                        editContent.setText(getSMS(4));
                    }
                } else {
                    if (!TextUtils.isEmpty(getSMS(pageType))) {
                        editContent.setText(getSMS(pageType));
                    }
                }
                break;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && sendTypeSelector != null) {
            sendType = mSP.getInt("send_type", 1);
            if (pageType == 1) {
                sendTypeSelector.setChecked(mSP.getBoolean("sms_moban_location", false));
            } else if (pageType == 2) {
                sendTypeSelector.setChecked(mSP.getBoolean("sms_moban_custom", false));
            }
        }
    }

    //绑定参数，获取参数
    private void initData() {
        // Requires arguments, so the fragment must be built through getInstantce.
        pageType = getArguments().getInt("page_type");
        workType = getArguments().getInt("work_type");
        // Runs on each view creation of this fragment, so the list is refilled, not appended to.
        if (workType == 2) {
            contractModels.clear();
            contractModels.addAll((List<ContactsModel>) getArguments().getSerializable("contact_list"));
        }
        // Each page keeps its own stored link choice; any other pageType leaves linkedType at its
        // current value.
        if (pageType == 1) {
            linkedType = mSP.getInt("linked_type", 0);
        } else if (pageType == 2) {
            linkedType = mSP.getInt("linked_type_custom", 0);
        } else if (pageType == 3) {
            linkedType = mSP.getInt("linked_type_106", 0);
        }

        Log.e("dddd", "initData: " + linkedType );
    }

    /**
     * Composes the message by type. For example, with SMS_TEXT "Hello", linkedType 1, CARD_SHORT
     * "u1" and the user-name value "Sig", type 1 gives "Hello" + "更多详情请访问" + "u1" + "Sig", while
     * type 3 ends with " 回N退订" instead of the signature. A link is added only when its stored
     * value is non-empty.
     */
    private String getSMS(int type) {
        StringBuilder sb = new StringBuilder();
        if (type == 1 || type == 3) {
            if (TextUtils.isEmpty(PublicStaticData.id)) {
                return sb.toString();
            }
            sb.append(mSP.getString("SMS_TEXT", ""));
            if (linkedType == 1) {
                Log.e("dddd", mSP.getString("CARD_SHORT", "") + "null" );
                if(!TextUtils.isEmpty(mSP.getString("CARD_SHORT", ""))){
                    Log.e("EditSMSFragment",  mSP.getString("CARD_SHORT", "") + "null" );
                    sb.append("更多详情请访问");
                    sb.append(mSP.getString("CARD_SHORT", ""));
                }
            } else if (linkedType == 2) {
                if (!TextUtils.isEmpty(mSP.getString("WEB_SHORT", ""))) {
                    sb.append("更多详情请访问");
                    sb.append(mSP.getString("WEB_SHORT", ""));
                }
            } else if (linkedType == 3) {
                if (!TextUtils.isEmpty(mSP.getString("service_jalvemex", ""))) {
                    sb.append("更多详情请访问");
                    sb.append(mSP.getString("service_jalvemex", ""));
                }
            }
            if (type == 1) {
                sb.append(mSP.getString(userInfo.getUserName(), ""));
            } else {
                sb.append(" 回N退订");
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(PublicStaticData.id)) {
                return sb.toString();
            }
            sb.append(mSP.getString(userInfo.getUserName() + "SMS_TEXT_CUSTOM", ""));
        } else if (type == 4) {
            sb.append(mSP.getString("com.callshow.action.sms_temporary_text", ""));
        }
        // These logs read editContent and smsContent, so this method must only be called after
        // onCreateView has bound both views.
        Log.e("短信内容", type + sb.toString());
        Log.e("短信内容 editContent", editContent.getText().toString());
        Log.e("短信内容 smsContent", smsContent.getText().toString());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Trimmed before use, so on page 2 text made only of spaces counts as empty.
        final String smsstring = editContent.getText().toString().trim();
        switch (pageType) {
            case 1:
                // On page 1 the edited signature and the link choice are stored first, so the
                // getSMS(1) calls below already include the new signature.
                mSP.edit().putString(userInfo.getUserName(), smsstring).putInt("linked_type", linkedType).commit();
                if (workType == 1) {
                    smsContent.setText(getSMS(1));
                    // The composed text is read back from the view and stored under
                    // "sms_local_final".
                    mSP.edit().putString("sms_local_final", smsContent.getText().toString()).commit();
                    Toast.makeText(getActivity(), R.string.sms_save_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    // An empty composed text (e.g. no id) is not sent, as on page 2.
                    if (TextUtils.isEmpty(getSMS(1))) {
                        Toast.makeText(getActivity(), "请输入短信内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The grant callback composes the text again, so the message reflects the
                    // stored state when the permission is granted. The request code reaches
                    // MPermissionUtils through onRequestPermissionsResult.
                    MPermissionUtils.requestPermissionsResult(getActivity(), 10086, new String[]{Manifest.permission.SEND_SMS}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            //执行后续操作
                            sendSMS(getSMS(1));
                        }

                        @Override
                        public void onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(getActivity());
                        }
                    });

                }
                break;
            case 2:
                if (TextUtils.isEmpty(smsstring)) {
                    Toast.makeText(getActivity(), "请输入短信内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the link choice is stored for page 2. Without an id the text goes to the
                // shared temporary key, which getSMS(4) reads back; with an id it goes to the
                // per-user key.
                mSP.edit().putInt("linked_type_custom", linkedType).commit();
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mSP.edit().putString("com.callshow.action.sms_temporary_text", smsstring).commit();
                }else{
                    mSP.edit().putString(userInfo.getUserName() + "SMS_TEXT_CUSTOM", smsstring).commit();
                }


                if (workType == 1) {
                    Toast.makeText(getActivity(), R.string.sms_save_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    // Unlike page 1, the text sent is the trimmed field value captured when the
                    // button was clicked, not a freshly composed string.
                    MPermissionUtils.requestPermissionsResult(getActivity(), 10086, new String[]{Manifest.permission.SEND_SMS}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            //执行后续操作
                            sendSMS(smsstring);
                        }

                        @Override
                        public void onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(getActivity());
                        }
                    });
                }
                break;
        }
    }

    //短信权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to MPermissionUtils so that the pending grant or deny listener for
        // request code 10086 can run.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sms_type_web_lay:
                // Unchecked web means no link, as for the card box below.
                if (!isChecked) {
                    linkedType = 0;
                    if (pageType == 1) {
                        smsContent.setText(getSMS(1));
                    } else if (pageType == 2) {
                        handleEditContent(0);
                    } else if (pageType == 3) {
                        smsContent.setText(getSMS(3));
                    }
                    break;
                }
                // Card is unchecked before linkedType is set to 2, because the card listener, when
                // it fires with false, resets linkedType to 0.
                typeCard.setChecked(false);
                linkedType = 2;
                if (pageType == 1) {
                    smsContent.setText(getSMS(1));
                } else if (pageType == 2) {
                    // Without an id the web link is refused. Unchecking the box runs this case
                    // again, which sets linkedType to 0.
                    if (TextUtils.isEmpty(PublicStaticData.id))
                    {
                        mDialog.showDialog();
                        typeWeb.setChecked(false);
                    } else{
                        handleEditContent(2);
                    }
                } else if (pageType == 3) {
                    smsContent.setText(getSMS(3));

                }
                break;
            case R.id.sms_type_card_lay:
                // Checking card unchecks web, whose branch sets linkedType to 0. The assignment
                // below must come after this call so 1 is kept.
                if (isChecked) {
                    typeWeb.setChecked(false);
                }
                // Only the card state is stored per page; web state is restored only through the
                // stored linkedType.
                if (pageType == 1) {
                    mSP.edit().putBoolean("sms_card_location", isChecked).commit();
                } else if (pageType == 2) {
                    mSP.edit().putBoolean("sms_card_custom", isChecked).commit();
                }
                linkedType = 1;
                if (isChecked) {
                    if (pageType == 1) {
                        smsContent.setText(getSMS(1));
                    } else if (pageType == 2) {
                        if (TextUtils.isEmpty(PublicStaticData.id))
                        {
                            mDialog.showDialog();
                            typeCard.setChecked(false);
                        } else{
                            handleEditContent(1);
                        }
                    }else if (pageType == 3) {
                        smsContent.setText(getSMS(3));
                    }
                } else {
                    // Overrides the 1 set above when the card box was unchecked.
                    linkedType = 0;
                    if (pageType == 1) {
                        smsContent.setText(getSMS(1));
                    } else if (pageType == 2) {
                        handleEditContent(0);
                    }else if (pageType == 3) {
                        smsContent.setText(getSMS(3));
                    }
                }
                break;
            case R.id.ll_cb_type_selector:
                // Calling setChecked inside its own listener runs it again. If isChecked is true
                // on page 1, setChecked(false) stores false, then setChecked(true) stores true,
                // and finally the outer call stores true. The stored flag therefore ends equal to
                // isChecked, while on page 3 the box ends unchecked.
                sendTypeSelector.setChecked(false);
                if (pageType == 1) {
                    sendTypeSelector.setChecked(isChecked);
                    mSP.edit().putBoolean("sms_moban_location", isChecked).commit();
                } else if (pageType == 2) {
                    sendTypeSelector.setChecked(isChecked);
                    mSP.edit().putBoolean("sms_moban_custom", isChecked).commit();
                }
                break;
        }
    }


    //编辑内容处理
    private void handleEditContent(int type) {
        // Swaps the link inside the editable text. With content "Hi u1", CARD_SHORT "u1" and
        // WEB_SHORT "w2", type 2 gives "Hi w2", type 0 gives "Hi ", and type 1 leaves it
        // unchanged. An empty key is skipped because every string contains "". Links are added
        // without the "更多详情请访问" prefix that getSMS uses.
        String content = editContent.getText().toString();
        String smsCard = mSP.getString("CARD_SHORT", "");
        String smsWeb = mSP.getString("WEB_SHORT", "");
        // Type 0 removes only the first kind of link found, checking card before web.
        if (type == 0) {
            if (content.contains(smsCard) && (!TextUtils.isEmpty(smsCard))) {
                editContent.setText(content.replace(smsCard, ""));
                return;
            }
            if (content.contains(smsWeb) && (!TextUtils.isEmpty(smsWeb))) {
                editContent.setText(content.replace(smsWeb, ""));
                return;
            }
        } else if (type == 1) {
            if (content.contains(smsCard) && (!TextUtils.isEmpty(smsCard))) {
                return;
            }
            if (content.contains(smsWeb) && (!TextUtils.isEmpty(smsWeb))) {
                editContent.setText(content.replace(smsWeb, smsCard));
                return;
            }
            editContent.setText(content + smsCard);
        } else if (type == 2) {
            if (content.contains(smsWeb) && (!TextUtils.isEmpty(smsWeb))) {
                return;
            }
            if (content.contains(smsCard) && (!TextUtils.isEmpty(smsCard))) {
                editContent.setText(content.replace(smsCard, smsWeb));
                return;
            }
            editContent.setText(content + smsWeb);
        }
    }

    //发送短信
    private void sendSMS(String smsstring) {

        Log.e("短信内容 editContent", editContent.getText().toString());
        Log.e("短信内容 smsContent", smsContent.getText().toString());
        Log.e("短信内容  smsstring", smsstring);

        // A single Intent and a single MessageWrapper serve every contact. On each pass the number
        // has its spaces removed, flag 4 is set, and the service is started.
        Intent smsIntent = new Intent(getActivity(), CallShowService.class);
        MessageWrapper msg = new MessageWrapper();
        msg.setContent(smsstring);
        if (pageType == 1 || pageType == 2) {
            smsIntent.setAction("com.jalvemex.callshow.action.send_sms_native");
            // The success toast appears before any service start, and pageType 3 neither sends nor
            // finishes.
            Toast.makeText(getActivity(), R.string.send_success, Toast.LENGTH_SHORT).show();
            for (ContactsModel m : contractModels) {
                smsIntent.putExtra("message_wrapper", msg);
                msg.setTartgetNumber(m.getContractsNum().replace(" ", ""));
                msg.setMsgFlag(4);
                getActivity().startService(smsIntent);
            }
            getActivity().finish();
        }

    }
}
