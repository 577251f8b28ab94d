/*
 * Mutable holder for a score int plus the eight actor fields also found in EventBeen, each with a
 * plain getter and setter.
 */
package com.prisarex.msyd.been;

public class RevEventBeen {
    /**
     * actorid is an int while uid is a string, so the two identifiers are kept in different types.
     */
    private int actorid;
    private String actorname;
    private String uid;
    /**
     * score starts at 0 and accepts any int, including negative ones, and each setScore replaces
     * the old value rather than adding to it.
     */
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * userlevel and score are separate fields, so setting one never changes the other.
     */
    private int userlevel;
    private int serverid;
    private String userServer;
    private String fightvalue;
    /**
     * moneynum and fightvalue are strings stored verbatim.
     */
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
