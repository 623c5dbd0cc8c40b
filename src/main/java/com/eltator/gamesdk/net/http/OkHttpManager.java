/*
 * A lazily created singleton that owns one OkHttpClient and one shared default header set.
 * initOkhttp builds the client with 10-second timeouts and SSLSocketClient's socket factory, trust
 * manager and hostname verifier. It also adds a network interceptor that tags each response with
 * the server IP, then builds the default headers, including a User-Agent. netWork sends a
 * TwHttpRequest asynchronously as GET or POST according to its method, while syncExecute and
 * execute run blocking POSTs. Construction needs TwBaseInfo.gContext to be an Activity.
 */
package com.eltator.gamesdk.net.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("NewApi")
public class OkHttpManager {

    public OkHttpClient mOkHttpClient;
    private Headers mHeaders;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile OkHttpManager instance;
    private Callback<?> callback;
    private String TAG = "eltator";

    public OkHttpManager(){
        initOkhttp();
    }

    /**
     * The first null test avoids taking the lock once the instance exists. The second test, inside
     * the lock, stops two threads from both constructing one.
     */
    public static OkHttpManager getInstance(){
        if(instance==null){
            synchronized (OkHttpManager.class){
                if(instance==null){
                    instance=new OkHttpManager();
                }
            }
        }
        return instance;
    }

    public void initOkhttp(){

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Proceeds first, so the connection and socket the address is read from
                        // are in place.
                        Response response = chain.proceed(chain.request());
                        if (chain != null) {
                            try {
                                if (chain.connection() != null ) {
                                    if(chain.connection().socket() != null ){
                                        if(chain.connection().socket().getInetAddress()!= null){
                                            if (!TextUtils.isEmpty(chain.connection().socket().getInetAddress().getHostAddress())) {
                                                String hostAddress = chain.connection().socket().getInetAddress().getHostAddress();
                                                // Adds a HostAddress header to the response the app
                                                // sees. EltatorOkhttpCallback appends it to error
                                                // messages.
                                                response = response.newBuilder().addHeader("HostAddress", hostAddress).build();
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // If reading the address fails, the untagged response is still
                                // returned.
                                e.printStackTrace();
                            }
                        }
                        return response;
                    }
                });

        mOkHttpClient = builder.build();

        // Default headers used on every POST path below. getNetWork sends none of them.
        Headers.Builder headerBuilder= new Headers.Builder()
                .add("Accept-Charset", "utf8")
                .add("Accept-Encoding", "utf8")
                .add("Accept", "utf8")
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("Cache-Control","no-cache")
                .add("Pragma","no-cache");
        // gContext must be an Activity here, or the cast throws.
        if (CommonFunctionUtils.getAPIVersion((Activity)TwBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Above API 17 the WebView default agent is used, and below that a fixed string. Both
            // end with "; JXTW".
            headerBuilder.add("User-Agent", WebSettings.getDefaultUserAgent(TwBaseInfo.gContext)+"; JXTW");
        } else {
            headerBuilder.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
        }
        mHeaders=headerBuilder.build();
    }

    /**
     * A method other than GET or POST sends nothing, and the callback is never called.
     */
    public void netWork(TwHttpRequest request, okhttp3.Callback callback) {
        if(request.method== HttpUtility.HttpMethod.GET){
            getNetWork(request,callback);
        }else if(request.method== HttpUtility.HttpMethod.POST){
            postNetWork(request,callback);
        }
    }

    /**
     * post请求
     */
    public void postNetWork(TwHttpRequest request, okhttp3.Callback callback) {
        Request.Builder builder = new Request.Builder();
        // headers() replaces everything with the defaults. The per-request headers then override
        // any default of the same name through header().
        builder.url(request.url).headers(mHeaders);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // mParameters is sent as the already form-encoded body.
        builder.method("POST", RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                request.mParameters));

        Request okRequest = builder.build();
        Call call = mOkHttpClient.newCall(okRequest);
        call.enqueue(callback);
    }
    public void getNetWork(TwHttpRequest request, okhttp3.Callback callback) {
        // The parameters are appended without encoding, so they must be encoded already. For
        // example, url "u" with params "a=1&b=2" becomes "u?a=1&b=2", and null params leave "u".
        String url =
             request.mParameters == null ? request.url : (request.url + "?" + request.mParameters);

        Request okRequest = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(okRequest);
        call.enqueue(callback);
    }
    //同步请求
    @WorkerThread
    public String syncExecute(String url,String params) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        builder.headers(mHeaders);
        builder.method("POST", RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                params));
        Request request = builder.build();
        Call call = mOkHttpClient.newCall(request);
        Response response = call.execute();
        return response.body().string();
    }
    /**
     * Returns the open Response. The caller must close it, or read its body, to free the
     * connection.
     */
    public Response execute(String url,String params) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        builder.headers(mHeaders);
        builder.method("POST", RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                params));
        Request request = builder.build();
        Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }

}
