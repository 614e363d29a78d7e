/*
 * Presents a payment-choice dialog fragment for one charge item. It shows the amount and lets the
 * user pick one of two pay methods from a radio group. The charge button then hands the item to
 * the matching callback of OnChargeClickListener. The item travels through the fragment arguments:
 * newInstatnce stores it, and onCreateView reads it back before initViews fills in the amount
 * text. onStart then sizes the window to 80% of the screen width.
 */
package com.jalvemex.callshow.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.bean.HttpRespChargeServiceModel;

public class ChargeDialog extends DialogFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    private static final int I_PAY_WAY_WE_CHAT=1;
    private static final int I_PAY_WAY_ALIPAY=2;

    private ImageButton cancelBtn;
    private TextView chargeContent;
    private RadioGroup chargeWay;
    private Button chargeBtn;
    private HttpRespChargeServiceModel.DataBean.PaydhwxBean chargeInfo;

    /**
     * -1 means no pay method has been picked yet; it matches neither constant, so the charge
     * button then fires no callback.
     */
    private int payway = -1;

    private OnChargeClickListener listener;

    public void setOnChargClickListener(OnChargeClickListener listener){
        this.listener = listener;
    }

    /**
     * The bean is stored as a Serializable argument, so the framework keeps it when it recreates
     * the fragment. A fragment made with the plain constructor has no arguments, and
     * getArguments() in onCreateView would then be null.
     */
    public static ChargeDialog newInstatnce(HttpRespChargeServiceModel.DataBean.PaydhwxBean chargeService){
        ChargeDialog chargeDialog = new ChargeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("service_info", chargeService);
        chargeDialog.setArguments(bundle);
        return chargeDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: a 1080-pixel-wide screen gives an 864-pixel-wide window, and the height
            // follows the content.
            int width = (int) (dm.widthPixels * 0.8);
                dialog.getWindow().setLayout(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            chargeInfo = (HttpRespChargeServiceModel.DataBean.PaydhwxBean) getArguments().getSerializable("service_info");
            View view =  inflater.inflate(R.layout.fragment_dialog_charge_choice,container,false);
            initViews(view);
            initEvents();
        return view;
    }

    private void initEvents() {
        cancelBtn.setOnClickListener(this);
        chargeBtn.setOnClickListener(this);
        chargeWay.setOnCheckedChangeListener(this);
    }

    private void initViews(View view) {
            cancelBtn = (ImageButton) view.findViewById(R.id.ib_cancel_dialog);
            chargeContent = (TextView) view.findViewById(R.id.tv_charge_content);
            chargeWay = (RadioGroup) view.findViewById(R.id.charge_way_selector);
            chargeBtn = (Button) view.findViewById(R.id.btn_charge);
            // Shows the recordedsum prefixed with ¥, e.g. "¥30" for a value of 30.
            chargeContent.setText("¥"  + chargeInfo.getRecordedsum());
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first, including cancel. Only the charge button goes on to
        // notify, and only when a listener is set and a pay method was chosen.
        dismiss();
        if(v.getId() == R.id.btn_charge) {
            //去支付
            if (listener!=null){
                if(payway==I_PAY_WAY_WE_CHAT){
                    listener.wechatSelected(chargeInfo);
                }
                if(payway == I_PAY_WAY_ALIPAY){
                    listener.alipaySelected(chargeInfo);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
            // If the charge button is disabled, the first radio selection enables it.
            if(!chargeBtn.isEnabled()){
                chargeBtn.setEnabled(true);
            }
        // Checked ids other than these two leave payway unchanged.
        if(checkedId == R.id.rb_payway_wechat){
                payway = I_PAY_WAY_WE_CHAT;
            }
        if(checkedId == R.id.rb_payway_alipay){
                payway = I_PAY_WAY_ALIPAY;
            }

    }

    /**
     * At most one of these is called per charge click, receiving the bean read from the fragment
     * arguments.
     */
    public interface OnChargeClickListener{
        void alipaySelected(HttpRespChargeServiceModel.DataBean.PaydhwxBean chargeService);
        void wechatSelected(HttpRespChargeServiceModel.DataBean.PaydhwxBean chargeService);
    }
}
