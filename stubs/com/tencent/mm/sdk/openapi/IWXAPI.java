// Stand-in for the WeChat SDK's IWXAPI (sign-in/share service): only what AppRegister calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Registers the app id with WeChat; true when accepted. */
	boolean registerApp(String appId);
}
