/*
 * Fetches /offers.json from the ad server in the background and saves it as the app's private file
 * offers.json. On the main thread it then asks the page to load the offers from it, or shows the
 * retry dialog. A null body or any IOException counts as failure.
 */
package android.offerwall.appoffer;

import android.content.Context;
import android.offerwall.Tools;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 从广告服务器取应用列表，存为 offers.json，然后加载列表；失败时显示重试对话框。
 */
final class LoadAppsTask extends AsyncTask<Void, Void, Boolean> {

	private final AppOfferPage page;

	LoadAppsTask(AppOfferPage page) {
		this.page = page;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String json = Tools.toString(DownloadManager.resolve("/offers.json").openStream());
			if (json == null) {
				return Boolean.FALSE;
			}
			// MODE_PRIVATE replaces any earlier copy, so the page always loads the latest fetched
			// list.
			OutputStream out = page.activity.openFileOutput("offers.json", Context.MODE_PRIVATE);
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
			return Boolean.TRUE;
		} catch (IOException e) {
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok.booleanValue()) {
			page.loadOffers();
		} else {
			AppOfferPage.showRetryDialog(page);
		}
	}
}
