// Stand-in for the ad network's SDK core (its ad manager): only what the app's code calls.
package android.offerwall;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sign-in apps: the offers in the app's files/offers.json whose app is installed, each with its
 * sign-in record kept in SharedPreferences "offerwall_signin" (keys package + ".date" / ".count").
 */
public final class AdManager {

	private final Context context;

	AdManager(Context context) {
		this.context = context;
	}

	private SharedPreferences records() {
		return context.getSharedPreferences("offerwall_signin", Context.MODE_PRIVATE);
	}

	public List getSignInApps() {
		List apps = new ArrayList();
		OfferListParser parser = new OfferListParser();
		try {
			parser.parse(Tools.toString(new FileInputStream(context.getFileStreamPath("offers.json"))));
		} catch (FileNotFoundException e) {
			return apps;
		}
		SharedPreferences records = records();
		for (Object item : parser.adList) {
			AdInfo info = (AdInfo) item;
			SignInApp app = new SignInApp();
			app.packageName = info.packageName;
			app.name = info.name;
			if (!app.isAvailable(context)) {
				continue;
			}
			long date = records.getLong(app.packageName + ".date", 0);
			if (date > 0) {
				app.lastSignInDate = new Date(date);
			}
			app.signInCount = records.getInt(app.packageName + ".count", 0);
			apps.add(app);
		}
		return apps;
	}

	public void updateSignInApp(SignInApp app) {
		records().edit()
				.putLong(app.packageName + ".date", app.lastSignInDate.getTime())
				.putInt(app.packageName + ".count", app.signInCount)
				.commit();
	}
}
