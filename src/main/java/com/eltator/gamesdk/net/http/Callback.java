/*
 * Base for callbacks that turn a JSON reply into a typed BaseData. onSuccess parses the body with
 * Gson into mType. A ret of 1 goes to onNextData, which logs and then calls onNext. Any other ret
 * is logged and then passed to onError and to both onErrorData hooks. Parse exceptions and
 * transport failures from onFail take the same error order, except that the hook taking the whole
 * object is skipped. Subclasses must implement onNext and onError. Both onErrorData overloads are
 * optional hooks that do nothing by default.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.net.model.BaseData;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> extends CommonCallback{
    /**
     * Gson target type from the constructor. It must describe T, or the cast in onSuccess fails
     * and the reply is reported as a parse error.
     */
    private Type mType;

    public Type getmType() {
        return mType;
    }
    public Callback(Type clazz){
        this.mType=clazz;
    }

    @Override
    public void onSuccess(String body, String url, String param) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so data.getRet() throws and the catch reports
            // -10086. An exception thrown by a subclass's onNext also lands in that catch, so
            // onError can run after onNext has already started.
            final T data = gson.fromJson(body, mType);

            if(data.getRet()==1) {
                onNextData(data,url,param, body);
            }else{
                logFailMessage(data.getRet(),data.getMsg(),url,param,body);
                onError(data.getRet(), data.getMsg());
                onErrorData(data.getRet(), data.getMsg(),url,param, body);
                // The typed hook receives the whole parsed object. It is called only here, never
                // for parse or transport failures.
                onErrorData(data);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator","" + e.getMessage());
            // Every exception in the try block, whether from parsing or from a subclass callback,
            // is reported with this one code and message.
            logFailMessage(-10086, "数据解析异常",url,param, body);
            onError(-10086, "数据解析异常");
            onErrorData(-10086, "数据解析异常",url,param, body);
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg,String url,String param, String response) {
        logFailMessage(errorCode, errorMsg,url,param, response);
        onError(errorCode, errorMsg);
        onErrorData(errorCode, errorMsg, url, param,response);
    }
    protected abstract void onNext(T data);

    protected abstract void onError(int errorCode, String errorMsg);
    public void onErrorData(int errorCode, String errorMsg,String url ,String param, String response){

    }
    public void onErrorData(T data){

    }

    /**
     * Logs the url, parameters, error and raw body as one multi-line entry.
     */
    private  void logFailMessage(int errorCode,String errorMsg,String url,String param,String response){
        Log.e("\nCallback onFail: " +
                        "\n<-----begin----->" +
                        "url : " + url +
                        "\nmParameters : " + param+
                        "\nerrorCode : " + errorCode +
                        "\nerrorMsg : " + errorMsg +
                        "\njson : " + response+
                        "\n<-----end----->");
    }
    /**
     * Public, so subclasses can override it. onNext is reached only through this method.
     */
    public void onNextData(T data,String url ,String param, String response){
        Log.i("\nCallback onSuccess: " +
                "\n<-----begin----->" +
                "\nurl : " + url +
                "\nmParameters : " + param +
                "\njson is " + response +
                "\n<-----end----->");
        onNext(data);
    }
}
