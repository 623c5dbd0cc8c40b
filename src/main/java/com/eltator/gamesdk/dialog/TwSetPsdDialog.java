/*
 * Dialog for choosing a new password for a given user name and session id. Submitting checks that
 * both fields are non-empty and equal after trimming, then posts getpwd_mobile_reset with the
 * trimmed password. On success it notifies the ChangePsdCallBack, if any, and closes itself; on
 * failure it shows the server message and stays open.
 */
package com.eltator.gamesdk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.gamesdk.dialog.callback.ChangePsdCallBack;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

/**
 * Description :设置密码dialog
 */
public class TwSetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText eltator_input_newpsd;
    private CustomEditText eltator_input_newpsd_again;
    private Button eltator_btn_set_psd;
    private String uname;
    private String sessionid;
    private ImageView eltator_iv_close_dia;
    private ChangePsdCallBack psdCallBack;

    /**
     * No-argument form, needed when the framework recreates the fragment. Here uname and sessionid
     * come back from the arguments in initView, but psdCallBack stays null.
     */
    public TwSetPsdDialog() {
    }

    /**
     * uname and sessionid are also stored in the arguments so they survive recreation. The
     * callback is held only in the field.
     */
    public TwSetPsdDialog(String uname, String sessionid, ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
        Bundle bundle = new Bundle();
        bundle.putString("uname", uname);
        bundle.putString("sessionid", sessionid);
        setArguments(bundle);
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }

    @Override
    public void initView(View view) {
        // Reloads the values from the arguments, overriding the fields set by the constructor with
        // the same strings.
        if (getArguments() != null) {
            uname = getArguments().getString("uname");
            sessionid = getArguments().getString("sessionid");
        }
        eltator_input_newpsd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd"));
        eltator_input_newpsd_again = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd_again"));
        eltator_btn_set_psd = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_psd"));
        eltator_btn_set_psd.setOnClickListener(this);

        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == eltator_btn_set_psd) {
            // An empty field is reported by toasting its own hint text instead of a fixed message.
            if (TextUtils.isEmpty(eltator_input_newpsd.getText())) {
                Toast.makeText(getActivity(), eltator_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(eltator_input_newpsd_again.getText())) {
                Toast.makeText(getActivity(), eltator_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are trimmed before comparing, so "abc " and "abc" count as a match, and
            // the trimmed value is what gets sent.
            if (!(eltator_input_newpsd.getText().toString().trim().equals(eltator_input_newpsd_again.getText().toString().trim()))) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        // A separate check rather than else, harmless because a click comes from only one of the
        // two views.
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * 去重置密码
     */
    private void toChangePsd() {
        // isShowprogressDia shows a loading dialog over the Activity while the request runs. The
        // session id is sent as phpsessid.
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())//设置是否显示loading dialog
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", eltator_input_newpsd.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .build().execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onNext(BaseData data) {
                // Order on success: toast, callback, then close with state loss allowed so closing
                // works even after the host has saved its state.
                Toast.makeText(getActivity(), "密码重置成功", Toast.LENGTH_SHORT).show();
                if (psdCallBack != null) {
                    psdCallBack.changePsdSucceed();
                }
                dismissAllowingStateLoss();
            }

            @Override
            protected void onError(int code, String msg) {
                // The dialog stays open on error so the user can edit the fields and retry.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_set_psd";
    }
}
