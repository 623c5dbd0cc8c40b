/*
 * Stores one report marked rightNow, then either hands it to the batch push or tries to upload it
 * at once. After inserting the row it increments the overload counter. At the threshold, it marks
 * the row rightNow false, delivers an immediate push message and resets the counter. Below the
 * threshold, and only with a network, it posts this single report signed like the batch upload. It
 * deletes the row on http_code 200 and otherwise marks it rightNow false.
 */
package com.eltator.reportbus.async.task;

import android.text.TextUtils;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.DeviceParam;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.db.DaoFactory;
import com.eltator.reportbus.async.db.ReportDao;
import com.eltator.reportbus.async.net.HttpServer;
import com.eltator.reportbus.pojo.Report;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoleTask implements Runnable {
    private HashMap<String, String> hashMap;
    private AtomicInteger overloadNumbers;

    public SoleTask(AtomicInteger overloadNumbers, HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
        this.overloadNumbers = overloadNumbers;
    }

    @Override
    public void run() {
        // Before initialization nothing is stored and the counter is untouched.
        if(!Inspector.getInspector().isIsInitialized()){
            Logger.i("it's not Initialized!");
            return;
        }

        Logger.d("SoleTask begin: " + ActionParam.Value.getCurrentTime());

        ReportDao dao = DaoFactory.getDao(Inspector.getInspector().getApplication(), ReportDao.class);
        Report report = new Report();

        String userId = hashMap.get("user_id");
        report.setUserId(userId);

        String userName = hashMap.get("user_name");
        report.setUserName(userName);
        String trace = hashMap.get("trace");
        report.setTrace(trace);
        String clickId = hashMap.get("click_id");
        report.setClickId(clickId);
        // Long.valueOf throws NumberFormatException when click_time is absent or not numeric,
        // ending the run before any insert.
        long clickTime = Long.valueOf(hashMap.get("click_time"));
        report.setClickTime(clickTime);
        String additional_parameters = hashMap.get("additional_parameters");
        report.setAdditionalParameters(additional_parameters);
        report.setRightNow(true);
        // The returned value serves as the row id for the later delete and update; -1 marks a
        // failed insert, after which the counter is not incremented.
        long insert = dao.insert(report);
        if (insert == -1) {
            Logger.e("SoleTask ReportDao.insert(T t) return -1");
        } else {
            // Example: threshold 5 and counter 4 becomes 5, so this report goes to the batch push;
            // counter 2 becomes 3, so it is uploaded on its own.
            if (overloadNumbers.incrementAndGet() >= Inspector.getInspector().getDriver().getOverloadNumbers()) {
                // The row is set to rightNow false before the push message, matching how the pull
                // task stores reports.
                updateReportState(dao, insert, report);
                // 本地数量达到阈值，上传数据
                Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, null);
                // The counter is reset to 0 right after the push message is delivered.
                overloadNumbers.set(0);
            } else {
                // 没有达到阈值，使用http同步上传
                if (MilitaryBox.isNetWorkAvailable(Inspector.getInspector().getApplication())) {
                    // The single report is serialised with the same field names as in the batch
                    // upload.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("click_id", clickId);
                        obj.put("click_time", clickTime);
                        obj.put("user_id", userId);
                        obj.put("user_name", userName);
                        obj.put("click_type", trace);
                        if (!TextUtils.isEmpty(additional_parameters)) {
                            obj.put("additional_parameters", additional_parameters);
                        }
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // In this branch the caller's map is edited in place: app_key is removed and
                    // time, sign, data and remain_memory are added.
                    String appKey = hashMap.get("app_key");
                    hashMap.remove("app_key");
                    long currentTime = ActionParam.Value.getCurrentTime();
                    String time_sign = MilitaryBox.getMD5String(appKey + currentTime);
                    hashMap.put("time", String.valueOf(currentTime));
                    hashMap.put("sign", time_sign);
                    hashMap.put("data", jsonArray.toString());
                    hashMap.put("remain_memory", DeviceParam.getRemainMemory());

                    String jsonString = HttpServer.post(Inspector.getInspector().getDriver().getUrlConfig().getTraceUrl(), null, hashMap);

                    // An empty response leaves the row with rightNow still true and skips the
                    // observer.
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int http_code = jsonObject.optInt("http_code");
                            if (http_code == 200) {// 上报成功了，删除本地对应的记录
                                dao.delete("id= ?", new String[]{String.valueOf(insert)});
                            } else { // 上报失败了，将rightNow更新为false
                                updateReportState(dao, insert, report);
                            }
                        } catch (JSONException e) {
                            // An unparsable response is handled like a failed upload.
                            updateReportState(dao, insert, report);
                            Logger.d(e.getMessage());
                        }
                        ReportBus.getBusObserver().onDataArrived(jsonString);
                    }
                } else {
                    // Without a network the row keeps rightNow true, and the counter has already
                    // been incremented.
                    Logger.d("NetWork is not Available!");
                }
            }
        }

        hashMap = null;
        Logger.d("SoleTask end: " + ActionParam.Value.getCurrentTime());
    }


    /**
     * Sets rightNow false on the in-memory report and writes it over the row with the given id.
     */
    private void updateReportState(ReportDao dao, long id, Report report) {
        report.setRightNow(false);
        dao.update(report, "id= ?", new String[]{String.valueOf(id)});
    }
}
