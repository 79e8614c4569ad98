/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the answer to connect.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
