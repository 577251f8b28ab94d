package com.prisarex.msyd.been;

/**
 * Event data for a finished loading screen: the player's account.
 */
public class LoadEventBeen {
    /**
     * Null until setAccount is called. No check is made on the value.
     */
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
