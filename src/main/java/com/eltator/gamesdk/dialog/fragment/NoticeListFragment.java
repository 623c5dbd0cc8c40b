package com.eltator.gamesdk.dialog.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;

public class NoticeListFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mConvertView;
    private ListView listView;
    private CommonAdapter commonAdapter;
    private Context mContext;
    /**
     * These are the values of getRead(): 0 means unread and 1 means read. Any other value leaves
     * the row's text colors as they were.
     */
    private final int READ = 1;
    private final int NOREAD = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册事件
        EventBus.getDefault().register(this);

        // The inflated view is reused and detached from any previous parent before being returned.
        // Returning a view that already has a parent would throw IllegalStateException.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_notice_list"), null);
        }
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        initView();

        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return mConvertView;
    }

    @Override
    public void onGlobalLayout() {
        // Reports once, on the first layout pass while visible, then removes itself.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("500");
            mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    private void initView() {
        listView = (ListView) mConvertView.findViewById(TwUtils.addRInfo("id", "listView"));

        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(getActivity(), TwUtils.addRInfo("layout", "eltator_item_notice")) {

            @Override
            public void convert(ViewHolder holder, NoticeBean.DataBean item, int position, View convertView) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_time"), item.getTdate());
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_title"), item.getTitle());
                //0 未读 ，1 已读
                if (item.getRead() == NOREAD) {
                    Log.i("eltator", "第" + position + "条消息未读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xffff9a17);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xffff9a17);
                } else if (item.getRead() == READ) {
                    Log.i("eltator", "第" + position + "条消息已读");
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xff616161);
                    holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xff616161);
                }
            }
        };

        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                // The page opens immediately. The read report below runs separately, and its
                // errors are ignored, so a failed report leaves the notice unread on the server.
                getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", dataBean.getURL()));
                // Requires TwBaseInfo.gTwLoginReturn to be set, since getUname() is called on it
                // directly.
                TwHttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("notice_read")
                        .addParams("uname", TwBaseInfo.gTwLoginReturn.getUname())
                        .addParams("notice_id", dataBean.getNotice_id())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onNext(BaseData data) {
                                Log.i("eltator", "已读消息上报成功 : " + dataBean.getNotice_id());
                                //通知父页面刷新红点
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                // 刷新列表
                                if (commonAdapter != null)
                                    commonAdapter.notifyDataSetChanged();
                            }

                            @Override
                            protected void onError(int code, String message) {

                            }
                        });

            }
        });

    }

    /**
     * Delivered on the main thread, so the adapter can be updated here. A posted NoticeBean
     * replaces the whole list, and null is ignored.
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        if (noticeBean != null) {
            commonAdapter.setDatas(noticeBean.getData());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
