/*
 * Exchanges a channel extension string for a token by sending a signed GET request and turning the
 * JSON reply into a TwUser. auth builds the query parameters and an MD5 signature, calls the HTTP
 * helper, then hands the raw response to parseAuthResult. None of the failure paths return null:
 * an exception, an empty reply, a state other than 1 or malformed JSON each give an empty TwUser.
 */
package com.eltator.game.sdk.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TWVerify {

	private static final String TAG = "TWVerify";
	private static final String URL_GETTOKEN = BaseService.api + "/user/getToken/";

	public static TwUser auth(Activity context, String extension) {
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("appID", TwBaseInfo.gAppId + "");
			params.put("channelID", TwBaseInfo.gChannelId);
			params.put("extension", extension);
			params.put("sdkVersionCode", TWSDK.getInstance().getSDKVersionCode());

			StringBuilder sb = new StringBuilder();
			// The signed text is the appID, channelID and extension pairs joined with no
			// separators, followed by the app key; sdkVersionCode is sent but not signed. For
			// example, appID 5, channelID 2 and extension x give appID=5channelID=2extension=x
			// followed by the key, and the lowercased MD5 of that becomes sign.
			sb.append("appID=").append(TwBaseInfo.gAppId + "").append("channelID=").append(TwBaseInfo.gChannelId + "")
					.append("extension=").append(extension).append(TwBaseInfo.gAppKey);
			String sign = TWEncryptUtils.md5(sb.toString()).toLowerCase();

			params.put("sign", sign);

			String result = TWHttpUtils.httpGet(URL_GETTOKEN, params);

			Log.i("eltator", "The sign is ： " + sign);
			SystemService.getInstance().upInfoToServer(TAG, "The sign is " + sign);
			return parseAuthResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new TwUser();
	}

	private static TwUser parseAuthResult(String result) {
		if (result == null || TextUtils.isEmpty(result)) {
			return new TwUser();
		}

		try {
			JSONObject jsonObj = new JSONObject(result);
			int state = jsonObj.getInt("state");
			// Only state 1 counts as success. Any other value is logged and yields an empty user.
			if (state != 1) {
				Log.d("eltator", "auth failed. the state is " + state);
				return new TwUser();
			}

			JSONObject jsonData = jsonObj.getJSONObject("data");

			Log.d("eltator", "userID:" + jsonData.getInt("userID") + ", sdkUserID:" + jsonData.getString("sdkUserID")
					+ ", username:" + jsonData.getString("username") + ", sdkUserName:"
					+ jsonData.getString("sdkUserName") + ", extension"
					+ jsonData.getString("extension"));

			// userID is read as an int for the log above but as a string here. The token field is
			// used only here and is never logged.
			TwUser user = new TwUser(jsonData.getString("userID"),jsonData.getString("sdkUserID"), jsonData.getString("username"),
					jsonData.getString("sdkUserName"), jsonData.getString("token"), jsonData.getString("extension"));
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new TwUser();
	}

}
