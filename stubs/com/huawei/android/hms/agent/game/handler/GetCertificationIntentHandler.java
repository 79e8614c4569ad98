/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the answer to the certification page request.
 */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.CertificateIntentResult;

public interface GetCertificationIntentHandler {
    void onResult(int returnCode, CertificateIntentResult intentResult);
}
