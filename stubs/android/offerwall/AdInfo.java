// Stand-in for the ad network's SDK core (one offer of the offer list): only what the app's code calls.
package android.offerwall;

/**
 * One offer: the app to install, the points it gives and where its file is downloaded from.
 */
public final class AdInfo {

	public String name;
	public String packageName;
	public Integer point;
	/** Download link, absolute or relative to the ad server. */
	public String downloadUrl;

	/** ID of this offer's download notification. */
	public int getNotificationID() {
		return packageName.hashCode();
	}
}
