/*
 * Stand-in for the WeChat SDK (a payment service that is not served here): the handle an app
 * registers with and sends its pay requests through.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
