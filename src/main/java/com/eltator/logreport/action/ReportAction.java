/*
 * Holds string constants for reporting, in two groups. The first group is key names such as
 * SDK_SESSION, whose value is either the constant's own name or a short lower-case key. The second
 * group is numeric string codes that the Javadoc labels as SDK screens opened and buttons clicked,
 * each with a distinct value. The codes are declared out of numeric order; for example, 70 to 90
 * follow 290, 620 precedes 610, and 150 comes last. The class holds constants only, so a code must
 * be compared by string value, not by numeric value.
 */
package com.eltator.logreport.action;

public class ReportAction {

    /**
     * Its value equals its own name, unlike the numeric codes below.
     */
    public static final String SDK_FLAG_FIRST_START = "SDK_FLAG_FIRST_START";

    public static final String SDK_PURCHASE = "SDK_PURCHASE";
    public static final String SDK_PURCHASE_ID = "SDK_PURCHASE_ID";
    /**
     * This constant and the next hold short lower-case key strings rather than their own names.
     * Code that reads these keys must match the value, "ornum" or "gameroleid", not the constant's
     * name.
     */
    public static final String SDK_PURCHASE_EXT_ORDER_ID = "ornum";
    public static final String SDK_PURCHASE_EXT_PAY_TYPE = "gameroleid";

    /**
     * Another name-valued key, like SDK_FLAG_FIRST_START and SDK_PURCHASE.
     */
    public static final String SDK_SESSION = "SDK_SESSION";

    /**
     * -- login 登录接入类型 --
     * <p>
     * 首次启动游戏
     */
    public static final String SDK_FIRST_START = "9";
    /**
     * 启动游戏
     */
    public static final String SDK_START = "10";
    /**
     * 拉起支付界面
     */
    public static final String SDK_VIEW_PURCHASE_OPEN = "12";

    /**
     * 支付回调
     */
    public static final String SDK_ACTION_PURCHASE_TYPE = "13";

    /**
     * 显示注册界面
     */
    public static final String SDK_VIEW_OPEN_REGISTER = "20";

    /**
     * 显示登陆界面
     */
    public static final String SDK_VIEW_OPEN_LOGIN = "30";
    /**
     * 关闭登录主界面
     */
    public static final String SDK_VIEW_CLOSE_LOGIN = "40";
    /**
     * 随机账号
     */
    public static final String SDK_ACTION_CLICK_RANDOM_ACCOUNT = "50";

    /**
     * 注册
     */
    public static final String SDK_ACTION_CLICK_REGISTER = "60";
    /**
     * 已有账号
     */
    public static final String SDK_ACTION_CLICK_HAS_ACCOUNT = "100";
    /**
     * 忘记密码
     */
    public static final String SDK_ACTION_CLICK_FORGET_PASSWORD = "110";
    /**
     * 确定找回密码
     */
    public static final String SDK_ACTION_CLICK_OK_FORGET_PASSWORD = "120";

    /**
     * 打开强制实名制
     */
    public static final String SDK_VIEW_OPEN_MANDATORY_REALNAME = "130";
    /**
     * 开启强制绑定手机
     */
    public static final String SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = "140";
    /**
     * 信息dialog
     */
    public static final String SDK_VIEW_OPEN_INFO_DIALOG = "160";
    /**
     * 充值记录
     */
    public static final String SDK_ACTION_CLICK_RECHARGE_RECORD = "170";
    /**
     * 充值记录界面
     */
    public static final String SDK_VIEW_OPEN_RECHARGE_RECORD = "180";


    /**
     * 账号中心
     */
    public static final String SDK_ACTION_CLICK_CENTER_ACCOUNT = "190";
    /**
     * 打开账号中心
     */
    public static final String SDK_VIEW_OPEN_ACCOUNT = "200";

    /**
     * 账号升级
     */
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE = "210";
    /**
     * 引导绑定手机界面
     */
    public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = "220";
    /**
     * 账号升级界面
     */
    public static final String SDK_VIEW_OPEN_ACCOUNT_UPGRADE = "230";
    /**
     * 账号升级获取验证码
     */
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = "240";
    /**
     * 升级账号
     */
    public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = "250";
    /**
     *
     * 修改密码
     */
    public static final String SDK_ACTION_CLICK_MODIFY_PASSWORD = "260";

    /**
     * 修改密码引导绑定手机界面
     */
    public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODITY_PASSWORD = "270";
    /**
     * 修改密码界面
     */
    public static final String SDK_VIEW_OPEN_MODIFY_PASSWORD = "280";
    /**
     * 确定修改密码
     */
    public static final String SDK_ACTION_CLICK_OK_MODIFY_PASSWORD = "290";


    /**
     *手机登录
     */
    public static final String SDK_ACTION_CLICK_LOGIN_PHONE = "70";
    /**
     * 获取验证码
     */
    public static final String SDK_ACTION_CLICK_GET_AUTH_CODE = "80";
    /**
     * 登录
     */
    public static final String SDK_ACTION_CLICK_LOGIN = "90";
    /**
     * 点击绑定手机
     */
    public static final String SDK_ACTION_CLICK_BIND_PHONE = "300";
    /**
     * 绑定手机界面
     */
    public static final String SDK_VIEW_OPEN_BIND_PHONE = "310";
    /**
     * 绑定提交验证码
     */
    public static final String SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = "320";
    /**
     * 绑定手机
     */
    public static final String SDK_ACTION_CLICK_BIND_PHONE_BINDING = "330";

    /**
     * 实名制
     */
    public static final String SDK_ACTION_CLICK_REALNAME = "340";

    /**
     * 打开实名制
     */
    public static final String SDK_VIEW_OPEN_REALNAME = "350";

    /**
     * 确定实名制
     */
    public static final String SDK_ACTION_CLICK_OK_REALNAME = "360";

    /**
     * 注销(切换帐号)
     */
    public static final String SDK_ACTION_CLICK_LOGOUT = "370";

    /**
     * 访问官网
     */
    public static final String SDK_ACTION_CLICK_OFFICIAL_WEBSITE = "380";
    /**
     * 打开官网
     */
    public static final String SDK_VIEW_OPEN_OFFICIAL_WEBSITE = "390";

    /**
     * 领礼包
     */
    public static final String SDK_ACTION_CLICK_GIFT_BAG = "400";
    /**
     * 礼包界面
     */
    public static final String SDK_VIEW_OPEN_GIFT_BAG = "410";
    /**
     * 礼品详情
     */
    public static final String SDK_ACTION_CLICK_GIFT_BAG_DETAIL = "420";
    /**
     * 领取礼品
     */
    public static final String SDK_ACTION_CLICK_GIFT_BAG_GET = "430";
    /**
     * 保存礼品
     */
    public static final String SDK_ACTION_CLICK_GIFT_BAG_SAVE = "440";
    /**
     * 保存礼品界面
     */
    public static final String SDK_VIEW_OPEN_GIFT_BAG_SAVE = "450";
    /**
     * 活动
     */
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT = "460";
    /**
     * 新闻
     */
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = "470";
    /**
     * 打开新闻
     */
    public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = "480";
    /**
     * 点击历史新闻
     */
    public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = "490";
    /**
     * 打开历史新闻
     */
    public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = "500";
    /**
     * 点击论坛
     */
    public static final String SDK_ACTION_CLICK_GAME_HUB = "510";
    /**
     * 打开论坛
     */
    public static final String SDK_VIEW_OPEN_GAME_HUB = "520";

    /**
     * 客服中心
     */
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE = "530";
    /**
     * 打开客服中心
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE = "540";
    /**
     * 拨打客服电话
     */
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = "550";
    /**
     * 打开客服电话
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = "560";
    /**
     * 申请客服QQ
     */
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = "570";
    /**
     * 打开服客QQ
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = "580";
    /**
     * 申请客服QQ群
     */
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = "590";
    /**
     * 打开客服在线
     */
    public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = "620";
    /**
     * 申请客服在线
     */
    public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = "610";

    /**
     * 退出sdk
     */
    public static final String SDK_ACTION_CLICK_EXIT_SDK = "630";
    /**
     * 打开退出sdk对话框
     */
    public static final String SDK_VIEW_OPEN_EXIT_SDK = "640";
    /**
     * 取消退出sdk
     */
    public static final String SDK_ACTION_CLICK_EXIT_SDK_CANCEL = "650";
    /**
     * 确定退出sdk
     */
    public static final String SDK_ACTION_CLICK_EXIT_SDK_OK = "660";
    /**
     * 关闭退出(推面板的退出)
     */
    public static final String SDK_ACTION_CLICK_EXIT_SDK_CLOSE = "670";


    /**
     * 悬浮小球点击
     */
    public static final String SDK_ACTION_CLICK_FLOAT = "150";
}
