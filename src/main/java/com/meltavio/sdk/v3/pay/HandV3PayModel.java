package com.meltavio.sdk.v3.pay;

/**
 * The cashier page needs no data calls of its own (the page and Alipay do the work).
 */
public class HandV3PayModel implements HandV3Pay.Model {
}
