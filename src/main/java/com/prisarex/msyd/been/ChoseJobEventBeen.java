/*
 * Mutable holder for a job number and job name plus uid, server id and userServer, read and
 * written only through plain getters and setters with no checks.
 */
package com.prisarex.msyd.been;

public class ChoseJobEventBeen {
    private int job;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    /**
     * These fields sit between accessors but behave like the rest: they hold null or 0 until a
     * setter runs.
     */
    private String uid;
    private int serverid;
    private String userServer;
    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    private String jobName;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
