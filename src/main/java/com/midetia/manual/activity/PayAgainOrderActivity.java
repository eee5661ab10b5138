package com.midetia.manual.activity;

/**
 * The pay screen that the older order list (MyOrderActivity) opens for an unpaid order, "orderid":
 * the order as the server has it and its WeChat pay, as in LZGPayOrderActivity.
 */
public class PayAgainOrderActivity extends LZGPayOrderActivity {
}
