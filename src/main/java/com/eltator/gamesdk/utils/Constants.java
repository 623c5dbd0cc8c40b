/*
 * Shared constants: SharedPreferences keys for the remembered account, its password and its save
 * flag, the external-storage paths of the public login file, Handler message codes, and a few
 * mutable static flags.
 */
package com.eltator.gamesdk.utils;

import android.os.Environment;

public class Constants {

    public static final String ELTATOR_INFO = "eltator_info";

    //是否保存
    public static final String YES = "yes";

    public static final String NO = "no";

    //完成
    public static final int PAYRESULTEND = 10032;

    //广播判断是否有上次登录的记录
    public static final String FLAG = "tanwanflag";

    //激活判断
    public static final String ACTIVATE_FLAG="eltator_isactivated";

    //记录最后登录的账号密码
    public static final String ELTATOR_ACCOUNT = "eltator_account";

    public static final String ELTATOR_PASSWORD = "eltator_password";

    public static final String ELTATOR_CHANNELID = "ELTATOR_CHANNELID";
    //是否保存
    public static final String ELTATOR_ISSAVE = "eltator_issave";

    public static final String ELTATOR_IMAGE_LENGTH = "eltator_image_length";

    public static final String ELTATOR_NOT_FIRSTPAY = "eltator_not_firstpay";

    /**
     * Built once, when the class loads, from the external storage root: <root>/eltator/logininfo.
     * LoginInfoUtils builds its public directory and file from this path and ACCOUNT_FILE_PATH, so
     * the two must stay in step.
     */
    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/eltator/logininfo";

    /**
     * Besides naming the public file, this path also appears in LoginInfoUtils' read-error log
     * messages for both the private and the public file.
     */
    public static final String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/eltator/logininfo/logininfo.ini";

    //激活信息写入的xml名称
    public static final String ACTIVATE_XML="activate_xml";

    /**
     * 悬浮窗handler消息
     */
    public final static int HANDLER_FLOAT_SMALL = 10021;
    /**
     * All message codes in this class, including PAYRESULTEND, are distinct, so a handler can
     * switch on them. A new code must not reuse an existing value.
     */
    public final static int HANDLER_FLOAT_MOVE = 10023;
    public final static int HANDLER_POP_SHOW = 10020;
    public final static int HANDLER_POPDISMISS = 10024;
    public final static int HANDLER_POP_HINT = 10025;
    public final static int HANDLER_RUNONFOREGROUND = 10017;
    public final static int HANDLER_RUNONBACKGROUND = 10002;
    public final static int HANDLER_ERROR = -10000;
    public final static int HANDLER_PHONE_ENTER = 10028;
    public final static int HANDLER_GETPHONE_VERIFICATIONCODE = 10029;
    public final static int HANDLER_PHONELOGIN = 10030;
    public final static int HANDLER_GET_RANDOMACCOUNT = 10031;

    /**
     * Not final, unlike the other strings here, so any code can reassign it.
     */
    public static String FCM = "_FCM";
    public final static int HANDLER_POSITION_LEFT = 10026;
    public final static int HANDLER_POSITION_RIGHT = 10022;

    /**
     * Mutable process-wide flags that start as false.
     */
    public static boolean ISPAYCALLBACK = false;
    public static boolean TWPAYDIALOGSHOWING = false;

}
