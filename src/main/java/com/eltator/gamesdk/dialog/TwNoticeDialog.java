/*
 * Hosts a two-tab notice dialog in which a radio group switches between a new-message fragment and
 * a notice-history fragment. Both fragments share one container and are toggled by hide/show
 * rather than replaced. onCreate registers with EventBus, creates or recovers both child
 * fragments, and fetches notices, posting the NoticeBean result on EventBus to whichever
 * subscribers handle it. A RedPointShowEvent triggers the same fetch again, and the registration
 * is undone in onDestroy.
 */
package com.eltator.gamesdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eltator.gamesdk.dialog.fragment.NewMessageFragment;
import com.eltator.gamesdk.dialog.fragment.NoticeListFragment;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;

public class TwNoticeDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup eltator_rg_notice;
    private RadioButton eltator_rb_new_notice;
    private RadioButton eltator_rb_select_history;
    private ImageView eltator_iv_close_dia;

    private Fragment currentFragment;
    private NoticeListFragment noticeListFragment;
    private NewMessageFragment newMessageFragment;
    private TwCommomDialog twCommomDialog;


    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice";
    }

    @Override
    public void initView(View view) {
        eltator_rg_notice = (RadioGroup) view.findViewById(TwUtils.addRInfo("id", "eltator_rg_notice"));
        eltator_rb_new_notice = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "eltator_rb_new_notice"));
        eltator_rb_select_history = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_history"));
        eltator_rg_notice.setOnCheckedChangeListener(this);
        // Checking the first tab after the listener is attached lets onCheckedChanged hide the
        // history fragment, provided the check state actually changes here.
        eltator_rb_new_notice.setChecked(true);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so the dialog receives RedPointShowEvent for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        initFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // After a restore the child fragment manager already holds both fragments, so they are
        // looked up by the same tags used when adding them instead of being added a second time.
        if (savedInstanceState != null) {
            noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
        } else {
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            // Both fragments go into the same container; which one is visible is decided later by
            // hide/show in onCheckedChanged.
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_notice"), newMessageFragment, "newMessageFragment");
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        transaction.commitAllowingStateLoss();
        initData();
    }

    private void initData() {
        // Requests notices with type 1 for the logged-in user name; the response is not applied
        // here but broadcast as a NoticeBean event.
        TwHttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type", "1").addParams("uname", TwBaseInfo.gTwLoginReturn.getUname()).build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int code, String msg) {
                // The callback can arrive after the dialog's activity is gone, so the toast is
                // shown only while the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onNext(NoticeBean obj) {

                EventBus.getDefault().post(obj);
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedId == eltator_rb_new_notice.getId()) {
            // Reports the tab switch with an interval report ID before swapping visibility; each
            // tab sends a different ID.
            LogReportUtils.getDefault().onIntervalReport("470");
            transaction.hide(noticeListFragment);
            transaction.show(newMessageFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = newMessageFragment;

        } else if (checkedId == eltator_rb_select_history.getId()) {
            LogReportUtils.getDefault().onIntervalReport("490");
            transaction.hide(newMessageFragment);
            transaction.show(noticeListFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }
    }


    @Override
    public void onClick(View v) {
        if (eltator_iv_close_dia == v) {
            dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void onEventMainThread(RedPointShowEvent redPointShowEvent) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
