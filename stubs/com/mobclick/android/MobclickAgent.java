// Stand-in for the Umeng analytics SDK's MobclickAgent: only what RecorderActivity calls, doing nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void onError(Context context) {
	}
}
