/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the status a result carries.
 */
package com.huawei.hms.support.api.client;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
