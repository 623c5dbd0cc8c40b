/*
 * Collects a real name and an ID number, checks that both are non-empty, and posts them with the
 * account name and session token to the server action "setFcm". initView wires the close icon and
 * the submit button to onClick, which either dismisses the dialog or validates the input and sends
 * the request. On success the shared login record TwBaseInfo.gTwLoginReturn is marked verified, an
 * AntiOauthEvent(true) is posted on the EventBus, a per-user flag is saved in preferences and the
 * dialog closes. On failure the server message is shown and the dialog stays open.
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
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.AntiOauthEvent;
import de.greenrobot.event.EventBus;

/**
 * Desc:实名认证
 */

public class TwAuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText eltator_et_authentication;
    private CustomEditText eltator_et_input_id;
    private Button eltator_btn_submit;
    private ImageView eltator_iv_close_dia;

    @Override
    public void initView(View view) {
        // Views are looked up by resource type and name through TwUtils.addRInfo, so every name
        // used here must exist in the layout named by getLayoutId.
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_et_authentication = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_authentication"));
        eltator_et_input_id = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_id"));
        eltator_btn_submit = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_submit"));
        eltator_btn_submit.setOnClickListener(this);
        // Hands the inflated view and this dialog's report code to the base class once the views
        // are bound.
        addViewInflateFinishReport(view, "350");
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        } else if (v == eltator_btn_submit) {
            // The name is checked before the ID. The first empty field shows its own hint as the
            // toast and returns before any report or request.
            if (TextUtils.isEmpty(eltator_et_authentication.getText())) {
                Toast.makeText(getActivity(), eltator_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(eltator_et_input_id.getText())) {
                Toast.makeText(getActivity(), eltator_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The interval report is sent only after both fields have passed validation.
            LogReportUtils.getDefault().onIntervalReport("360");
            // The account name prefers the login record's uname and falls back to the SDK user's
            // username. If neither is set it stays an empty string, and the request is still sent
            // with it.
            String uname = "";
            if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUname())) {
                uname = TwBaseInfo.gTwLoginReturn.getUname();
            } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
                uname = TWSDK.getInstance().getUser().getUsername();
            }
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", uname)
                    .isShowprogressDia(true, mContext)
                    .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                    .addParams("idcard", eltator_et_input_id.getText().toString().trim())
                    .addParams("truename", eltator_et_authentication.getText().toString().trim())
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            // fcm is set to "1" whenever the login record exists, even if the
                            // activity is gone. The event, toast and preference write below need a
                            // live, non-finishing activity because they use getActivity().
                            if (TwBaseInfo.gTwLoginReturn != null) {
                                TwBaseInfo.gTwLoginReturn.setFcm("1");
                            }
                            if (TwBaseInfo.gTwLoginReturn != null && getActivity() != null
                                    && !getActivity().isFinishing()) {
                                EventBus.getDefault().post(new AntiOauthEvent(true));
                                ToastUtils.toastShow(getActivity(), "认证成功");
                                // The preference key is the uid followed by Constants.FCM. For
                                // example, uid "1001" stores 1 under "1001" + FCM.
                                SPUtils.put(getActivity(), TwBaseInfo.gTwLoginReturn.getUid() + Constants.FCM, 1);
                            }
                            //认证成功后关闭dialog
                            dismissAllowingStateLoss();
                        }

                        @Override
                        protected void onError(int code, String message) {
                            // Only the server message is shown; the dialog stays open so the user
                            // can correct the input and submit again.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }
}
