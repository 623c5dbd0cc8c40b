/*
 * Binds a built TwHttpRequest to OkHttpManager. The constructor records the HTTP method on the
 * request, and execute stores an optional CommonCallback before calling doGetData. doGetData
 * checks connectivity, shows the loading dialog if requested, and sends the request
 * asynchronously. Its main-thread EltatorOkhttpCallback closes the dialog and forwards the raw
 * body to callback.onAfter, or the failure to callback.onFail. syncWithOkhttp instead posts on the
 * calling thread and returns the OkHttp Response.
 */
package com.eltator.gamesdk.net.http;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.io.IOException;

import okhttp3.Response;

public class RequestCall extends HttpUtility implements DialogInterface.OnCancelListener {

    private CommonCallback callback;
    private AsyncTask<String, Integer, HttpCallResult> postAsyncTask;


    private TwHttpRequest twHttpRequest;
    private HttpUtility.HttpMethod method;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private String TAG = "eltator";
    public RequestCall(TwHttpRequest twHttpRequest, HttpMethod method){
        this.twHttpRequest=twHttpRequest;
        this.method = method;
        // Records the method on the request so that OkHttpManager.netWork chooses GET or POST.
        twHttpRequest.setMethod(method);
    }

    /**
     * 发起请求
     * @param callback
     */
    public void execute(CommonCallback callback)
    {

        this.callback = callback;
        doGetData();
    }

    /**
     * With no callback the reply is dropped, but the loading dialog is still closed.
     */
    public void execute()
    {
        doGetData();
    }

    /**
     * 同步请求
     * @return
     * @throws IOException
     */
    public Response syncWithOkhttp() throws IOException
    {
        // Always a blocking POST through OkHttpManager.execute, whatever method was set, and the
        // caller must close the returned Response.
        return syncWithOkhttp(twHttpRequest.url, twHttpRequest.mParameters);
    }

    public Response syncWithOkhttp(String url, String params) throws IOException
    {
        return OkHttpManager.getInstance().execute(url, params);
    }


    public void doGetData(){
        // With no network it shows a toast and returns, so the callback is never called and no
        // dialog appears.
        if(!CommonFunctionUtils.isNetWorkAvailable(TwBaseInfo.gContext)){
            ToastUtils.toastShow(TwBaseInfo.gContext,"网络不可用");
            return;
        }
        // The dialog is shown only when the flag is set and an Activity was supplied.
        if(twHttpRequest.paramsBean.isShowprogressDia()&&
                twHttpRequest.paramsBean.getActivity()!=null){
            TwLoadingDialog.showDialogForLoading(twHttpRequest.paramsBean.getActivity(),
                    twHttpRequest.paramsBean.getDiaMsg(), true);
        }
        OkHttpManager.getInstance().netWork(twHttpRequest, new EltatorOkhttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A failure while closing the dialog is printed and does not stop delivery to
                    // the callback.
                    TwLoadingDialog.cancelDialogForLoading();
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(callback!=null){
                    // Hands the raw body and the request to onAfter. HTTP-level success was
                    // already decided by EltatorOkhttpCallback.
                    callback.onAfter(response,twHttpRequest);
                }

            }

            public void onFail(String errorMsg,int errorCode ) {
                try {
                    TwLoadingDialog.cancelDialogForLoading();
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(callback!=null){
                    // The response argument is empty. The error text, which may include the body
                    // and host address, is in errorMsg.
                    callback.onFail(errorCode,errorMsg,twHttpRequest.url,twHttpRequest.mParameters,"");
                }

            }

        });
    }



    @Override
    public void onCancel(DialogInterface dialog) {

    }



    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }
}
