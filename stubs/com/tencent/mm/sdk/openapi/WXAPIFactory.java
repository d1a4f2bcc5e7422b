// Stand-in for the WeChat SDK's WXAPIFactory (sign-in/share service): only what AppRegister calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** Returns an api that accepts every registration. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}
		};
	}
}
