package com.prisarex.msyd.been;

/**
 * Event data for a name picked for a new role.
 */
public class RandomNameEventBeen {
    /**
     * Null until setName is called. No check is made on the value.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
