/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the answer to the real-name query.
 */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.PlayerCertificationInfo;

public interface GetCertificationInfoHandler {
    void onResult(int returnCode, PlayerCertificationInfo info);
}
