/*
 * Starts a one-time game activation. A per-app-id flag in a private SharedPreferences file decides
 * whether Util.activate still needs to run, and it runs on a new thread only when the network is
 * connected.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;

public class EltatorManage {

	private static EltatorManage mActivate;

	public static EltatorManage getInstance() {
		if (null == mActivate) {
			mActivate = new EltatorManage();
		}
		return mActivate;
	}
	private EltatorManage() {

	}

	/**
	 * 激活
	 *
	 * @param context
	 */
	public void activateGame(final Context context) {
		// SharedPreferences 判断是否激活
		SharedPreferences pActivate = context.getSharedPreferences("activate_xml", Context.MODE_PRIVATE);
		String flag = pActivate.getString("tanwanflag" + TwBaseInfo.gAppId, "no");

		// Any stored value other than "yes", including the default "no", triggers activation. This
		// method never writes the flag itself.
		if (!"yes".equals(flag)) {
			if (Util.isNetworkConnected(context)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Util.activate(context);
					}
				}).start();
			}
		}
	}

}
