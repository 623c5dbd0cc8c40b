/*
 * Mutable bean carrying the role data a game submits. It only holds values: no setter validates,
 * trims or converts its argument, and nothing is computed from the fields. Unset numeric fields
 * read as 0 and unset strings as null.
 */
package com.eltator.game.sdk;

/**
 * 游戏提交的角色数据
 */
public class TWUserExtraData {

    /**
     * A plain int with no range defined here; whatever the caller stores is returned unchanged.
     */
    private int dataType;                 //接口数据类型
    private String eventType;             //事件类型
    private String additionalParameters;  //附加参数
    private String serverID;              //区服id
    private String serverName;            //区服名
    /**
     * Unlike roleID and serverID, this account id is an int, so values above Integer.MAX_VALUE
     * cannot be stored.
     */
    private int userID;                   //游戏内账号
    private String roleID;                //角色id
    private String roleName;              //角色名
    /**
     * The level is kept as text, so "10" and "010" remain distinct values.
     */
    private String roleLevel;             //角色等级
    private String profession;            //职业类型
    /**
     * Left unset, the field reads as 0, which under the rule beside it means female.
     */
    private int roleGender;               //1为男,0为女
    /**
     * Stored as a long with no unit enforced by this class.
     */
    private long roleCreateTime;          //角色创建时间
    /**
     * A long, so power values up to Long.MAX_VALUE fit.
     */
    private long power;                   //战力
    private int vip;                      //vip等级
    /**
     * The balance is text, so no rounding or numeric parsing happens here.
     */
    private String moneyNum;              //账户余额

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }
}
