/*
 * Mutable holder for an idx value plus actor id and name, uid, user level, server id, userServer,
 * fightvalue and moneynum, with one plain getter and setter per field and no validation.
 */
package com.prisarex.msyd.been;

/**
 * 每日首冲
 */
public class DayFristPayEventBeen {
    /**
     * idx starts at 0 like every int here, and each string starts at null until it is set.
     */
    private int idx;
    private int actorid;
    private String actorname;
    private String uid;
    private int userlevel;
    /**
     * serverid and userServer are independent, so setting one leaves the other unchanged.
     */
    private int serverid;
    private String userServer;
    /**
     * fightvalue and moneynum are kept as strings exactly as passed, so no parsing or number
     * formatting happens in this class.
     */
    private String fightvalue;
    private String moneynum;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getActorid() {
        return actorid;
    }

    public void setActorid(int actorid) {
        this.actorid = actorid;
    }

    public String getActorname() {
        return actorname;
    }

    public void setActorname(String actorname) {
        this.actorname = actorname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public String getUserServer() {
        return userServer;
    }

    public void setUserServer(String userServer) {
        this.userServer = userServer;
    }

    public String getFightvalue() {
        return fightvalue;
    }

    public void setFightvalue(String fightvalue) {
        this.fightvalue = fightvalue;
    }

    public String getMoneynum() {
        return moneynum;
    }

    public void setMoneynum(String moneynum) {
        this.moneynum = moneynum;
    }

}
