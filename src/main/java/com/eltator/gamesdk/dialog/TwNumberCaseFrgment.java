/*
 * Lists the gift codes the current user has already received, and each row shows name, end date,
 * content and code. Tapping a row opens a dialog for that row's code. The inflated view is cached
 * across view recreations, and every onCreateView re-registers with EventBus, rebuilds the adapter
 * and refetches the list, while onDestroyView unregisters. A GiftDatas event also triggers a
 * refetch, and a self-removing layout listener sends a report once the view is laid out while
 * visible.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

public class TwNumberCaseFrgment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private ListView eltator_lv_number_case;
    private View mConvertView;
    private Context mContext;
    protected CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Kept so initView can build the adapter and initData can cast it to Activity for the
        // progress-dialog option; it is an Activity because it comes from this callback.
        mContext = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_number_case"), null);
        }
        // The cached view may still be attached to the container of a previous view creation; a
        // view can have only one parent, so it is detached before being returned again.
        ViewGroup vp = (ViewGroup) mConvertView.getParent();
        if (vp != null) {
            vp.removeView(mConvertView);
        }
        initView();
        // Added again on each view creation; onGlobalLayout removes it once it has fired while
        // visible.
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    @Override
    public void onGlobalLayout() {
        // Report once, the first time the fragment is actually visible
        if (isVisible()) {
            // Sent at most once per listener registration, because the listener removes itself
            // right after.
            LogReportUtils.getDefault().onIntervalReport("450");
            mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private void initView() {
        eltator_lv_number_case = (ListView) mConvertView.findViewById(TwUtils.addRInfo("id", "eltator_lv_number_case"));
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, TwUtils.addRInfo("layout", "eltator_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas giftDatas, int position, View view) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_gift_name"), giftDatas.getName());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_end_time"), giftDatas.getE_date());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_gift_content"), giftDatas.getContent());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_gift_code"), giftDatas.getCode());

            }
        };
        eltator_lv_number_case.setAdapter(commonAdapter);
        eltator_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);
                // The item is read back from the adapter by position, and its code is handed to a
                // new dialog shown through this fragment's manager.
                new TwGetGiftCodeDialog(giftDatas.getCode()).show(getFragmentManager(), "twGetGiftCodeDialog");
            }
        });
        initData();
    }


    /**
     * Any GiftDatas posted on EventBus, whatever its content, reloads the whole list from the
     * server.
     */
    public void onEventMainThread(GiftDatas giftDatas) {
        initData();
    }

    private void initData() {
        // Each identifier prefers the login result and falls back to the SDK user. It ends as an
        // empty string when neither has a non-empty value.
        String username = "";
        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUname())) {
            username = TwBaseInfo.gTwLoginReturn.getUname();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
            username = TWSDK.getInstance().getUser().getUsername();
        }

        String uid = "";
        if (TwBaseInfo.gTwLoginReturn != null && !TextUtils.isEmpty(TwBaseInfo.gTwLoginReturn.getUid())) {
            uid = TwBaseInfo.gTwLoginReturn.getUid();
        } else if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUserID())) {
            uid = TWSDK.getInstance().getUser().getUserID();
        }
        // Fetches gift codes without a progress dialog; the session token is empty when the SDK
        // has no user.
        TwHttpUtils.getInstance().postBASE_URL().addDo("gamecode").addParams("uname", username).isShowprogressDia(false, (Activity) mContext)
                .addParams("from", "u8")
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", uid).build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int code, String msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onNext(GiftFragmentJBean obj) {
                // Keep only the gifts the user has already received
                for (int i = obj.getData().size() - 1; i >= 0; i--) {
                    if (obj.getData().get(i).getHad() != 1) {
                        obj.getData().remove(i);
                    }
                }
                // The filtered list replaces the adapter's data.
                commonAdapter.setDatas(obj.getData());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
