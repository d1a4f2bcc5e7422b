// Stand-in for the ad network's SDK core (AppConnect, its entry point): only what the app's code calls.
package android.offerwall;

import android.content.Context;

/**
 * Entry point of the ad network: the ad-free points level and the ad manager.
 */
public final class AppConnect {

	private static final AppConnect INSTANCE = new AppConnect();

	/** Points from which the app shows no ads; only kept. */
	private int adFreePoints;

	private AppConnect() {
	}

	public static AppConnect getInstance(Context context) {
		return INSTANCE;
	}

	public void setAdFreePoints(int points) {
		adFreePoints = points;
	}

	public AdManager getAdManager(Context context) {
		return new AdManager(context);
	}
}
