/*
 * Binds a phone number to the current account in two steps: first requesting a verification code
 * for the entered phone, then submitting that code. onClick routes the get-code button, the bind
 * button and the close icon. Each request validates its fields, sends an interval report, and then
 * calls getPhoneCode or bindPhone, which post to the server actions "bind_phone_code" and
 * "bind_phone" with the account name and session token. A successful code request starts the
 * countdown on the get-code button. A successful bind marks the shared login record as bound,
 * closes the dialog, reports code 200 to the optional BindPhoneListern and updates
 * BindPhoneSwitchManager. Any error only shows the server message.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.bindphone.BindPhoneSwitchManager;
import com.eltator.gamesdk.callback.BindPhoneListern;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;

public class TwBindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText eltator_account_phone;
    private CustomEditText eltator_et_input_code;
    private CountDownTimerButton eltator_btn_get_code;
    private Button eltator_btn_bind_phone;
    private ImageView eltator_iv_close_dia;
    /**
     * Optional result callback. When it is null the bind still completes, but nobody is notified.
     */
    private BindPhoneListern bindPhoneListern;

    public void setBindPhoneListern(BindPhoneListern bindPhoneListern) {
        this.bindPhoneListern = bindPhoneListern;
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_account_phone = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_account_phone"));
        eltator_et_input_code = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        // A CountDownTimerButton, so the countdown can be started after a code has been sent
        // successfully.
        eltator_btn_get_code = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        eltator_btn_get_code.setOnClickListener(this);
        eltator_btn_bind_phone = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        eltator_btn_bind_phone.setOnClickListener(this);
        addViewInflateFinishReport(view, "310");
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_get_code) {
            //获取验证码
            if (TextUtils.isEmpty(eltator_account_phone.getText())) {
                Toast.makeText(getActivity(), eltator_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("320");
            getPhoneCode();

        } else if (v == eltator_btn_bind_phone) {
            // Binding needs both the phone and the code to be non-empty. The phone is checked
            // first, and its hint is shown if it is missing.
            if (TextUtils.isEmpty(eltator_account_phone.getText())) {
                Toast.makeText(getActivity(), eltator_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_et_input_code.getText())) {
                Toast.makeText(getActivity(), eltator_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("330");
            bindPhone();
        } else if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * Sends the trimmed code with the account name and session token. The name is resolved the
     * same way as in getPhoneCode: the login record first, then the SDK user, otherwise an empty
     * string.
     */
    private void bindPhone() {
        String uname = "";
        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUname())) {
            uname = TwBaseInfo.gTwLoginReturn.getUname();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
            uname = TWSDK.getInstance().getUser().getUsername();
        }
        String uID = "";
        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUid())) {
            uID = TwBaseInfo.gTwLoginReturn.getUid();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUserID())) {
            uID = TWSDK.getInstance().getUser().getUserID();
        }
        // The progress dialog shows a binding message while the request runs.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .addParams("uname", uname)
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", eltator_et_input_code.getText().toString().trim())
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        if (TwBaseInfo.gTwLoginReturn != null) {
                            // Updates the in-memory login record so later checks in this process
                            // see the phone as bound.
                            TwBaseInfo.gTwLoginReturn.setBindPhone("1");
                        }
                        //绑定成功后关闭dialog
                        Toast.makeText(getActivity(), "手机绑定成功", Toast.LENGTH_SHORT).show();
                        // The dialog is closed before the listener is called, so the listener runs
                        // after dismissal has been requested.
                        dismissAllowingStateLoss();
                        if (bindPhoneListern != null) {
                            // Code 200 together with the success text is the only result this
                            // dialog ever reports to the listener.
                            bindPhoneListern.bindPhone(200, "手机绑定成功");
                        }
                        // Passes the bound state to BindPhoneSwitchManager through its
                        // BIND_PHONE_SWITCH_BOUND constant, using the current activity.
                        BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(getActivity(), BindPhoneSwitchManager.BIND_PHONE_SWITCH_BOUND);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests a code for the trimmed phone number. The dialog stays open so the user can then
     * enter the code.
     */
    private void getPhoneCode() {
        String uname = "";
        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUname())) {
            uname = TwBaseInfo.gTwLoginReturn.getUname();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
            uname = TWSDK.getInstance().getUser().getUsername();
        }

        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", uname)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", eltator_account_phone.getText().toString().trim())
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the request, so a
                        // failed request does not start it.
                        eltator_btn_get_code.startTimer();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // On failure the server message is shown and the get-code button's
                        // countdown is not started.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_binding_phone";
    }
}
