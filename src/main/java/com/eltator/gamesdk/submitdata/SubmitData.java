/*
 * Reports a game or role event to the SDK's data-submission endpoint as a form POST. Every
 * argument is sent as a form field under a fixed name, along with the logged-in username read from
 * the TWSDK singleton. The optional extra parameters are sent only when they parse as a JSON
 * object. The request goes through the SDK's HTTP builder, and its result is only logged, so
 * callers get no success or failure signal.
 */
package com.eltator.gamesdk.submitdata;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.CommonCallback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitData {
    public static void submit(String dataType, String event_type, String additional_parameters, String serverID, String serverName,
                              String userID, String roleID, String roleName,
                              String roleLevel, String role_career, String role_sex, String role_create_time, String fight, String vip_level, String moneyNum) {
        Log.i("eltator","SubmitData");
        // Defaults to an empty string, so "uname" is always sent, even with no logged-in user or a
        // user whose name is empty.
        String username = "";
        // username
        if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUsername())) {
            username = TWSDK.getInstance().getUser().getUsername();

        }

        // The form field names are the server's contract and differ from some argument names:
        // userID goes out as "userid" and the username as "uname". Null arguments are passed
        // straight to addParams.
        PostFormBuilder builder = TwHttpUtils.getInstance().post().url(BaseService.SUBMIT_DATA)

                .addParams("dataType", dataType)
                .addParams("event_type", event_type)
                .addParams("serverID", serverID)
                .addParams("serverName", serverName)
                .addParams("userid", userID)
                .addParams("roleID", roleID)
                .addParams("roleName", roleName)
                .addParams("role_career", role_career)
                .addParams("role_sex", role_sex)
                .addParams("roleLevel", roleLevel)
                .addParams("role_create_time", role_create_time)
                .addParams("fight", fight)
                .addParams("vip_level", vip_level)
                .addParams("moneyNum", moneyNum)
                .addParams("uname", username);

        if (!TextUtils.isEmpty(additional_parameters)) {
            try {
                // Parsing and re-serialising forwards only a valid JSON object. For example,
                // {"a":1} is sent as {"a":1}, while "abc" or an array such as [1] throws
                // JSONException. In that case the field is dropped and the rest of the form is
                // still sent.
                JSONObject jsonObject = new JSONObject(additional_parameters);
                builder.addParams("additional_parameters", jsonObject.toString()) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both callbacks only write to the SDK's own log. Nothing is retried, and the outcome is
        // not passed back to the caller.
        builder.build().execute(new CommonCallback() {
            @Override
            public void onSuccess(String response, String url, String mParameters) {
                com.eltator.gamesdk.log.Log.i("\nCallback onSuccess: \n" +
                                "<-----begin----->" + "\n" +
                                "url : " + url + "\n" +
                                "mParameters : " + mParameters + "\n" +
                                "json is " + response + "\n" +
                                "<-----end----->"
                        );
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String url, String mParameters, String response) {
                com.eltator.gamesdk.log.Log.e("\nCallback onFail: \n" +
                        "<-----begin----->" +
                        "url : " + url + "\n" +
                        "mParameters : " + mParameters + "\n" +
                        "errorCode : " + errorCode + "\n" +
                        "errorMsg : " + errorMsg + "\n" +
                        "json : " + response + "\n" +
                        "<-----end----->"
                        );
            }
        });
    }
}
