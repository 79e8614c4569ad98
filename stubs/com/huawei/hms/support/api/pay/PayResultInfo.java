/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): a payment's result, signed over its fields but sign.
 */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    private final String errMsg;
    private final String sign;

    public PayResultInfo(String errMsg, String sign) {
        this.errMsg = errMsg;
        this.sign = sign;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getSign() {
        return sign;
    }
}
