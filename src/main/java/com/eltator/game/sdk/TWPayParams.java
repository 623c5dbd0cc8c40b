/*
 * Carries the payment request a game fills in before ordering: amount, quantity, server, product,
 * role and pass-through data, held as plain fields with getters and setters. TWOrderUtils.getOrder
 * reads every field except orderID and posts them as form parameters, turning the int fields into
 * text by string concatenation. The reporting interfaces also receive this object for order and
 * payment reports. Nothing is validated here, so unset strings stay null and unset ints stay 0
 * until a setter runs.
 */
package com.eltator.game.sdk;

/**
 * 支付参数
 */
public class TWPayParams {

    /**
     * Posted as paymoney, so an unset price goes out as "0".
     */
    private int price;          //充值金额
    private int buyNum;         //购买数量
    private String serverId;    //区服id
    private String serverName;  //区服名
    /**
     * Kept as raw text here; TWOrderUtils URL-encodes it as UTF-8 before posting and sends an
     * empty value when it is null.
     */
    private String extension;   //透传参数
    private String productId;   //商品id
    private String productName; //商品名
    private String productDesc; //商品描述
    private String roleId;      //角色id
    private int roleLevel;      //角色等级
    private String roleName;    //角色名
    private String vip;         //vip等级
    /**
     * TWOrderUtils.getOrder does not read this, so setting it does not change the order request.
     */
    private String orderID;     //订单号

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
