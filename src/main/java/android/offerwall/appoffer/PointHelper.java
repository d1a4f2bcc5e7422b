/*
 * Keeps the point balance in the private preferences file offerwall_points under the key points,
 * starting from 0, behind one instance per application context. Both getPoints and awardPoints
 * answer through Callback on the calling thread before they return.
 */
package android.offerwall.appoffer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 积分：广告平台的积分余额，保存在本地，从 0 开始。
 */
final class PointHelper {

	/**
	 * 收到积分余额。
	 */
	interface Callback {
		void onPoints(int points);
	}

	private static PointHelper instance;

	private final Context context;

	private PointHelper(Context context) {
		this.context = context;
	}

	static synchronized PointHelper getInstanse(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PointHelper(app);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("offerwall_points", Context.MODE_PRIVATE);
	}

	void getPoints(Callback callback) {
		callback.onPoints(prefs().getInt("points", 0));
	}

	/**
	 * 奖励积分，callback 可为 null。
	 */
	void awardPoints(String reason, int points, Callback callback) {
		// With a balance of 2 and an award of 3, 5 is stored and handed to the callback; commit
		// writes before returning.
		int total = prefs().getInt("points", 0) + points;
		prefs().edit().putInt("points", total).commit();
		if (callback != null) {
			callback.onPoints(total);
		}
	}
}
