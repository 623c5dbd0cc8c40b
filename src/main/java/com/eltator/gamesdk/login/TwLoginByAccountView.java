/*
 * Builds the account-and-password login panel: it inflates a layout, pre-fills the fields from a
 * saved account, offers a dropdown of earlier accounts and posts the login request. initView picks
 * the history source: local storage through LoginInfoUtils, or a "getuuid" server call, depending
 * on TwConnectSDK.isEltator() and an optional is_yyb_guide string resource. The history list mList
 * is shared by the prefill code, the popup adapter and the row click handlers. When the local
 * source is in use, the row handlers rewrite storage and reload mList. A successful login stores
 * the result in TwBaseInfo, saves the checkbox choices with SPUtils and posts a LoginEvent on the
 * EventBus.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.dialog.TwAuthenticationNoticeDialog;
import com.eltator.gamesdk.dialog.TwForgetPsdDialog;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwLoginByAccountView extends FrameLayout  implements View.OnClickListener{
    private EditText mET_Account;
    private EditText mET_PassWord;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_DeletePassWord;
    private ImageView mIV_AccountMore;
    private Button mLogin;
    private View mView;
    private Activity mActivity;
    private TextView eltator_login_forget_password;
    private CheckBox eltator_cb_remember_psd;
    private CheckBox eltator_cb_auto_login;

    /**
     * Filled only by getOldVersionAccount, from the parsed "eltator_info" preference value.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * History shown in the dropdown. It is replaced wholesale by getHistroyAccountFromSDCard or by
     * the server callback, and the adapter reads this field on every call, so it sees the latest
     * assignment after notifyDataSetChanged.
     */
    private List<LoginInfo> mList;

    private ListView mListView;
    private LoginHistoryAdapter mAdapter;

    /**
     * Created lazily in clickLoginMore; closePopWindow sets it back to null so the next open
     * builds a new popup sized from the current layout.
     */
    private PopupWindow pop;
    /**
     * Tracks whether this class last showed pop; the popup methods use it to choose between
     * showing and dismissing.
     */
    private boolean isShow = false;
    private LinearLayout mLayout;
    /**
     * Stays false unless the is_yyb_guide resource exists and reads as true; it selects the
     * history source and hides the per-row delete icons.
     */
    private Boolean isYybGuide = false ;
    /**
     * Last "getuuid" response, kept after onNext.
     */
    GetUuidBean getUuidBean;

    public TwLoginByAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context ;
        // Passing this as the root attaches the inflated layout as a child, so mView.findViewById
        // can reach its views.
        mView = inflate(context, TwUtils.addRInfo("layout","eltator_login_account"), this);
        // Must run after inflation, because it looks up the child views and may fill them.
        initView();
    }

    public TwLoginByAccountView(Activity context) {
        super(context);
        mActivity = context ;
        mView = inflate(context, TwUtils.addRInfo("layout","eltator_login_account"), this);

        initView();
    }

    private void initView() {
        getViewById();
        try {
            // getIdentifier returns 0 when the app defines no such string, so the flag stays false
            // instead of getString throwing for a missing resource.
            int identifier = mActivity.getResources().getIdentifier("is_yyb_guide", "string", mActivity.getPackageName());
            if (identifier > 0)
                isYybGuide = Boolean.valueOf(mActivity.getString(TwUtils.addRInfo("string", "is_yyb_guide")));
        } catch (Exception e) {
            // Any failure while reading the resource falls back to false.
            e.printStackTrace();
            isYybGuide = false ;
        }
        // isEltator with the guide flag and any non-Eltator case load history from the server;
        // only isEltator without the flag reads local storage.
        if(TwConnectSDK.isEltator()){
            if(isYybGuide){
                getHistortyFromServer();
            } else {
                // Besides returning the last login, this reloads mList, which the check below
                // reads.
                LoginInfo loginInfo = initsetAccount() ;
                // Fields are only pre-filled when some history exists.
                if(!(mList==null||mList.size()==0)){
                    mET_Account.setText(loginInfo.getU());
                    mET_PassWord.setText(loginInfo.getP());
                }
            }
        }else {
            getHistortyFromServer();
        }
    }

    /**
     * Asynchronous: the fields stay empty until onNext runs with the server's history.
     */
    private void getHistortyFromServer() {
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getuuid")
                .addParams("sdkVersionCode", TwBaseInfo.gVersion)
                .addParams("appVersion", CommonFunctionUtils.getVersion(TwBaseInfo.gContext))
                .addParams("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(TwBaseInfo.gContext)))
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    protected void onNext(GetUuidBean getUuidBean) {
                        TwLoginByAccountView.this.getUuidBean = getUuidBean ;
                        if(!isYybGuide){
                            // Reverses the response list in place before the last login is picked,
                            // and only when the guide flag is off. For example, [A,B,C] becomes
                            // [C,B,A], and that same list object becomes mList below.
                            Collections.reverse(TwLoginByAccountView.this.getUuidBean.getData());
                        }
                        LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(TwBaseInfo.gContext,TwLoginByAccountView.this.getUuidBean.getData()) ;
                        // mList shares the response list, so the dropdown uses the server order,
                        // reversed when the guide flag is off.
                        mList = getUuidBean.getData() ;
                        if(!(mList==null||mList.size()==0)){
                            mET_Account.setText(loginInfo.getU());
                            mET_PassWord.setText(loginInfo.getP());
                        }

                    }
                });
    }

    private void getViewById() {
        mET_Account = (EditText)mView.findViewById(TwUtils.addRInfo("id","eltator_account_login_account"));
        mET_PassWord = (EditText)mView.findViewById(TwUtils.addRInfo("id","eltator_account_login_password"));
        eltator_cb_remember_psd = (CheckBox)mView.findViewById(TwUtils.addRInfo("id","eltator_cb_remember_pad"));
        eltator_cb_auto_login = (CheckBox)mView.findViewById(TwUtils.addRInfo("id","eltator_cb_auto_login"));
        // Auto-login starts checked each time the view is built; its state is saved with SPUtils
        // on a successful login.
        eltator_cb_auto_login.setChecked(true);
        mLayout = (LinearLayout) mView.findViewById(TwUtils.addRInfo("id","eltator_linearlayout_account"));
        mLogin = (Button)mView.findViewById(TwUtils.addRInfo("id","eltator_btn_login_account"));
        mIV_DeleteAccount = (ImageView)mView.findViewById(TwUtils.addRInfo("id","eltator_login_del_account"));
        mIV_DeletePassWord = (ImageView)mView.findViewById(TwUtils.addRInfo("id","eltator_login_del_password"));
        mIV_AccountMore = (ImageView)mView.findViewById(TwUtils.addRInfo("id","eltator_account_login_more"));
        eltator_login_forget_password = (TextView)mView.findViewById(TwUtils.addRInfo("id","eltator_login_forget_password"));

        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        eltator_login_forget_password.setOnClickListener(this);

        //输入框焦点变化监听
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = mET_Account.getText().toString();
                // Any focus change on the account box closes the history dropdown. The delete icon
                // is shown only when focus is gained with non-empty text, and hidden when focus
                // leaves.
                closePopWindow();
                if (hasFocus) {
                    if(value!=null&&!value.equals("")){
                        mIV_DeleteAccount.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(GONE);
                }
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = mET_PassWord.getText().toString();
                // Same rule as the account box, applied to the password field and its delete icon.
                closePopWindow();
                if (hasFocus) {
                    if(value!=null&&!value.equals("")){
                        mIV_DeletePassWord.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 初始化帐号内容
     * 获取sdcard存的账号密码，返回最后一次登陆的账号信息
     */
    private LoginInfo initsetAccount(){
        // Returns the last login and, as a side effect, reloads mList from local storage.
        LoginInfo ret = getHistroyAccountFromSDCard();
        Log.i("eltator", "ret : " + ret);
         return ret;
    }

    /**
     * 关闭PopWindow
     */
    private void closePopWindow(){
        // Does nothing unless this class is currently showing the popup.
        if(isShow&&pop!=null){
            pop.dismiss();
            // Dropping the reference makes the next clickLoginMore build a new popup.
            pop = null ;
            isShow = false;
        }
    }

    /**
     * 获取老版本账号
     */
    private void getOldVersionAccount(){//先获取到老账号，再添加到SDCard去
        // Copies each account found under the "eltator_info" preference into local storage with
        // the flag true. It then clears that preference, so a value is migrated only once.
        mLoginInfoList = new ArrayList<LoginInfo>();
        String value = TwUtils.getStringKeyForValue(mActivity,"eltator_info");
        if(!TextUtils.isEmpty(value)){
            mLoginInfoList = TwUtils.getLoginInfo(mActivity,value);
            if(mLoginInfoList!=null&&mLoginInfoList.size()>0){
                for(int i=0;i<mLoginInfoList.size();i++){
                    Log.i("eltator", mLoginInfoList.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity,mLoginInfoList.get(i).getU(),
                            mLoginInfoList.get(i).getP(),true);
                }
            }
            // Cleared whenever a value was present, even if parsing produced no accounts.
            TwUtils.setSharePreferences(mActivity,"eltator_info",null);
        }
    }

    /**
     * 获取sdcard存放的账号密码
     */
    private LoginInfo getHistroyAccountFromSDCard(){
        mList = LoginInfoUtils.getLoginInfoFormSDCard(mActivity);
        // The last login is picked before the reversal below, so it sees storage order.
        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TwBaseInfo.gContext,mList) ;
        // Reversed in place for display; stored [A,B,C] shows in the dropdown as C, B, A.
        Collections.reverse(mList);
        return lastLoginInfo ;
    }

    @Override
    public void onClick(View view) {
        if(view == mLogin){//账号登陆
            // Reports event "90"; the phone login view sends the same code before its login
            // request.
            LogReportUtils.getDefault().onIntervalReport("90");
            // onError below cancels this dialog.
            TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            // Captured as final so the callback saves exactly what was sent, even if the fields
            // change before the response.
            final String uname = mET_Account.getText().toString();
            final String psd =  mET_PassWord.getText().toString();
            // Sends type 2 when the password is exactly 32 characters, otherwise 1. For example, a
            // 32-character value gives 2 and an 8-character value gives 1.
            int type = psd.length()==32?2:1;
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname",uname)
                    .addParams("pwd",psd)
                    .addParams("type",""+type)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gTwLoginReturn) {
                            // Stored globally, where other SDK classes can read it.
                            TwBaseInfo.gTwLoginReturn = gTwLoginReturn;
                            // Persists both checkbox states under "isautologin" and "savepsd".
                            SPUtils.put(mActivity,"isautologin",eltator_cb_auto_login.isChecked());
                            SPUtils.put(mActivity,"savepsd",eltator_cb_remember_psd.isChecked());

                            // Passes the sent credentials and the remember-password choice.
                            TwLoginControl.getInstance().startFloatViewService(
                                    mActivity,uname,
                                    psd,
                                    eltator_cb_remember_psd.isChecked());
                            TwAuthenticationNoticeDialog.checkAuthenticationAfterLogin(mActivity);
                            // Clears the logged-out flag after a successful login.
                            SPUtils.put(mActivity, "islogout", false);
                            EventBus.getDefault().post(new LoginEvent("login success ", 1));

                        }

                        @Override
                        protected void onError(int code, String msg) {
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(getContext(),msg);
                        }
                    });

        }else if(view == mIV_DeleteAccount){//删除用户名图标
            // Clearing the account also clears its password, since the password belongs to that
            // account.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(GONE);
        }else if(view == mIV_AccountMore){//展示用户登陆历史
            clickLoginMore();
        }else if(view == mIV_DeletePassWord){//删除用户密码图标
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(GONE);
        }else if(view == eltator_login_forget_password){//忘记密码
            LogReportUtils.getDefault().onIntervalReport("110");
            // Each click creates and shows a new dialog instance.
            TwForgetPsdDialog twForgetPsdDialog = new TwForgetPsdDialog();
            twForgetPsdDialog.show(mActivity.getFragmentManager(),"twForgetPsdDialog");
        }
    }

    /***
     * 点击更多按钮时的逻辑
     */
    protected void clickLoginMore(){
        // Does nothing with no history. Otherwise there are three cases: no popup yet, so build
        // and show it; showing, so dismiss it but keep it; hidden, so show the same popup again.
        if (null == mList || mList.size() < 1) {

        } else {
            if(pop==null){
                // The adapter and ListView are built once and reused by every later popup.
                if (mAdapter==null) {
                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mActivity);
                    mListView.setFooterDividersEnabled(true);
                    mListView.setHeaderDividersEnabled(true);
                    // Empty header and footer views, with their dividers enabled, draw a divider
                    // above the first row and below the last.
                    mListView.addHeaderView(new View(mActivity));
                    mListView.addFooterView(new View(mActivity));
                    mListView.setDivider(ContextCompat.getDrawable(getContext(), TwUtils.addRInfo("drawable","eltator_divider")));
                    mListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 0.5f));
                    mListView.setAdapter(mAdapter);

                }
                // Width matches the input row; height is 3.5 times its height, so a 40 px row
                // gives a 140 px popup. The size is fixed when the popup is created.
                pop = new PopupWindow(mListView,mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5)) ;
                pop.setOutsideTouchable(true);
                pop.showAsDropDown(mLayout);
                isShow = true ;
            }else if(isShow){
                pop.dismiss();
                isShow = false;
            }else if(!isShow){
                pop.showAsDropDown(mLayout);
                isShow = true ;
            }
        }
    }

    /**
     * Reads mList directly instead of keeping a copy, so the rows follow whichever list was
     * assigned last.
     */
    class LoginHistoryAdapter extends BaseAdapter{
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // After a delete empties the history, the refresh reaches getCount, which closes the
            // popup here.
            if (mList.size() == 0) {
                // 当在历史记录中删除完所有的账户时，删除浮动窗口
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read mList directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Captured as final for the click handlers below.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            mList.get(position).isS();


            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(TwUtils.addRInfo("layout","eltator_login_history_popup"),
                        null);
                holder = new Holder();
                holder.view = (TextView) convertView
                        .findViewById(TwUtils.addRInfo("id","eltator_history_account"));
                holder.image = (ImageView) convertView
                        .findViewById(TwUtils.addRInfo("id","eltator_account_is_select"));
                holder.iv_del_account = (ImageView) convertView
                        .findViewById(TwUtils.addRInfo("id","eltator_iv_del_account"));
                holder.eltator_iv_account =(ImageView) convertView
                        .findViewById(TwUtils.addRInfo("id","eltator_iv_account"));

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if(holder!=null){
                // The row and its holder views take the position as their id; the account icon is
                // not renumbered.
                convertView.setId(position);
                holder.setId(position);

                Log.i("eltator", "name : " + name);
                holder.view.setText(mList.get(position).getU());
                // The check mark is shown only on the row whose name exactly equals the account
                // box text; no trim is applied here, unlike the delete handler.
                if (name.equals(mET_Account.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                holder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills both fields from this row. With local storage, it deletes the
                        // stored entry, adds it again and reloads mList, so the list follows the
                        // storage order after the re-add.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        if(TwConnectSDK.isEltator()&&!isYybGuide){
                            LoginInfoUtils.delAccountFormSDCard(mActivity,name);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(),name,password,true);
                            initsetAccount();
                        }
                        // The popup was dismissed directly, not through closePopWindow, so pop is
                        // kept and the next click shows it again.
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Delete icons are hidden in guide mode, because the delete handler only edits
                // local storage.
                if(isYybGuide){
                    holder.iv_del_account.setVisibility(GONE);
                }else {
                    holder.iv_del_account.setVisibility(VISIBLE);
                }

                holder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage is only changed for the local source; in other modes the click
                        // only clears matching fields and redraws the list.
                        if(TwConnectSDK.isEltator()&&!isYybGuide){
                            LoginInfoUtils.delAccountFormSDCard(mActivity,name);
                            initsetAccount();
                        }
                        // Clears both fields when the deleted account is the one typed, comparing
                        // after a trim.
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        // Refreshing runs getCount, which closes the popup if no accounts remain.
                        notifyDataSetChanged();
                    }
                });

                // findViewById returns null when the row layout lacks this id, so the icon is
                // skipped then.
                if(holder.eltator_iv_account != null){
                    // getIs_yyb equal to 1 selects the yyb icon; any other value selects the
                    // default user icon.
                    if(1 == mList.get(position).getIs_yyb()){
                        holder.eltator_iv_account.setImageResource(TwUtils.addRInfo("drawable","eltator_ic_account_yyb"));
                    }else{
                        holder.eltator_iv_account.setImageResource(TwUtils.addRInfo("drawable","eltator_user"));
                    }
                }
            }
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip the lookups.
         */
        class Holder {

            TextView view;
            ImageView image;
            ImageView iv_del_account;
            ImageView eltator_iv_account ;

            /**
             * Sets the same id on three of the four views; eltator_iv_account keeps its own id.
             */
            void setId(int id) {
                view.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }
}
