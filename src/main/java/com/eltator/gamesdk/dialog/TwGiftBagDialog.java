/*
 * Hosts two child fragments, the gift list and the number-case fragment, in one frame and switches
 * between them with a radio group. The close icon dismisses the dialog. onCreate adds both
 * children on a first start, or looks them up by tag after re-creation. initView then checks the
 * gift tab, so the handler hides whichever fragment is not selected.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

/**
 * 礼包码
 */
public class TwGiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup eltator_rg_select_gift;
    private RadioButton eltator_rb_select_gift;
    private RadioButton eltator_rb_select_case_number;
    private ImageView eltator_iv_close_dia;
    private FrameLayout eltator_fl_gift_content;
    private TwGiftBagFragment twGiftBagFragment;
    private TwNumberCaseFrgment twNumberCaseFrgment;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        eltator_rg_select_gift = (RadioGroup) view.findViewById(TwUtils.addRInfo("id", "eltator_rg_select_gift"));
        // The listener is registered before the gift button is checked below. If that button was
        // not already checked, the check runs onCheckedChanged, which hides the number-case
        // fragment so only the gift list shows.
        eltator_rg_select_gift.setOnCheckedChangeListener(this);

        eltator_rb_select_gift = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_gift"));

        eltator_rb_select_gift.setChecked(true);
        eltator_rb_select_case_number = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_case_number"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_fl_gift_content = (FrameLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_fl_gift_content"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        // On re-creation the child fragment manager has already restored both fragments. They are
        // fetched by the same tags used in add, which avoids adding duplicates; the transaction is
        // then empty but is still committed.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {

            twGiftBagFragment = (TwGiftBagFragment) getChildFragmentManager().findFragmentByTag("twGiftBagFragment");
            twNumberCaseFrgment = (TwNumberCaseFrgment) getChildFragmentManager().findFragmentByTag("twNumberCaseFrgment");
        } else {
            twGiftBagFragment = new TwGiftBagFragment();
            twNumberCaseFrgment = new TwNumberCaseFrgment();
            // Both fragments go into the same container and overlap until onCheckedChanged hides
            // one of them.
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_gift_content"), twGiftBagFragment, "twGiftBagFragment");
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_gift_content"), twNumberCaseFrgment, "twNumberCaseFrgment");
        }
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each branch hides one fragment and shows the other. A checkedId matching neither button
        // leaves the visibility unchanged and the transaction uncommitted.
        if (checkedId == eltator_rb_select_gift.getId()) {
            transaction.hide(twNumberCaseFrgment);
            transaction.show(twGiftBagFragment);
            transaction.commitAllowingStateLoss();
        } else if (checkedId == eltator_rb_select_case_number.getId()) {
            // Interval report code "440" is sent each time the number-case tab is selected;
            // selecting the gift tab sends none.
            LogReportUtils.getDefault().onIntervalReport("440");
            transaction.show(twNumberCaseFrgment);
            transaction.hide(twGiftBagFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered, so this check ignores any other view routed here.
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }
}
