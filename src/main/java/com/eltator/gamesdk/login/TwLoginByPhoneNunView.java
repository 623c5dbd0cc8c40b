/*
 * Builds the phone-number login panel in two steps. getVerificationCode posts the typed number to
 * "get_login_phone_code" and keeps the response. doPhoneLogin then sends that response's session
 * id with the typed code to "check_login_phone_code". mResult is the only state linking the steps,
 * so login only shows a toast until a code request has succeeded. On success, the login return
 * goes to TwBaseInfo, the float view service starts with the returned credentials, and new
 * accounts get a register report.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;

public class TwLoginByPhoneNunView extends FrameLayout implements View.OnClickListener{
    private View mView;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    /**
     * Null until a code request succeeds; each later success replaces it, so the newest session id
     * is sent.
     */
    private CommenHttpResult mResult;

    private Activity mActivity;

    public TwLoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context ;
        mView = inflate(context, TwUtils.addRInfo("layout","eltator_login_phonenum"),this);
        initView();
    }

    public TwLoginByPhoneNunView(Context context) {
        super(context);
        mActivity = (Activity) context ;
        mView = inflate(context, TwUtils.addRInfo("layout","eltator_login_phonenum"),this);
        initView();
    }

    private void initView() {
        mET_PhoneNumInput = (EditText) mView.findViewById(TwUtils.addRInfo("id","eltator_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView.findViewById(TwUtils.addRInfo("id","eltator_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(TwUtils.addRInfo("id","eltator_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) mView.findViewById(TwUtils.addRInfo("id","eltator_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view ==mBtn_GetVerificationCode){
            // Reports event "80" each time a code is requested, before the request is sent.
            LogReportUtils.getDefault().onIntervalReport("80");
            getVerificationCode();
        }else if(view == mBtn_LoginByPhoneNum){
            doPhoneLogin();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        TwLoadingDialog.showDialogForLoading(mActivity, "验证码发送中",true);
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .build().execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
            @Override
            protected void onNext(CommenHttpResult result) {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                mBtn_GetVerificationCode.startTimer();
                mResult = result ;
                ToastUtils.toastShow(mActivity, "发送验证码成功");
            }

            @Override
            protected void onError(int code, String msg) {
                // Shows the server's message when the code request fails.
                ToastUtils.toastShow(mActivity, msg);
            }
        });
    }

    /**
     * 手机登陆方式登陆
     */
    private void doPhoneLogin() {
        // Without a successful code request there is no session id to send, so the else branch
        // only shows a toast.
        if(mResult!=null){
            // Reports event "90", the same code the account login view reports before its request.
            LogReportUtils.getDefault().onIntervalReport("90");
            TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn gTwLoginReturn) {
                    TwBaseInfo.gTwLoginReturn = gTwLoginReturn;
                    // Uses the global TwBaseInfo.gContext cast to Activity instead of mActivity,
                    // so that context must be an Activity. Credentials come from the server
                    // response, and the remember flag is always true.
                    TwLoginControl.getInstance().startFloatViewService(
                            (Activity) TwBaseInfo.gContext,
                            gTwLoginReturn.getUname(),
                            gTwLoginReturn.getPwd(),
                            true);

                    TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(mActivity);
                    //reg为1时进行注册上报
                    if(gTwLoginReturn.getReg() == 1){
                        // When getReg equals 1, ret, msg, uid and uname are copied into a
                        // FastRegResult and passed to onRegisterReport.
                        FastRegResult fastRegResult = new FastRegResult() ;
                        fastRegResult.setRet(gTwLoginReturn.getRet());
                        fastRegResult.setMsg(gTwLoginReturn.getMsg());
                        fastRegResult.setUid(gTwLoginReturn.getUid());
                        fastRegResult.setUname(gTwLoginReturn.getUname());
                        LogReportUtils.getDefault().onRegisterReport(fastRegResult);
                    }
                }

                @Override
                protected void onError(int code, String msg) {
                    // Shows the server's message when the code check fails.
                    ToastUtils.toastShow(mActivity, msg);
                }

                @Override
                public void onErrorData(int code, String msg, String data1, String data2, String data3) {

                }
            });
        }else {
            // Shown when login is tapped before any code request has succeeded.
            ToastUtils.toastShow(mActivity,"请先获取验证码");
        }

    }
}
