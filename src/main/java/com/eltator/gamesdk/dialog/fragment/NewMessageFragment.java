package com.eltator.gamesdk.dialog.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

public class NewMessageFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private WebView eltator_wv_notice;
    private View mConvertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The view is inflated once and reused across onCreateView calls. It is detached from its
        // old parent first, because adding a view that still has a parent throws
        // IllegalStateException.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_notice_newmessage"), null);
        }
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        initView(mConvertView);

        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return mConvertView;
    }

    @Override
    public void onGlobalLayout() {
        // Reports once, on the first layout pass while the fragment is visible. Layout passes
        // while it is hidden keep the listener registered.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("480");
            mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View convertView) {
        eltator_wv_notice = (WebView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_wv_notice"));
        eltator_wv_notice.getSettings().setJavaScriptEnabled(true);
        eltator_wv_notice.getSettings().setSupportZoom(true);
        eltator_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        eltator_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        eltator_wv_notice.getSettings().setBuiltInZoomControls(false);
        eltator_wv_notice.getSettings().setUseWideViewPort(true);
        // Starts at 70 percent scale.
        eltator_wv_notice.setInitialScale(70);

    }

    /**
     * Runs on the main thread, which WebView requires. Only the first notice's URL is loaded. A
     * null bean or empty list is ignored.
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        if (noticeBean != null && noticeBean.getData().size() > 0) {
            String url = noticeBean.getData().get(0).getURL();
            eltator_wv_notice.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
