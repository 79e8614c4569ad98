/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): an order query.
 */
package com.huawei.hms.support.api.entity.pay;

/**
 * Empty here; the SDK's order query carries fields of its own.
 */
public class OrderRequest {
}
