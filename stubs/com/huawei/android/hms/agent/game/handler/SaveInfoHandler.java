/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the answer to savePlayerInfo.
 */
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int rtnCode);
}
