/*
 * Shows a payment dialog for one charge item. The item arrives serialized in the fragment
 * arguments, and its amount is shown with a yuan sign. The user picks WeChat or Alipay in a radio
 * group; that choice is stored in payway and enables the charge button. A click on either button
 * dismisses the dialog, and the charge button then passes the item to the OnChargeClickListener
 * method for the chosen way. The listener lives only in a field and not in the arguments, so the
 * caller has to set it through setOnChargClickListener.
 */
package com.jalvemex.callshow.ui.view.dialog;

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
import com.jalvemex.callshow.model.HttpRespChargeServiceModel;

public class ChargeDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Each callback receives the same item that was passed to newInstatnce. Only one of them runs
     * per click, chosen by payway.
     */
    public interface OnChargeClickListener {
        void alipaySelected(HttpRespChargeServiceModel.DataBean.PaydhwxBean serviceInfo);
        void wechatSelected(HttpRespChargeServiceModel.DataBean.PaydhwxBean serviceInfo);
    }

    private static final int I_PAY_WAY_WE_CHAT = 1;
    private static final int I_PAY_WAY_ALIPAY = 2;

    /**
     * -1 means no way has been chosen yet. In that case onClick calls neither listener method and
     * only dismisses the dialog.
     */
    private int payway = -1;
    private OnChargeClickListener listener;
    private ImageButton cancelBtn;
    private TextView chargeContent;
    private RadioGroup chargeWay;
    private Button chargeBtn;
    private HttpRespChargeServiceModel.DataBean.PaydhwxBean chargeInfo;

    public void setOnChargClickListener(OnChargeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the item under the key service_info, which onCreateView reads back, so both places
     * must use the same key.
     */
    public static ChargeDialog newInstatnce(HttpRespChargeServiceModel.DataBean.PaydhwxBean chargeInfo) {
        ChargeDialog dialog = new ChargeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("service_info", chargeInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null here, in which case the window size is left as it is.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 80% of the screen, truncated to int; for example, 1080 px becomes
            // (int)(1080 * 0.8) = 864 px. The height follows the content.
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Has to be read before initViews, which needs chargeInfo for the amount text.
        chargeInfo = (HttpRespChargeServiceModel.DataBean.PaydhwxBean) getArguments().getSerializable("service_info");
        View v = inflater.inflate(R.layout.fragment_dialog_charge_choice, container, false);
        initViews(v);
        initEvents();
        return v;
    }

    private void initEvents() {
        cancelBtn.setOnClickListener(this);
        chargeBtn.setOnClickListener(this);
        // The radio group reports every selection to onCheckedChanged, which keeps payway in step
        // with the checked button.
        chargeWay.setOnCheckedChangeListener(this);
    }

    private void initViews(View v) {
        cancelBtn = (ImageButton) v.findViewById(R.id.ib_cancel_dialog);
        chargeContent = (TextView) v.findViewById(R.id.tv_charge_content);
        chargeWay = (RadioGroup) v.findViewById(R.id.charge_way_selector);
        chargeBtn = (Button) v.findViewById(R.id.btn_charge);
        // Prefixes the recorded sum with the yuan sign; for example, a sum of 30 shows as ¥30.
        chargeContent.setText("¥" + chargeInfo.getRecordedsum());
    }

    @Override
    public void onClick(View v) {
        // Runs first for both buttons, so the cancel button needs no branch of its own and the
        // charge button closes the dialog before calling back.
        dismiss();
        if (v.getId() == R.id.btn_charge && listener != null) {
            if (payway == I_PAY_WAY_WE_CHAT) {
                listener.wechatSelected(chargeInfo);
            }
            if (payway == I_PAY_WAY_ALIPAY) {
                listener.alipaySelected(chargeInfo);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first selection enables the charge button; later selections find it already enabled.
        if (!chargeBtn.isEnabled()) {
            chargeBtn.setEnabled(true);
        }
        // Any checked id other than the two radio buttons leaves payway unchanged.
        if (checkedId == R.id.rb_payway_wechat) {
            payway = I_PAY_WAY_WE_CHAT;
        }
        if (checkedId == R.id.rb_payway_alipay) {
            payway = I_PAY_WAY_ALIPAY;
        }
    }
}
