/*
 * Lets a user reset a forgotten password by proving ownership of a phone number. Getting a code
 * posts the account and phone to getpwd_mobile_code. On success it starts the countdown on the
 * code button and keeps the returned session id. Submitting posts the account, phone, code and
 * that session id to getpwd_mobile_check, and on success opens TwSetPsdDialog to set the new
 * password. That dialog's success callback closes this one.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.gamesdk.dialog.callback.ChangePsdCallBack;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;

public class TwForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView eltator_iv_close_dia;
    private CustomEditText eltator_input_account;
    private CustomEditText eltator_input_phone;
    private CustomEditText eltator_et_input_code;
    private CountDownTimerButton eltator_btn_get_code;
    private Button eltator_btn_bind_phone;

    /**
     * Session id from the last successful code request. It stays null until then, and is sent with
     * the check request and handed on to TwSetPsdDialog.
     */
    private String sessionid;

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        eltator_input_account = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_account"));
        eltator_input_phone = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_phone"));
        eltator_et_input_code = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        eltator_btn_get_code = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        eltator_btn_get_code.setOnClickListener(this);
        eltator_btn_bind_phone = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        eltator_btn_bind_phone.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Requesting a code needs the account and phone filled in. Each missing field shows its
        // own toast and stops the click there.
        if (eltator_btn_get_code == view) {
            if (TextUtils.isEmpty(eltator_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(eltator_input_account.getText().toString().trim(),eltator_input_phone.getText().toString().trim());
        }
        // Submitting also needs the verification code, and event 120 is reported only after all
        // three checks pass.
        if (eltator_btn_bind_phone == view) {
            if (TextUtils.isEmpty(eltator_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_et_input_code.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("120");
            toChangePsd();
        }

        // The branches are separate ifs rather than else-if, but each compares against a different
        // view, so at most one runs per click.
        if (view == eltator_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd(){
        // A progress dialog is shown during the request. The trimmed field values are read from
        // the inputs again here rather than passed in.
        TwHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_check").addParams("uname", eltator_input_account.getText().toString().trim())
                .addParams("code", eltator_et_input_code.getText().toString().trim())
                .addParams("phone", eltator_input_phone.getText().toString().trim())
                .addParams("phpsessid", sessionid).isShowprogressDia(true, mContext)
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                // The BaseData reply is not inspected; reaching onNext is enough to open the next
                // step.
                actChangePsd();
            }

            @Override
            protected void onError(int code, String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void actChangePsd(){
        // TwSetPsdDialog gets the account and the same session id, so the password change
        // continues the session opened by the code request.
        TwSetPsdDialog twSetPsdDialog = new TwSetPsdDialog(eltator_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                // dismissAllowingStateLoss does not throw if this fragment's state was already
                // saved when the callback arrives.
                dismissAllowingStateLoss();
            }
        });
        twSetPsdDialog.show(getFragmentManager(),"twSetPsdDialog");
    }

    private void toGetCode(String account,String phone) {
        TwHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_code").addParams("uname", account)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .build().execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
            @Override
            protected void onError(int code, String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(CommenHttpResult result) {
                Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                // The countdown starts only after a successful send, so a failed request leaves
                // the button usable at once.
                eltator_btn_get_code.startTimer();
                // Overwrites any earlier session id, so the check always uses the session of the
                // latest code sent.
                sessionid = result.getSessionid();
            }
        });
    }
}
