/*
 * Runs a login request off the main thread, sending the SDK's current user to a fixed server URL
 * through TWLoginUtils.login. It then passes the resulting account to onLoginGameSuccess on the
 * main thread, which only logs when the result is null.
 */
package com.eltator.game.sdk.connect;

import android.os.AsyncTask;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.order.TWAccount;
import com.eltator.game.sdk.order.TWLoginUtils;

public class EltatorLoginTask extends AsyncTask<Void, Void, TWAccount> {
	private final String BASE_LOGIN = "https://www.portal.example/test/user/loginServer";//登陆角色

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected TWAccount doInBackground(Void... params) {
		return TWLoginUtils.login(BASE_LOGIN, TWSDK.getInstance().getUser());
	}

	@Override
	protected void onPostExecute(TWAccount result) {
		onLoginGameSuccess(result);
	}

	public void onLoginGameSuccess(TWAccount result) {
		if (result == null) {
			Log.i("eltator", "登录游戏服失败");
			return;
		}
	}
}
