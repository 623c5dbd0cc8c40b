/*
 * Prompt shown before an account upgrade asking the user to bind a phone. The bind button opens
 * TwBindingPhoneDialog, and a click on either control dismisses this prompt.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 账户升级前需先绑定手机的提示
 */
public class TwAccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView eltator_iv_close_dia;
    private Button eltator_btn_binding_phone;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        // Ids are resolved at runtime by name through TwUtils.addRInfo, so the layout must contain
        // views with these exact names.
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_btn_binding_phone = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_binding_phone"));
        eltator_btn_binding_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_binding_phone) {
            //去绑定手机
            TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
            // Shown before dismiss, while this dialog's fragment manager is still available.
            twBindingPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
        }
        // Reached for both the close icon and the bind button.
        dismiss();
    }
}
