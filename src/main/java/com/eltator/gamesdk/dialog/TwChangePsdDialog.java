/*
 * Changes the account password. onClick checks that the old password, the new password and the
 * confirmation are non-empty, and that the two new entries match after trimming. It then posts the
 * old and new passwords with the account name and session token to the server action "password".
 * On success it closes the dialog and posts a ChangePasswordEvent on the EventBus, and the toast
 * asks the user to log in again. On failure it shows the server message and stays open.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.ChangePasswordEvent;
import de.greenrobot.event.EventBus;

/**
 * Desc:修改密码
 */

public class TwChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText eltator_old_psd;
    private CustomEditText eltator_new_psd;
    private CustomEditText eltator_again_new_psd;
    private ImageView eltator_iv_close_dia;
    /**
     * Wired in onClick as the submit control that starts validation and the request.
     */
    private Button eltator_btn_login_account;

    @Override
    public void initView(View view) {
        eltator_old_psd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_old_psd"));
        eltator_new_psd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_new_psd"));
        eltator_again_new_psd = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_again_new_psd"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_btn_login_account = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        eltator_btn_login_account.setOnClickListener(this);
        addViewInflateFinishReport(view, "280");
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_login_account) {
            // Fields are checked in order: old, new, confirmation. The first empty one shows its
            // hint and stops further processing.
            if (TextUtils.isEmpty(eltator_old_psd.getText())) {
                Toast.makeText(getActivity(), eltator_old_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(eltator_new_psd.getText())) {
                Toast.makeText(getActivity(), eltator_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(eltator_again_new_psd.getText())) {
                Toast.makeText(getActivity(), eltator_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Values are trimmed before comparison, so "abc " and "abc" count as equal, and the
            // trimmed values are what gets sent.
            String oldPsd = eltator_old_psd.getText().toString().trim();
            String newPsd = eltator_new_psd.getText().toString().trim();
            // A mismatch shows a fixed toast and returns before any report or request.
            if (!newPsd.equals(eltator_again_new_psd.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The interval report is sent only after every check has passed.
            LogReportUtils.getDefault().onIntervalReport("290");
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("password")
                    .isShowprogressDia(true, getActivity(), "密码修改中...")
                    .addParams("uname", TwBaseInfo.gTwLoginReturn.getUname())
                    .addParams("pwd", oldPsd)
                    .addParams("newpwd", newPsd)
                    .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            Toast.makeText(getActivity(), "修改密码成功,请重新登录", Toast.LENGTH_SHORT).show();
                            // The dialog is dismissed before the event is posted, so subscribers
                            // handle the change after this dialog starts closing.
                            dismissAllowingStateLoss();
                            EventBus.getDefault().post(new ChangePasswordEvent());
                        }

                        @Override
                        protected void onError(int code, String message) {
                            // Only the server message is shown; the entered values stay in place
                            // for another attempt.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else if (eltator_iv_close_dia == v) {
            // The close icon dismisses the dialog without sending anything.
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_changepsd";
    }
}
