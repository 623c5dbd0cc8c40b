/*
 * Shows the current user's recharge history in a dialog: a header with the queried period and
 * total amount, and a list with one row per record. initView binds the list adapter and
 * immediately requests all records with an empty date. The picker icon opens
 * TwSelectPayRecordDialog, and an EventDoubleInt arriving on the default EventBus re-runs the same
 * request for that year and month. Each successful response replaces the list contents. The header
 * changes only when the response carries a date.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;

public class TwPayRecordFrgment extends BaseDialogFragment {

    private TextView eltator_pay_record_date;
    private TextView eltator_pay_record_money;
    private ListView eltator_lv_pay_record;
    private ImageView eltator_img_select;
    private ImageView eltator_iv_close_dia;
    protected CommonAdapter commonAdapter;

    @Override
    public void onAttach(Activity activity) {
        // Subscribes before the parent attach logic runs, so onEvent can be delivered from attach
        // until the matching unregister in onDestroy.
        EventBus.getDefault().register(this); //订阅
        super.onAttach(activity);
    }

    @Override
    public void initView(View view) {

        eltator_pay_record_date = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_date"));
        eltator_pay_record_money = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_money"));
        eltator_lv_pay_record = (ListView) view.findViewById(TwUtils.addRInfo("id", "eltator_lv_pay_record"));
        eltator_img_select = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_img_select"));

        eltator_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwSelectPayRecordDialog dialog = new TwSelectPayRecordDialog();
                dialog.show(getFragmentManager(), "TwSelectPayRecordDialog");
            }
        });

        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwPayRecordFrgment.this.dismiss();
            }
        });

        // Each row shows product name, date and amount, taken from one PayRecordBean.DataBean.
        commonAdapter = new CommonAdapter<PayRecordBean.DataBean>(mContext, TwUtils.addRInfo("layout", "eltator_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.DataBean o, int position, View view) {
                holder.setText(TwUtils.addRInfo("id", "eltator_pay_record_title"), o.getProductName());
                holder.setText(TwUtils.addRInfo("id", "eltator_pay_record_time"), o.getDate());
                // The amount is always shown with a fixed ".00" appended, so a getMoney() of 30 is
                // displayed as "￥30.00".
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_pay_record_money"), "￥" + o.getMoney() + ".00");
            }
        };
        eltator_lv_pay_record.setAdapter(commonAdapter);

        // An empty date asks the server for the default listing; later queries come only through
        // onEvent.
        initData("");

        addViewInflateFinishReport(view, "180");
    }

    /**
     * Posts the get_yb_list request for the logged-in user. A null or empty date is sent as an
     * empty string.
     */
    private void initData(String date) {
        // The loading dialog is non-cancelable (false) while the query runs.
        TwLoadingDialog.showDialogForLoading(mContext, "正在查询...", false);
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_yb_list")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date) ? "" : date)
                .build()
                .execute(new Callback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        // On failure only the server message is toasted, and the list and header
                        // keep whatever they showed before.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(PayRecordBean data) {
                        Log.i("eltator", "date : " + data.getDate());
                        Log.i("eltator", "money : " + data.getAllmoney());
                        // With an empty response date the header keeps its previous text, but the
                        // list below is still replaced.
                        if (!TextUtils.isEmpty(data.getDate())) {
                            eltator_pay_record_date.setText(data.getDate());
                            eltator_pay_record_money.setText("累计充值￥" + data.getAllmoney());
                        }
                        // setDatas swaps the whole adapter data set with the returned records
                        // rather than appending to it.
                        commonAdapter.setDatas(data.getData());
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops further onEvent calls once the fragment is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus with the picked year and month and turns them into a new query.
     */
    public void onEvent(EventDoubleInt doubleInt) {
        // The parts are joined with a dash and no zero padding, so month 3 gives "<year>-3", not
        // "<year>-03".
        String date = doubleInt.getYear() + "-" + doubleInt.getMonth();
        initData(date);
    }


    @Override
    public String getLayoutId() {
        return "eltator_fragment_pay_record";
    }
}
