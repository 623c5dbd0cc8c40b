/*
 * Sends one heartbeat request. It replaces the app key in the given parameter map with a time
 * value and an MD5 signature of key plus time, adds another timestamp and the device's free
 * memory, posts the map to the configured heart URL and passes the raw response to the bus
 * observer. The caller's map is edited in place.
 */
package com.eltator.reportbus.async.task;

import android.support.annotation.NonNull;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.DeviceParam;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.net.HttpServer;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.util.HashMap;

public class OnLineTask implements Runnable {

    private HashMap<String, String> hashMap;

    public OnLineTask(@NonNull HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    @Override
    public void run() {

        String appKey = hashMap.get("app_key");
        // The key itself is never posted; only its signature combined with the time is sent.
        hashMap.remove("app_key");
        long currentTime = ActionParam.Value.getCurrentTime();
        String time_sign = MilitaryBox.getMD5String(appKey + currentTime);
        hashMap.put("time", String.valueOf(currentTime));
        hashMap.put("sign", time_sign);
        // hTime reads the clock a second time, so it can differ slightly from the signed time
        // value.
        hashMap.put("hTime", String.valueOf(ActionParam.Value.getCurrentTime()));
        hashMap.put("remain_memory", DeviceParam.getRemainMemory());

        String jsonString = HttpServer.post(Inspector.getInspector().getDriver().getUrlConfig().getHeartUrl(), null, hashMap);
        ReportBus.getBusObserver().onHeartArrived(jsonString);
        // The map reference is dropped after the single post, so each instance serves one run.
        hashMap = null;
        Logger.d("OnLineTask: " + ActionParam.Value.getCurrentTime());
    }
}
