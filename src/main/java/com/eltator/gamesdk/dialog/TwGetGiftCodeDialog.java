/*
 * Shows a gift code that was just claimed and lets the player copy it to the system clipboard. The
 * code goes into the fragment arguments as well as the field, and initView reads it back from the
 * arguments, so it survives when the framework re-creates the fragment through the no-argument
 * constructor. The close icon dismisses the dialog. The copy button first writes the code as plain
 * text and shows a toast, then dismisses.
 */
package com.eltator.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class TwGetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_giftcode;
    private Button eltator_getgiftcode_copy;
    private String code;
    private ImageView eltator_img_icon_giftdetail;

    /**
     * The framework uses this constructor when it re-creates the fragment; the code then comes
     * only from the saved arguments.
     */
    public TwGetGiftCodeDialog() {
    }

    public TwGetGiftCodeDialog(String code) {
        this.code = code;
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_getgift_code";
    }

    @Override
    public void initView(View view) {
        // If there are no arguments, code keeps whatever the field already holds, which is null
        // after the no-argument constructor.
        if (getArguments() != null) {
            code = getArguments().getString("code");
        }
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_img_icon_giftdetail = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_img_icon_giftdetail"));
        // The icon view may be absent from the layout. It is swapped to the no-logo drawable only
        // when a user is logged in and either the channel id is one of the two listed values or
        // the manifest flag is false.
        if (eltator_img_icon_giftdetail != null) {
            boolean showlogo = TWHttpUtils.getBooleanFromMateData(getActivity(), "H5GAME_ISTANWANLOGO");
            //指定渠道号下，或者不显示Logo时，都应该显示不带Logo的版本
            if (("56".equals(TwBaseInfo.gChannelId) || "122".equals(TwBaseInfo.gChannelId) || !showlogo) && TWSDK.getInstance().getUser() != null)
                eltator_img_icon_giftdetail.setImageResource(TwUtils.addRInfo("drawable", "eltator_getcode_succe_nologo"));
        }

        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_giftcode = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_giftcode"));
        eltator_tv_giftcode.setText(code);
        eltator_getgiftcode_copy = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_getgiftcode_copy"));
        eltator_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("eltator_getgiftcode_copy", "code=" + code);
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("kkk", code);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so any click here closes the
        // dialog.
        dismiss();

    }
}
