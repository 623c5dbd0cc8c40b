/*
 * Shows one gift pack's name, content, remaining count and deadline, and closes when the close
 * icon is clicked. The gift is also stored in the fragment arguments, so it is available again
 * when the system rebuilds the dialog with the empty constructor.
 */
package com.eltator.gamesdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 礼包详情
 */
public class TwGiftContentDialog extends BaseDialogFragment implements View.OnClickListener {
    private GiftDatas giftDatas;
    private ImageView eltator_iv_close_dia;

    /**
     * Used when the framework recreates the fragment; giftDatas then comes from the arguments in
     * initView.
     */
    public TwGiftContentDialog() {
    }

    public TwGiftContentDialog(GiftDatas giftDatas) {
        this.giftDatas = giftDatas;
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftDatas", giftDatas);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_content";
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            // Arguments take precedence over the field; the lines below need a non-null gift, from
            // either the arguments or the constructor.
            giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
        }
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_name"))).setText(giftDatas.getName());
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_content"))).setText(giftDatas.getContent());
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_surplus"))).setText("剩余量:" + giftDatas.getNum());
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_deadline"))).setText("截止日期:" + giftDatas.getE_date());
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this listener, so any click dismisses the dialog.
        dismiss();
    }
}
