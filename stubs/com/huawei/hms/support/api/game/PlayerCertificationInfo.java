/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): a player's real-name record; hasAdault is 1 for an adult, 0 for a minor, -1 for no record.
 */
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final Status status;
    private final int adult;

    public PlayerCertificationInfo(Status status, int adult) {
        this.status = status;
        this.adult = adult;
    }

    public Status getStatus() {
        return status;
    }

    public int hasAdault() {
        return adult;
    }
}
