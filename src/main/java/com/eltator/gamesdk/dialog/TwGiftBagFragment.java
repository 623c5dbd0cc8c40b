/*
 * Lists gift packs fetched from the server and lets the player claim them. onCreateView inflates
 * the root once and reuses it, and each call runs initView, which builds the adapter and loads the
 * list through initData(true) with a "gamecode" request. Each row's claim button calls
 * getGiftCode, which posts "get_gamecode" with the pack's id. On success the list reloads quietly,
 * the pack is posted on EventBus and TwGetGiftCodeDialog shows the returned code. Tapping a row
 * opens TwGiftContentDialog. Both requests take the username and uid from the login return first,
 * then from the SDK user.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.eltator.gamesdk.net.model.GiftCodeJBean;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

/**
 * 礼包
 */
public class TwGiftBagFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private ListView eltator_lv_gift_bag;
    private Context mContext;
    private CommonAdapter<GiftDatas> commonAdapter;
    /**
     * Cached root view, kept across onCreateView calls so inflation happens once per fragment
     * instance. The adapter and data load are still rebuilt on every call.
     */
    private View mConvertView = null;

    @Override
    public void onGlobalLayout() {
        // The parent dialog may have hidden this fragment, in which case isVisible is false. The
        // listener then stays registered, and report "410" is sent on the first layout pass while
        // the fragment is shown, after which the listener removes itself.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("410");
            mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_gift_bag"), null);
        }
        // After its view is destroyed, the cached view can still be attached to the old container.
        // A view may have only one parent, so it is detached before it is returned, or adding it
        // again would throw.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is the host activity; initData later casts it back to Activity for the progress
        // dialog.
        this.mContext = activity;
    }

    private void initView() {
        eltator_lv_gift_bag = (ListView) mConvertView.findViewById(TwUtils.addRInfo("id", "eltator_lv_gift_bag"));
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, TwUtils.addRInfo("layout", "eltator_item_gift_bag")) {

            @Override
            public void convert(ViewHolder helper, final GiftDatas item, int pos, View convertView) {
                //获取的礼品的名字
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_name"), item.getName());
                //获取的礼品的详情
                helper.setText(TwUtils.addRInfo("id", "eltator_main_text_content"), item.getContent());
                //获取的礼品的剩余
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_surplus"), "剩余量:" + item.getNum());
                //获取的礼品的截止日期
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_deadline"), "截止日期:" + item.getE_date());
                // The listener below is reattached on every bind so a recycled row claims its
                // current item, not the item it showed before.
                helper.setImageUrl(TwUtils.addRInfo("id", "eltator_gift_gameicon"), item.getImg());
                // The order matters: an already-claimed pack (had == 1) shows as claimed even when
                // its count is "0". Remaining count is compared as text, so only the exact string
                // "0" counts as sold out.
                if (item.getHad() == 1) {
                    helper.setText(TwUtils.addRInfo("id", "eltator_btn_getgift"), "已领取");
                    helper.setEnable(TwUtils.addRInfo("id", "eltator_btn_getgift"), false);
                } else if (item.getNum().equals("0")) {
                    helper.setText(TwUtils.addRInfo("id", "eltator_btn_getgift"), "已领完");
                    helper.setEnable(TwUtils.addRInfo("id", "eltator_btn_getgift"), false);
                } else {

                    helper.setText(TwUtils.addRInfo("id", "eltator_btn_getgift"), "领取");
                    helper.setEnable(TwUtils.addRInfo("id", "eltator_btn_getgift"),true);
                }
                helper.setOnClickListener(TwUtils.addRInfo("id", "eltator_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogReportUtils.getDefault().onIntervalReport("430");
                        getGiftCode(item);
                    }
                });
            }

        };
        eltator_lv_gift_bag.setAdapter(commonAdapter);
        eltator_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogReportUtils.getDefault().onIntervalReport("420");
                // The clicked row's item is read back from the adapter by position and passed to
                // the detail dialog.
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);
                TwGiftContentDialog twGiftContentDialog = new TwGiftContentDialog(giftDatas);
                twGiftContentDialog.show(getFragmentManager(), "twGiftContentDialog");
            }
        });

        // The first load shows the progress dialog; reloads after a claim pass false.
        initData(true);
    }

    private void getGiftCode(final GiftDatas giftDatas) {
        // Username resolves in order: a non-empty name from the login return, else a non-empty SDK
        // user name, else "". For example, a login return with an empty name and an SDK user named
        // "abc" yields "abc". The uid below follows the same order.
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
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gamecode")
                .addParams("username", username)
                .isShowprogressDia(true, getActivity())
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .addParams("from", "u8")
                .addParams("giftbag_id", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(mContext))
                .addParams("userid", uid)
                .build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onError(int errorCode, String msg) {
                        // The response can arrive after the host activity has gone or is
                        // finishing; the toast is then skipped.
                        if (getActivity()==null||getActivity().isFinishing()){
                            return;
                        }
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    protected void onNext(GiftCodeJBean giftCodeJBean) {
                        // Reloads the list without a progress dialog so the claimed flag and
                        // remaining count refresh. The claimed pack is then posted to EventBus
                        // subscribers, and the code dialog is opened on this fragment's manager.
                        initData(false);
                        Log.i("giftDatas", giftCodeJBean.getCode());
                        EventBus.getDefault().post(giftDatas);
                        TwGetGiftCodeDialog twGetGiftCodeDialog = new TwGetGiftCodeDialog(giftCodeJBean.getCode());
                        twGetGiftCodeDialog.show(getFragmentManager(), "twGetGiftCodeDialog");
                    }
                });


    }

    /**
     * isShow only controls the progress dialog. mContext is cast to Activity and getActivity() is
     * dereferenced, so the fragment must be attached when this runs.
     */
    private void initData(boolean isShow) {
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
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .addParams("uname", username)
                .isShowprogressDia(isShow, (Activity) mContext)
                .addParams("phpsessid", TWSDK.getInstance().getUser() == null ? "" : TWSDK.getInstance().getUser().getToken())
                .addParams("from", "u8")
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", uid)
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {


                    @Override
                    protected void onError(int errorCode, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);

                    }

                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {

                        // The server's list replaces the adapter contents wholesale rather than
                        // merging with the old rows.
                        commonAdapter.setDatas(giftFragmentJBean.getData());
                    }
                });
    }
}
