/*
 * Tip dialog that prompts for phone binding, shared through a lazily created single instance from
 * getDefault. Callers set the content, report action and click listener with the chainable setters
 * before show, and initView applies them to the layout. show ignores repeat calls while the
 * instance is already attached. onDestroy clears the shared instance, so the next getDefault
 * builds a fresh dialog with no settings. onStart sizes the window from the shorter screen side.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwShowBindPhoneTipsDialog extends BaseDialogFragment {

    /**
     * Shared instance handed out by getDefault and reset to null in onDestroy.
     */
    private static TwShowBindPhoneTipsDialog instance = null;

    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_dialog;
    private View.OnClickListener listener;
    private String content;
    private String action;
    private TextView eltator_tv_dialog_content;

    public TwShowBindPhoneTipsDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TwShowBindPhoneTipsDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwShowBindPhoneTipsDialog setContent(String content, String action) {
        this.content = content;
        this.action = action;
        return this;
    }

    /**
     * Creates the instance on first use with a second null check inside the lock, which is taken
     * on TwCommomDialog.class.
     */
    public static TwShowBindPhoneTipsDialog getDefault() {
        if (instance == null) {
            synchronized (TwCommomDialog.class) {
                if (instance == null) {
                    instance = new TwShowBindPhoneTipsDialog();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("eltator", "TwCommomDialog onStart");
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both orientations size from the shorter side: on 1920x1080 the window becomes
            // 864x810 (0.8 and 0.75 of 1080), and on 1080x1920 it is also 864x810.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.75));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.75));
            }

        }
    }

    @Override
    public void initView(View view) {

        eltator_tv_dialog = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_tv_dialog_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        // With empty content the text from the layout stays as it is.
        if (!TextUtils.isEmpty(content)) {
            eltator_tv_dialog_content.setText(content);
        }
        // The action text and the close icon get click handlers only when a listener was set;
        // otherwise neither has one from this code.
        if (listener != null) {
            eltator_tv_dialog.setOnClickListener(listener);
            eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The action string is used as the id for the inflate-finished report; with no action, no
        // report is sent.
        if (!TextUtils.isEmpty(action)) {
            addViewInflateFinishReport(view, action);
        }
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_bindphone_tips";
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //已展示或正在展示时不再重复添加
        if (getFragmentManager() == null) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared field lets getDefault create a new dialog next time.
        instance = null;
    }


}
