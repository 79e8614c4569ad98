/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the answers to a login and to an account change.
 */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);

    void onChange();
}
