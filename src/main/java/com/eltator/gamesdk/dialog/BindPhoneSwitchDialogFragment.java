/*
 * A non-cancelable dialog that asks the user to bind a phone number. Its button opens a
 * TwBindingPhoneDialog, and this dialog closes as soon as that dialog reports any bind result.
 * Call setBindPhoneSwitch before the view is built, because initView reads the value only once.
 * The dialog is registered on EventBus from initView until onDestroy, so a LogoutEvent also closes
 * it.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.callback.BindPhoneListern;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.LogoutEvent;
import de.greenrobot.event.EventBus;

//绑定手机的开关
public class BindPhoneSwitchDialogFragment extends BaseDialogFragment {
    private TextView eltator_tv_dialog_bind_phone;//绑定手机
    private TextView eltator_tv_dialog_title;//标题title
    private ImageView eltator_iv_close_dia;//关闭按钮
    /**
     * Read only in initView, so setting it after the view is built changes nothing. When it is 2,
     * the close button is hidden, which leaves binding or logout as the only ways out.
     */
    private int bindPhoneSwitch;

    public void setBindPhoneSwitch(int bindPhoneSwitch) {
        this.bindPhoneSwitch = bindPhoneSwitch;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phone_switch";
    }

    @Override
    public void initView(View view) {
        // Blocks back-press and outside taps, so the close button and the paths below are the only
        // ways to dismiss the dialog.
        setCancelable(false);
        // Needed for onEventMainThread to receive LogoutEvent; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        eltator_tv_dialog_bind_phone = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_bind_phone"));
        eltator_tv_dialog_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBindingPhoneDialog();
            }
        });
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        //强制绑定手机，把关闭按钮隐藏
        if (bindPhoneSwitch == 2) {
            eltator_iv_close_dia.setVisibility(View.GONE);
        }
        eltator_tv_dialog_title = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_title"));
        // The title is recolored only when the channel id is non-empty and is neither "1" nor
        // "68". For example, "56" gets the fixed background color, while an empty id keeps the
        // layout default.
        if (eltator_tv_dialog_title != null && !TextUtils.isEmpty(TwBaseInfo.gChannelId) && (!TwBaseInfo.gChannelId.equals("1")) && (!TwBaseInfo.gChannelId.equals("68"))) {
            //其他渠道更换标题颜色
            if(eltator_tv_dialog_title!=null)eltator_tv_dialog_title.setBackgroundColor(0xFF3389EC);
        }
        //加载fragment 上报
        addViewInflateFinishReport(view, "140");
    }

    /**
     * A new child dialog is built on every click. Its listener ignores code and phoneNumber and
     * simply closes this dialog.
     */
    private void initBindingPhoneDialog() {
        TwBindingPhoneDialog twBindingPhoneDialog = new TwBindingPhoneDialog();
        twBindingPhoneDialog.setBindPhoneListern(new BindPhoneListern() {
            @Override
            public void bindPhone(int code, String phoneNumber) {
                dismissAllowingStateLoss();
            }
        });
        twBindingPhoneDialog.setCancelable(false);
        String tag = "twBindingPhoneDialog";
        if (!twBindingPhoneDialog.isAdded() && !twBindingPhoneDialog.isVisible() && !twBindingPhoneDialog.isRemoving()) {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where a plain commit would throw.
            getActivity().getFragmentManager().beginTransaction().add(twBindingPhoneDialog, tag).commitAllowingStateLoss();
        }
    }

    //登出成功
    public void onEventMainThread(LogoutEvent loginoutEvent) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed dialog gets no more
        // LogoutEvents.
        EventBus.getDefault().unregister(this);
    }
}
