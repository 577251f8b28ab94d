/*
 * Mutable holder for twenty-seven values covering item, role, server, guild, order and callback
 * data, each with one plain getter and setter and no validation or derived values. Accessors
 * appear in a different order from the fields, so look a field up by name rather than by position.
 */
package com.prisarex.msyd.been;

public class RechargeInfoBeen {

    private int payid;
    /**
     * amount, twd and count are ints, so only whole values fit and the largest is 2147483647. The
     * class does not tie amount to twd or count, and setting one leaves the others unchanged.
     */
    private int amount;
    private String subject;
    private String desc;
    private int twd;
    private int limitRwdId;
    /**
     * isjijin is an int rather than a boolean, so any integer is stored and nothing here restricts
     * it to 0 or 1.
     */
    private int isjijin;
    private String productId;
    private String uid;
    private int userRoleId;
    private String userRoleName;
    /**
     * serverId (int) and userServer (string) are independent, and so are userRoleId and
     * userRoleName.
     */
    private int serverId;
    private String userServer;
    private int zslv;
    /**
     * userLevel, zslv and guildLv are ints, while viplevel is a string, so the VIP level is stored
     * as text.
     */
    private int userLevel;
    /**
     * cpOrderNo is a plain string; the class neither generates it nor checks that it is unique.
     */
    private String cpOrderNo;
    private int count;
    private String quantifier;
    private String goodsId;
    /**
     * roleCreateTime and currTime are ints, and an int tops out at 2147483647, which holds a
     * ten-digit seconds count but not a thirteen-digit millisecond count.
     */
    private int roleCreateTime;
    private int guildId;
    private String guildName;
    private int guildLv;
    private String viplevel;
    private int currTime;
    /**
     * callbackUrl is stored as given without URL parsing, and extrasParams is an opaque string
     * that this class never splits or encodes.
     */
    private String callbackUrl;
    private String extrasParams;

    /**
     * Getters return the fields directly, so unset ints read 0 and unset strings read null, and
     * callers cannot tell an explicit 0 from an unset value.
     */
    public int getPayid() {
        return payid;
    }

    public void setPayid(int payid) {
        this.payid = payid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTwd() {
        return twd;
    }

    public void setTwd(int twd) {
        this.twd = twd;
    }

    public int getLimitRwdId() {
        return limitRwdId;
    }

    public void setLimitRwdId(int limitRwdId) {
        this.limitRwdId = limitRwdId;
    }

    public int getIsjijin() {
        return isjijin;
    }

    public void setIsjijin(int isjijin) {
        this.isjijin = isjijin;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(int userRoleId) {
        this.userRoleId = userRoleId;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public void setUserRoleName(String userRoleName) {
        this.userRoleName = userRoleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getUserServer() {
        return userServer;
    }

    public void setUserServer(String userServer) {
        this.userServer = userServer;
    }

    public int getZslv() {
        return zslv;
    }

    public void setZslv(int zslv) {
        this.zslv = zslv;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getQuantifier() {
        return quantifier;
    }

    public void setQuantifier(String quantifier) {
        this.quantifier = quantifier;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildLv() {
        return guildLv;
    }

    public void setGuildLv(int guildLv) {
        this.guildLv = guildLv;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getCurrTime() {
        return currTime;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }
}
