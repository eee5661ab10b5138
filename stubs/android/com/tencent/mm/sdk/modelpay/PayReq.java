/*
 * Stand-in for the WeChat SDK (a payment service that is not served here): the pay request an app
 * fills from its shop server's answer and hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
