/*
 * Mutable holder with the same eight actor fields as EventBeen under a separate type, each exposed
 * through a plain getter and setter.
 */
package com.prisarex.msyd.been;

/**
 * 首冲
 */
public class FristPayEventBeen {
    /**
     * actorid, userlevel and serverid are ints that default to 0, and the five strings stay null
     * until set.
     */
    private int actorid;
    private String actorname;
    private String uid;
    private int userlevel;
    private int serverid;
    /**
     * userServer is stored separately from serverid, so the caller must keep the two consistent.
     */
    private String userServer;
    /**
     * Setters accept any string, including null or empty, and store it unchanged.
     */
    private String fightvalue;
    private String moneynum;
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
