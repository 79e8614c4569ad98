/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the answer to the update check.
 */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
