// Stand-in for the ad network's SDK core (an installed offer app to sign in to): only what the app's code calls.
package android.offerwall;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;

/**
 * An installed offer app with its sign-in record.
 */
public final class SignInApp {

	public String packageName;
	public String name;
	/** Last sign-in, null before the first one. */
	public Date lastSignInDate;
	public int signInCount;

	/** True when the app is installed. */
	public boolean isAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
