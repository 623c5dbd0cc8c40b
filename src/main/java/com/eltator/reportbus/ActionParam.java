/*
 * Holds the parameter names and fixed values used when building report maps. Conductor fills a map
 * with these keys before handing it to the RoadWorker. Key values are the field names sent in
 * reports, which can differ from the Java names. Value supplies trace tags and a timestamp in
 * seconds.
 */
package com.eltator.reportbus;

/**
 * 此类用于传递上报参数
 */
public class ActionParam {

    /**
     * Each constant is a field name used in the report map. The map key is the string value, not
     * the Java name.
     */
    public static final class Key {
        public static final String APP_KEY = "app_key";
        public static final String PLACE_ID = "placeid";
        public static final String GAME_ROLE_ID = "gameroleid";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String TIME = "time";
        public static final String MODEL = "model";
        public static final String RESOLUTION = "resolution";
        public static final String SDK_VERSION = "sdkversion";
        /**
         * CATEGORY is stored under "click_id", the key where Conductor places the event or node
         * ID.
         */
        public static final String CATEGORY = "click_id";
        /**
         * DATA_USER_ID and USER_ID have the same value "user_id", as do DATA_USER_NAME and
         * USER_NAME. Putting either name of a pair writes the same map entry, and the later put
         * replaces the earlier one.
         */
        public static final String DATA_USER_ID = "user_id";
        public static final String DATA_USER_NAME = "user_name";
        public static final String APP_VERSION = "appVersion";
        public static final String APP_VERSION_CODE = "appVersionCode";
        public static final String SDK_VERSION_CODE = "sdkVersionCode";

        /**
         * Conductor stores the caller's extra JSONObject here as a string built with toString().
         */
        public static final String EXT = "additional_parameters";
        public static final String TRACE = "trace";
        public static final String DATA = "data";
        public static final String DES_DATA = "des_data";
        public static final String DATA_TRACE = "click_type";
        public static final String ACTION_TIME = "click_time";
        /**
         * These four keys name fields related to heartbeat or online status. Nothing in this code
         * fills them.
         */
        public static final String HEART_START_TIME = "sTime";
        public static final String HEART_INTERVAL_TIME = "hSec";
        public static final String HEART_TIME = "hTime";
        public static final String HEART_TOKEN = "hToken";
        public static final String CPU_NAME = "cpu_name";
        public static final String CPU_COUNT = "cpu_count";
        public static final String CPU_MAX_FREQUENCY = "cpu_max_frequency";
        public static final String MEMORY = "memory";
        public static final String REMAIN_MEMORY = "remain_memory";
        public static final String DISK_SIZE = "disk_size";
        public static final String REMAIN_DISK_SIZE = "remain_disk_size";
        public static final String MAC = "mac";
        public static final String SMD5 = "signatureMD5";
        public static final String SSHA = "signatureSHA1";
        public static final String SSHA256 = "signatureSHA256";
        public static final String OAID = "oaid";
        public static final String SIGN = "sign";

        public static final String AGENT_ID = "agent_id";
        public static final String APP_ID = "appid";
        public static final String UUID = "uuid";
        public static final String ORNUM = "ornum";
        public static final String SYSTERM_VERSION = "systemversion";
        public static final String MNOS = "mnos";
        public static final String DEVICEBRAND = "devicebrand";
        public static final String OS = "os";
        public static final String KD_VERSION = "kdVersion";
        public static final String VERSION = "version";
        public static final String MTYPE = "mtype";
    }

    public static final class Value {
        /**
         * These two fields are static but not final, so they can be reassigned at runtime.
         * Conductor reads them at each call.
         */
        public static String USUALLY_TRACE = "usually";
        public static String PAY_TRACE = "rolea";

        /**
         * Returns whole seconds by dropping the milliseconds. For example, 12345678 ms becomes
         * 12345.
         */
        public static long getCurrentTime() {
            return System.currentTimeMillis() / 1000;
        }
    }
}
