/*
 * Shows a notice web page in a dialog before login. show() records the page address and initView()
 * loads it into the WebView. The web client keeps navigation to that same address inside the
 * dialog and sends any other link to a separate web activity. A close icon dismisses the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.TwUtils;

public class TwNoticeBeforeLoginDialog extends BaseDialogFragment {

    private ImageView eltator_iv_close_dia;
    private WebView eltator_wv_notice;
    private String mPath;

    public TwNoticeBeforeLoginDialog() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {

        eltator_wv_notice = (WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_webview_notice"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));

        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Depends on show() having set mPath before the view is built.
        eltator_wv_notice.loadUrl(mPath);

        eltator_wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links other than the notice page itself open in a separate web activity
                if (!url.equals(mPath)) {
                    getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url));
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the URL itself, which is why the
                // notice page is reloaded explicitly above.
                return true;
            }

        });
    }

    @Override
    public void show(FragmentManager manager, String url) {
        super.show(manager, url);
        mPath = url;
        Log.e("eltator", url);
    }

    @Override
    public boolean checkIfNeedInitState() {
        return false;
    }
}
