/*
 * Fans one report event out to many listeners: it keeps a list of IReportObserver and forwards
 * each onDataArrived and onHeartArrived call to every registered entry in insertion order. All
 * methods are synchronized on the instance, so registration and dispatch never interleave, and
 * each callback runs while the lock is held.
 */
package com.eltator.reportbus.util;

import com.eltator.reportbus.async.observer.IReportObserver;

import java.util.ArrayList;
import java.util.Iterator;

public final class BusObserver implements IReportObserver {
    /**
     * The list starts with room for two and grows as needed; add does not check for duplicates, so
     * an observer added twice receives each event twice.
     */
    private ArrayList<IReportObserver> obs = new ArrayList<IReportObserver>(2);

    /**
     * A callback must not call add or remove on this same instance, because the lock is reentrant
     * and the list would change under the running iterator.
     */
    @Override
    public synchronized void onDataArrived(String url) {
        Iterator<IReportObserver> it = obs.iterator();
        while (it.hasNext()) {
            IReportObserver r = it.next();
            if (null == r) {
                it.remove();
                continue;
            }
            r.onDataArrived(url);
        }
    }


    @Override
    public synchronized void onHeartArrived(String url) {
        Iterator<IReportObserver> it = obs.iterator();
        while (it.hasNext()) {
            IReportObserver r = it.next();
            if (null == r) {
                it.remove();
                continue;
            }
            r.onHeartArrived(url);
        }
    }

    /**
     * Null is ignored here, so null entries cannot enter through add.
     */
    public synchronized void add(IReportObserver r) {
        if (null != r) {
            obs.add(r);
        }
    }

    public synchronized void remove(IReportObserver callback) {
        Iterator<IReportObserver> it = obs.iterator();
        while (it.hasNext()) {
            IReportObserver r = it.next();
            if (null == r) {
                it.remove();
                continue;
            }
            // Matching uses equals and the loop keeps going, so every equal entry is removed,
            // duplicates included.
            if (r.equals(callback)) {
                it.remove();
            }
        }
    }

    /**
     * Drops all observers at once.
     */
    public synchronized void remove() {
        obs.clear();
    }
}
