package com.midetia.manual.activity;

/**
 * The pay screen that the older shop's order form (CommitOrderActivity) opens for its new order,
 * "orderid": the order as the server has it and its WeChat pay, as in LZGPayOrderActivity.
 */
public class PayOrderActivity extends LZGPayOrderActivity {
}
