// Stand-in for the ad network's SDK core (its helpers): only what the app's code calls.
package android.offerwall;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Tools {

	private Tools() {
	}

	/** Reads the whole stream as UTF-8 and closes it; null when reading fails. */
	public static String toString(InputStream in) {
		try (InputStream is = in) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/** Launches the app; false when it has no launch activity or starting it fails. */
	public static boolean startActivitySafe(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
