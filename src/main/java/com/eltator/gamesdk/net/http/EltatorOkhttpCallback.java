/*
 * Moves OkHttp's background-thread results onto the main thread. onFailure and onResponse each
 * pack the outcome into a Message and post it to a Handler on the main looper, which then calls
 * onSuccess or onFail. arg1 carries the outcome: 1 means success with the body in obj, and any
 * other value is passed to onFail as the error code with obj as the message.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class EltatorOkhttpCallback implements okhttp3.Callback {
    /**
     * Built on the main looper when the instance is created, so instances can be created on any
     * thread and still deliver on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 values from onResponse are never 1 unless the response succeeded, because the
            // else branch there uses HTTP codes other than 200.
            if (msg.arg1 == 1) {
                onSuccess((String) msg.obj);
            } else {
                onFail((String) msg.obj, msg.arg1);
            }
        }
    };

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        // IO failures use code 0. The exception message in obj can be null.
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Message message = Message.obtain();
        // The header comes from OkHttpManager's network interceptor. The default text is used when
        // the header is absent, and it is appended to error messages.
        String hostAddress = response.header("HostAddress", "HostAddress is null");
        try {
            // Only 200 counts as success. For example, a 204 reply takes the else branch and
            // reaches onFail with code 204.
            if (response.code() == 200) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body and can throw. A throw here ends in the catch
                    // with code 303.
                    String result = response.body().string();
                    message.obj = result;
                    message.arg1 = 1;
                } else {
                    // A 200 reply with no body is reported with code 301 and a message ending in
                    // the host address.
                    message.obj = "response.body() is null";
                    message.obj = message.obj + hostAddress;
                    message.arg1 = 301;
                }
            } else {
                if (response != null && response.body() != null) {
                    message.obj = response.body().string();
                } else {
                    message.obj = "response.body() is null";
                }
                message.obj = message.obj + hostAddress;
                message.arg1 = response.code();
            }
        } catch (Exception e) {
            // Any exception while reading the reply becomes code 303, with the exception message
            // as the text.
            message.obj = e.getMessage();
            message.arg1 = 303;
        }
        handler.sendMessage(message);
    }

    public abstract void onFail(String errorMsg, int errorCode);
    public abstract void onSuccess(String body);

}
