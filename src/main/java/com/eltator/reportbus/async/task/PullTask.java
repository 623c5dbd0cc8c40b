/*
 * Moves queued report parameters into the local report table. It collects either the single map or
 * every map drained from a shared queue, builds a Report with rightNow false for each, and inserts
 * them all in one DAO call. On success it adds the inserted count to the overload counter. When
 * the counter reaches the driver's overload threshold, a push message is delivered with no time
 * argument and the counter is reset. Otherwise the push message is delivered with the driver's
 * internal time.
 */
package com.eltator.reportbus.async.task;

import android.support.annotation.NonNull;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.db.DaoFactory;
import com.eltator.reportbus.async.db.ReportDao;
import com.eltator.reportbus.pojo.Report;
import com.eltator.reportbus.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PullTask implements Runnable {
    private HashMap<String, String> passenger;
    private ConcurrentLinkedQueue<HashMap<String, String>> passengers;
    /**
     * Counter of stored records not yet pushed, compared against the driver's overload threshold;
     * the push tasks reset it to 0.
     */
    private AtomicInteger overloadNumbers;

    public PullTask(AtomicInteger overloadNumbers, HashMap<String, String> passenger) {
        this.overloadNumbers = overloadNumbers;
        this.passenger = passenger;
    }

    public PullTask(AtomicInteger overloadNumbers, @NonNull ConcurrentLinkedQueue<HashMap<String, String>> passengers) {
        this.overloadNumbers = overloadNumbers;
        this.passengers = passengers;
    }

    @Override
    public void run() {
        Logger.d("PullTask begin" + ActionParam.Value.getCurrentTime());
        // Each constructor sets only one of the two sources, so the list holds either the single
        // map or the drained queue contents.
        ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>(2);
        if (passenger != null) {
            hashMaps.add(passenger);
        }
        if (passengers != null) {
            // Polling until empty takes every map present at that moment; maps offered after the
            // final isEmpty check wait for a later run.
            while (!passengers.isEmpty()) {
                hashMaps.add(passengers.poll());
            }
        }
        HashMap<String, String> hashMap;
        Report report;
        ArrayList<Report> reports = new ArrayList<>(hashMaps.size());
        for (int i = 0; i < hashMaps.size(); i++) {
            report = new Report();
            hashMap = hashMaps.get(i);
            report.setUserId(hashMap.get("user_id"));
            report.setUserName(hashMap.get("user_name"));
            report.setTrace(hashMap.get("trace"));
            report.setClickId(hashMap.get("click_id"));
            // Long.valueOf throws NumberFormatException when click_time is missing or not numeric,
            // which ends the run before anything is inserted.
            report.setClickTime(Long.valueOf(hashMap.get("click_time")));
            report.setAdditionalParameters(hashMap.get("additional_parameters"));
            report.setRightNow(false);
            reports.add(report);
        }

        ReportDao dao = DaoFactory.getDao(Inspector.getInspector().getApplication(), ReportDao.class);
        boolean insert = dao.insert(reports);
        if (insert) {
            int numbers = overloadNumbers.get();
            overloadNumbers.set(numbers + reports.size());
            // Example: counter 8, three reports inserted and threshold 10 gives 11, so the push is
            // delivered without the internal time and the counter goes back to 0.
            if (overloadNumbers.get() >= Inspector.getInspector().getDriver().getOverloadNumbers()) {
                Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, null);
                overloadNumbers.set(0);
            } else {
                Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, Inspector.getInspector().getDriver().getInternalTime(),
                        null);
            }
        } else {
            // On a failed insert the counter is untouched and no push is requested, although the
            // maps have already been removed from the queue.
            Logger.e("PullTask ReportDao.insert(List<T> ts) return false");
        }

        Logger.d("PullTask end" + ActionParam.Value.getCurrentTime());
    }
}
