/*
 * Uploads a batch of stored reports. After checking the network, it selects up to the driver's
 * upload count of rows. It serialises them into a JSON array while collecting their ids, signs a
 * copy of the parameter map with the app key and current time, and posts it to the trace URL. A
 * response whose http_code is 200 deletes the uploaded rows and resets the overload counter. Any
 * non-empty response is passed to the bus observer.
 */
package com.eltator.reportbus.async.task;

import android.text.TextUtils;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.DeviceParam;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.db.DaoFactory;
import com.eltator.reportbus.async.db.ReportDao;
import com.eltator.reportbus.async.net.HttpServer;
import com.eltator.reportbus.pojo.Report;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTask implements Runnable {
    private HashMap<String, String> hashMap;
    private AtomicInteger overloadNumbers;

    public PushTask(AtomicInteger overloadNumbers, HashMap<String, String> hashMap) {
        this.overloadNumbers = overloadNumbers;
        this.hashMap = hashMap;
    }

    @Override
    public void run() {
        // Without a network nothing is read or posted, and the pending push message is not
        // removed.
        if (!MilitaryBox.isNetWorkAvailable(Inspector.getInspector().getApplication())) {
            Logger.d("NetWork is not Available!");
            return;
        }
        
        ReportDao dao = DaoFactory.getDao(Inspector.getInspector().getApplication(), ReportDao.class);
        List<Report> reports = dao.selectWithArgs(new String[]{"0", String.valueOf(Inspector.getInspector().getDriver().getUploadNumbers())});
        // A null or empty selection removes the pending push message through the road worker and
        // ends the run.
        if (reports == null || reports.size() == 0) {
            Inspector.getInspector().getRoadWorker().removePushMessage();
            return;
        }

        Logger.d("PushTask begin" + ActionParam.Value.getCurrentTime());


        int size = reports.size();
        Report report;
        JSONArray jsonArray = new JSONArray();
        StringBuilder sBuilder = new StringBuilder();
        // Each report becomes one JSON object; its trace is sent under click_type, and
        // additional_parameters only when non-empty.
        for (int i = 0; i < size; i++) {
            report = reports.get(i);
            try {
                JSONObject obj = new JSONObject();
                obj.put("click_id", report.getClickId());
                obj.put("click_time", report.getClickTime());
                obj.put("user_id", report.getUserId());
                obj.put("user_name", report.getUserName());
                obj.put("click_type", report.getTrace());
                String additionalParameters = report.getAdditionalParameters();
                if (!TextUtils.isEmpty(additionalParameters)) {
                    obj.put("additional_parameters", additionalParameters);
                }
                jsonArray.put(obj);
            } catch (JSONException e) {
                // A failed object is left out of the array, but its id is still appended below, so
                // that row is deleted too on a 200 response.
                e.printStackTrace();
            }
            // Ids are joined with commas for the IN clause; for example, ids 4, 7 and 9 give
            // "4,7,9".
            sBuilder.append(String.valueOf(report.getId()));
            if (i != size - 1) {
                sBuilder.append(",");
            }
        }

        // Cloning keeps the caller's map unchanged, so it still holds app_key for later runs and
        // gains none of the signing fields.
        hashMap = (HashMap<String, String>) hashMap.clone();
        String appKey = hashMap.get("app_key");
        hashMap.remove("app_key");
        long currentTime = ActionParam.Value.getCurrentTime();
        // The signature is the MD5 of the app key followed by the decimal time; for example, key
        // "k" and time 1700 hash the string "k1700".
        String time_sign = MilitaryBox.getMD5String(appKey + currentTime);
        hashMap.put("time", String.valueOf(currentTime));
        hashMap.put("sign", time_sign);
        hashMap.put("data", jsonArray.toString());
        hashMap.put("remain_memory", DeviceParam.getRemainMemory());
        String jsonString = HttpServer.post(Inspector.getInspector().getDriver().getUrlConfig().getTraceUrl(), null, hashMap);

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optInt yields 0 when http_code is absent or not numeric, which counts as a
                // failure and keeps the rows.
                int http_code = jsonObject.optInt("http_code");
                if (http_code == 200) { // 上报成功了，删除本地对应的记录
                    dao.delete(" id IN (" + sBuilder.toString() + ")", null);
                    overloadNumbers.set(0);
                }
            } catch (JSONException e) {
                Logger.d(e.getMessage());
            }
            // The observer is told of every non-empty response, including non-200 codes and
            // unparsable bodies.
            ReportBus.getBusObserver().onDataArrived(jsonString);
        }

        hashMap = null;
        Logger.d("PushTask end" + ActionParam.Value.getCurrentTime());
    }
}
