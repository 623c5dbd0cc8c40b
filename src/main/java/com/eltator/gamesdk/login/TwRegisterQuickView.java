/*
 * A login-screen panel that gets a generated account, lets the user register it, and reports the
 * result. initData asks the server for a generated username and password and fills the two fields
 * with them. initRegister validates the form, posts a "reg" request, and on success saves the
 * auto-login and remember-password choices before passing the credentials and session id to
 * TwControlCenter. getAccountFromNet, the refresh icon and the quick-register text all start the
 * fetch. initView must run after mView and mActivity are set, because it looks up views in mView
 * and reads metadata through mActivity.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;

import java.util.List;

public class TwRegisterQuickView extends FrameLayout {
    /**
     * Static, so every instance shares it. Together with password it is written only in the
     * register success callback and holds the last registered credentials as read from the text
     * fields.
     */
    public static String account;
    public static String password;
    private View mView;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private TextView eltator_tv_quick_register;
    private ImageView iv_login_refurbish;
    private CheckBox eltator_cb_register_auto_login;
    private CheckBox eltator_cb_register_remember_psd;
    private CheckBox eltator_cb_accept_agreement;
    private TextView eltator_tv_accept_agreement;
    private Activity mActivity;
    private CheckBox eltator_cb_account_login_hide_show;

    /**
     * mActivity is assigned after the inflate but before initView, which reads it to get the
     * agreement metadata flag.
     */
    public TwRegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        // The layout id comes from TwUtils.addRInfo by type and name. Inflating with this view as
        // root attaches the layout, so mView is this view and findViewById searches the inflated
        // children.
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
        mActivity = context;
        initView();
    }

    public TwRegisterQuickView(Activity context) {
        super(context);
        mActivity = context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_register_quick"), this);
        initView();
    }

    /**
     * Public way to start the account fetch. It sends no request when saved logins already exist.
     */
    public void getAccountFromNet(){
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    /**
     * Sends report "50", then stops if a saved login exists. Otherwise it shows the refresh icon
     * and a loading dialog and posts "fastreg". The dialog is closed here in both onNext and
     * onError, because this request does not set isShowprogressDia.
     */
    private void initData() {
        LogReportUtils.getDefault().onReport("50");
        //本地已有账号时不再获取新账号
        List<LoginInfo> loginInfo = LoginInfoUtils.getLoginInfoFormSDCard(mActivity);
        // A null or empty saved list lets the fetch go ahead. Any saved entry blocks it, including
        // when the refresh icon or quick-register text calls this method.
        if (loginInfo != null && loginInfo.size() > 0) {
            return;
        }
        if(iv_login_refurbish.getVisibility()==GONE){
            iv_login_refurbish.setVisibility(VISIBLE);
        }
        TwLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("fastreg")
                .addParams("cplaceid", "cplaceid")
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {

                    // Reached only when the parsed ret equals 1. It runs on the main thread
                    // through the Handler in EltatorOkhttpCallback, so it can write to the views
                    // directly.
                    protected void onNext(FastRegResult regResult) {
                        TwLoadingDialog.cancelDialogForLoading();
                        Log.i("eltator", regResult.toString());
                        mEtaccount_login_account.setText(regResult.getUname());
                        mEtAccountLoginPassword.setText(regResult.getPwd());
                        // Masks the password that was just filled in, whatever the show/hide check
                        // box currently shows.
                        mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // Receives server replies whose ret is not 1, parse failures, and
                        // transport failures, and shows their message as a toast.
                        TwLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, errorMsg);
                    }
                });

    }

    private void initView() {
        mEtaccount_login_account= (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                initRegister();
            }
        });
        eltator_tv_quick_register= (TextView) mView.findViewById(TwUtils.addRInfo("id", "eltator_tv_quick_register"));
        eltator_tv_quick_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        eltator_cb_register_remember_psd= (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_remember_psd"));
        eltator_cb_register_auto_login = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_auto_login"));
        eltator_cb_accept_agreement = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
        eltator_tv_accept_agreement= (TextView) mView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
        // Read once when the view is set up. It picks which of two agreement pages the web
        // activity opens.
        final boolean isEltatorLogo = TWHttpUtils.getBooleanFromMateData(mActivity, "H5GAME_ISTANWANLOGO");
        eltator_tv_accept_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens TwCommonWebActivity with a url extra and is_join_head set to false.
                getContext().startActivity(new Intent(getContext(),
                        TwCommonWebActivity.class).putExtra("url", isEltatorLogo
                        ?  "http://www.gameportal.example/app/xieyi.html"
                        :  "http://www.gameportal.example/app/xieyinc.html")
                        .putExtra("is_join_head", false));
            }
        });


        // initData reads this field, so initData must not run before initView has assigned it.
        iv_login_refurbish= (ImageView) mView.findViewById(TwUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        eltator_cb_account_login_hide_show = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_account_login_hide_show"));
        eltator_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text. Unchecked masks it.
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });

    }

    /**
     * Checks run in this order: empty account, then empty password, then agreement not accepted.
     * The first check that fails shows a toast and returns, so no request or report is sent.
     */
    protected void initRegister() {
        if(TextUtils.isEmpty(mEtaccount_login_account.getText())){
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if(TextUtils.isEmpty(mEtAccountLoginPassword.getText())){
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        if(!eltator_cb_accept_agreement.isChecked()){
            ToastUtils.toastShow(mActivity, "请先阅读并同意用户及隐私协议");
            return;
        }
        // Report "60" is sent only after all three checks pass.
        LogReportUtils.getDefault().onReport("60");
        // Sends the trimmed field values. isShowprogressDia(true, mActivity) makes RequestCall
        // show the loading dialog and close it on either outcome.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
				.addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .addParams("cplaceid", "")
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .isShowprogressDia(true, mActivity)
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    protected void onNext(FastRegResult regResult) {
                        // Both preference keys, isautologin and savepsd, are written only after a
                        // successful registration.
                        SPUtils.put(mActivity,"isautologin",eltator_cb_register_auto_login.isChecked());
                        SPUtils.put(mActivity,"savepsd",eltator_cb_register_remember_psd.isChecked());
                        LogReportUtils.getDefault().onRegisterReport(regResult);
                        account = mEtaccount_login_account.getText().toString();
                        password = mEtAccountLoginPassword.getText().toString();
                        TwControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account
                                        .getText().toString(),
                                mEtAccountLoginPassword.getText().toString(), regResult.getSessionid(),true);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        ToastUtils.toastShow(getContext(), errorMsg);
                        // Wraps the error code and message in a FastRegResult so that failures
                        // reach the same onRegisterReport as successes.
                        FastRegResult result = new FastRegResult();
                        result.setRet(errorCode);
                        result.setMsg(errorMsg);
                        LogReportUtils.getDefault().onRegisterReport(result);
                    }
                });
    }
}
