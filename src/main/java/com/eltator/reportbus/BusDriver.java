/*
 * Immutable-style configuration for the reporting bus: debug logging, memory-cache window,
 * internal interval, batch sizes, session timing and the URL setup. A Builder gathers the values,
 * with defaults and cross-field adjustments, and build() copies them into a BusDriver.
 * newBuilder() returns a Builder preloaded from an existing driver so it can be changed. Only
 * sessionTime and skipSession can be changed after construction; Conductor changes them through
 * the driver that Inspector holds.
 */
package com.eltator.reportbus;

import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;
import com.eltator.reportbus.util.UrlConfig;

import java.util.concurrent.TimeUnit;

public class BusDriver {

    /**
     * Also copied into the static Logger.DEBUG during construction. Logging follows whichever
     * driver was built last, or whichever Builder.setDebug call came last.
     */
    private final boolean debug;
    private final boolean skipMemoryCache;
    private final long memoryCacheTime;
    private final long internalTime;
    private final int overloadNumbers;
    private final int uploadNumbers;
    /**
     * Not final, because setSessionTime can change it after construction. skipSession can change
     * in the same way.
     */
    private long sessionTime;
    private UrlConfig urlConfig;
    private boolean skipSession;

    public BusDriver() {
        this(new Builder());
    }

    BusDriver(Builder builder) {
        this.debug = builder.debug;
        // Logger.DEBUG is global, so building any BusDriver switches logging for the whole
        // process.
        Logger.DEBUG = this.debug;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.memoryCacheTime = builder.memoryCacheTime;
        this.internalTime = builder.internalTime;
        this.sessionTime = builder.sessionTime;
        this.skipSession = builder.skipSession;
        this.overloadNumbers = builder.overloadNumbers;
        this.uploadNumbers = builder.uploadNumbers;
        this.urlConfig = builder.urlConfig;
    }

    public boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    public long getMemoryCacheTime() {
        return memoryCacheTime;
    }

    public long getInternalTime() {
        return internalTime;
    }

    public int getOverloadNumbers() {
        return overloadNumbers;
    }

    public int getUploadNumbers() {
        return uploadNumbers;
    }

    /**
     * Only a checked value above 60000 ms is stored. For example, a checked 90000 replaces the
     * current time, while 60000 or 30000 leaves it unchanged.
     */
    public void setSessionTime(long mSessionTime) {
        long checkedTime = MilitaryBox.checkDuration("SessionTime", mSessionTime, TimeUnit.MILLISECONDS);
        // 不大于60秒的值被忽略
        if (checkedTime > TimeUnit.SECONDS.toMillis(60)) {
            sessionTime = checkedTime;
        }
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    /**
     * The new Builder shares the same UrlConfig object rather than a copy, so changes to it are
     * seen by both.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public void setSkipSession(boolean mSkipSession) {
        this.skipSession = mSkipSession;
    }

    public boolean skipSession() {
        return skipSession;
    }

    public static final class Builder {
        /**
         * Defaults: debug on, memory cache 15 s, internal 30 s, session 60 s, batch sizes 20. A
         * Builder that is not customised therefore gives internal time at or above memory-cache
         * time.
         */
        private boolean debug = true;
        private boolean skipMemoryCache = false;
        private long memoryCacheTime = TimeUnit.SECONDS.toMillis(15);
        private long internalTime = TimeUnit.SECONDS.toMillis(30);
        private long sessionTime = TimeUnit.SECONDS.toMillis(60);
        private boolean skipSession = false;
        private int overloadNumbers = 20;
        private int uploadNumbers = 20;
        private UrlConfig urlConfig = new UrlConfig();

        public Builder() {
        }

        Builder(BusDriver busDriver) {
            this.debug = busDriver.debug;
            this.skipMemoryCache = busDriver.skipMemoryCache;
            this.skipSession = busDriver.skipSession;
            this.memoryCacheTime = busDriver.memoryCacheTime;
            this.internalTime = busDriver.internalTime;
            this.sessionTime = busDriver.sessionTime;
            this.overloadNumbers = busDriver.overloadNumbers;
            this.uploadNumbers = busDriver.uploadNumbers;
            this.urlConfig = busDriver.urlConfig;
        }

        public Builder setDebug(boolean isDebug) {
            this.debug = isDebug;
            Logger.DEBUG = debug;
            return this;
        }

        public Builder skipMemoryCache(boolean isSkip) {
            this.skipMemoryCache = isSkip;
            return this;
        }

        /**
         * memoryCacheTime always takes the checked value. The raw argument alone decides the
         * branches below. For example, 5000 turns skipMemoryCache on and returns without touching
         * internalTime.
         */
        public Builder setMemoryCacheTime(long mMilliseconds) {
            this.memoryCacheTime = MilitaryBox.checkDuration("MemoryCacheTime", mMilliseconds, TimeUnit.MILLISECONDS);
            if (mMilliseconds < TimeUnit.SECONDS.toMillis(10)) {
                this.skipMemoryCache = true;
                return this;
            }
            // This keeps internalTime from being shorter than the cache window. For example, 45000
            // with the default internal time of 30000 raises internalTime to 45000.
            if (this.internalTime < mMilliseconds) {
                this.internalTime = mMilliseconds;
            }
            return this;
        }

        /**
         * The raw argument is compared with memoryCacheTime. If it is below it, internalTime is
         * raised to memoryCacheTime. For example, 10000 against the default 15000 gives 15000. The
         * result depends on call order against setMemoryCacheTime.
         */
        public Builder setInternalTime(long mMilliseconds) {
            this.internalTime = MilitaryBox.checkDuration("InternalTime", mMilliseconds, TimeUnit.MILLISECONDS);
            if (mMilliseconds < this.memoryCacheTime) {
                this.internalTime = memoryCacheTime;
            }
            return this;
        }

        public Builder setOverloadNumbers(int num) {
            if (num > 0) {
                this.overloadNumbers = num;
            }
            return this;
        }

        public Builder setUploadNumbers(int num) {
            if (num > 0) {
                this.uploadNumbers = num;
            }
            return this;
        }

        /**
         * Same rule as BusDriver.setSessionTime: a checked value of 60000 ms or less leaves the
         * 60000 default in place.
         */
        public Builder setSessionTime(long mSessionTime) {
            long checkedTime = MilitaryBox.checkDuration("SessionTime", mSessionTime, TimeUnit.MILLISECONDS);
            // 不大于60秒的值被忽略
            if (checkedTime > TimeUnit.SECONDS.toMillis(60)) {
                sessionTime = checkedTime;
            }
            return this;
        }

        public Builder setSkipSession(boolean mSkipSession) {
            this.skipSession = mSkipSession;
            return this;
        }

        /**
         * The object is stored as passed, with no check. A null here reaches the built driver
         * unchanged.
         */
        public Builder setUrlConfig(UrlConfig mUrlConfig) {
            this.urlConfig = mUrlConfig;
            return this;
        }

        public BusDriver build() {
            return new BusDriver(this);
        }
    }
}
