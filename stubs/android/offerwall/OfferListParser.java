// Stand-in for the ad network's SDK core (the offer list parser): only what the app's code calls.
package android.offerwall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the offer list: {"offers":[{"name":..,"package":..,"points":5,"url":"/offer-five.apk"}]}.
 */
public final class OfferListParser {

	/** The parsed AdInfo objects. */
	public List adList;

	public void parse(String json) {
		adList = new ArrayList();
		try {
			JSONArray offers = new JSONObject(json).getJSONArray("offers");
			for (int i = 0; i < offers.length(); i++) {
				JSONObject offer = offers.getJSONObject(i);
				AdInfo info = new AdInfo();
				info.name = offer.getString("name");
				info.packageName = offer.getString("package");
				info.point = Integer.valueOf(offer.getInt("points"));
				info.downloadUrl = offer.getString("url");
				adList.add(info);
			}
		} catch (JSONException e) {
		}
	}
}
