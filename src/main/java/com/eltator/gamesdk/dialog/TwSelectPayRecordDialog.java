/*
 * Lets the user pick a year and a month to filter pay records. Confirm posts the pair as an
 * EventDoubleInt on the default EventBus, and both confirm and close dismiss the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 充值记录按年月筛选
 */
public class TwSelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * With 5, the year picker spans the current year minus 4 through the current year, five
     * entries.
     */
    private static final int YEAR_COUNT = 5;//可选最近几年
    private NumberPicker eltator_np_year;
    private NumberPicker eltator_np_month;
    private Button eltator_btn_select_confirm;
    private ImageView eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_select_pay_record";
    }

    @Override
    public void initView(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        eltator_np_year = (NumberPicker) view.findViewById(TwUtils.addRInfo("id", "eltator_np_year"));
        // The range is built from the device clock at the moment the view is created.
        eltator_np_year.setMinValue(year - YEAR_COUNT + 1);
        eltator_np_year.setMaxValue(year);
        eltator_np_year.setValue(year);
        // No wrapping, so scrolling past the oldest year does not jump to the current one.
        eltator_np_year.setWrapSelectorWheel(false);
        eltator_np_month = (NumberPicker) view.findViewById(TwUtils.addRInfo("id", "eltator_np_month"));
        eltator_np_month.setMinValue(1);
        eltator_np_month.setMaxValue(12);
        // Calendar.MONTH is 0-based, so January (0) is shown as 1.
        eltator_np_month.setValue(calendar.get(Calendar.MONTH) + 1);
        eltator_btn_select_confirm = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_select_confirm"));
        eltator_btn_select_confirm.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_select_confirm) {
            // Year first, then month from 1 to 12; subscribers registered for EventDoubleInt
            // receive the pair.
            EventBus.getDefault().post(new EventDoubleInt(eltator_np_year.getValue(), eltator_np_month.getValue()));
        }
        // Both the close icon and confirm end here.
        dismiss();
    }
}
