/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): an order's detail, signed over its fields but sign.
 */
package com.huawei.hms.support.api.pay;

public class OrderResult {
    private String requestId;
    private int returnCode;
    private String returnDesc;
    private String sign;

    public OrderResult() {
    }

    public OrderResult(String requestId, int returnCode, String returnDesc, String sign) {
        this.requestId = requestId;
        this.returnCode = returnCode;
        this.returnDesc = returnDesc;
        this.sign = sign;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getSign() {
        return sign;
    }
}
