// Stand-in for the ad/update SDK's AppConnect: only what RecorderActivity calls; never finds an update.
package android.mnrqmnvavjl;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;
	private String packageName;

	/** One shared instance; the context may be null. */
	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		if (instance.packageName == null && context != null) {
			instance.packageName = context.getPackageName();
		}
		return instance;
	}

	/** Answers at once with 1: no new version. */
	public void update(Context context, IUpdateListener listener) {
		listener.onUpdateReturned(1);
	}

	public void showUpdateDialog(Context context) {
	}

	/** The app's store link. */
	public String getAppLink() {
		return "market://details?id=" + packageName;
	}

	public void getPushAd(long interval, long delay) {
	}
}
