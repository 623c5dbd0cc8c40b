/*
 * A reusable confirm dialog with a title, a message and two buttons, set up through chained
 * setters before it is shown. The setters only store values in fields, and initView reads them
 * when the layout is built, so they must be called before show. getDefault hands out one shared
 * instance, and onDestroy clears it, so the next getDefault call starts again from the default
 * field values. onStart sizes the window from the shorter side of the screen.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseDialogFragment {

    private String title;
    private String content;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener leftClickListener;
    /**
     * Content text size in sp, applied by initView only when it is positive.
     */
    private int textSize = 12;
    private View.OnClickListener titleClickListener;
    private boolean isShowOneBtn =false;
    /**
     * 0 means unset, and initView then leaves the content color from the layout.
     */
    private int contentColor=0;
    /**
     * Replaces the left button label only in one-button mode, and only when it is non-empty.
     */
    private String oneKeyMsg;
    private TextView eltator_tv_dialog_title;
    private TextView eltator_tv_dialog_content;
    private TextView eltator_tv_dialog_lift;
    private TextView eltator_tv_dialog_right;
    /**
     * 0 means unset, so both buttons keep their layout background.
     */
    private int buttonColor = 0;
    /**
     * Shared instance from getDefault, set back to null in onDestroy.
     */
    private static TwCommomDialog defaultInstance;

    public TwCommomDialog setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public TwCommomDialog setOneKeyMsg(String oneKeyMsg) {
        this.oneKeyMsg = oneKeyMsg;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("eltator", "TwCommomDialog onStart");
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            //横排
            if (dm.widthPixels > dm.heightPixels) {
                // Both dimensions come from the shorter side. On a 1920x1080 landscape screen the
                // window is 864x810, and a 1080x1920 portrait screen gives the same 864x810.
                getDialog().getWindow().setLayout((int) (dm.heightPixels*0.8), (int) (dm.heightPixels*0.75));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels*0.8), (int) (dm.widthPixels*0.75));
            }

        }
    }

    //单例初始化
    public static TwCommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized(TwCommomDialog.class){
                // Checked again inside the lock, so two threads that both saw null still create
                // only one instance.
                if (defaultInstance == null) {
                    defaultInstance = new TwCommomDialog();
                }
            }
        }
        return defaultInstance;
    }
    public TwCommomDialog setDiaCancelable(boolean state){
        super.setCancelable(state);
        return this;
    }

    public TwCommomDialog setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public   TwCommomDialog setShowOneBtn(boolean isShowOneBtn) {
        this.isShowOneBtn = isShowOneBtn;
        return this;
    }

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TwCommomDialog setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    @Override
    public void initView(View view) {
        eltator_tv_dialog_title = (TextView)view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_title"));
        // The title is overwritten only when non-empty, otherwise the layout's own title text
        // stays. The content below is always set.
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if(titleClickListener!=null){
            eltator_tv_dialog_title.setOnClickListener(titleClickListener);
        }
        eltator_tv_dialog_content = (TextView)view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_content"));
        eltator_tv_dialog_content.setText(content);
        if(contentColor!=0){
            eltator_tv_dialog_content.setTextColor(contentColor);
        }
        if (textSize > 0) {
            eltator_tv_dialog_content.setTextSize(textSize);
        }

        eltator_tv_dialog_lift = (TextView)view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_lift"));
        // The left button is labelled 取消 (cancel) and, without a listener, only dismisses.
        eltator_tv_dialog_lift.setText("取消");
        if (leftClickListener != null) {
            eltator_tv_dialog_lift.setOnClickListener(leftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        eltator_tv_dialog_right = (TextView)view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_right"));
        // The right button is labelled 确定 (confirm) and also falls back to dismiss when no
        // listener was given.
        eltator_tv_dialog_right.setText("确定");
        if (rightClickListener != null) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
        // One-button mode hides the right button. The left one keeps its listener or dismiss
        // handler and takes oneKeyMsg as its label when that is non-empty.
        if(isShowOneBtn){
            eltator_tv_dialog_right.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(oneKeyMsg)){
                eltator_tv_dialog_lift.setText(oneKeyMsg);
            }
        }

        if(buttonColor!=0){
            eltator_tv_dialog_lift.setBackgroundColor(buttonColor);
            eltator_tv_dialog_right.setBackgroundColor(buttonColor);
        }
        // Any non-empty channel id other than "1" and "68" gets the fixed blue title background.
        if(!TextUtils.isEmpty(TwBaseInfo.gChannelId)){
            if(!TwBaseInfo.gChannelId.equals("1")&&!TwBaseInfo.gChannelId.equals("68")){
                if (eltator_tv_dialog_title != null) {
                        eltator_tv_dialog_title.setBackgroundColor(0xff3389ec); // 渠道包
                }
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Runs the pending fragment transaction now, so the dialog is attached before show returns
        // instead of on a later main-loop pass.
        manager.executePendingTransactions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared instance makes the next getDefault build a new dialog, so settings
        // from this one do not carry over.
        defaultInstance = null;
    }

}
