/*
 * Lists the names of sign-in apps in a plain list inside the offer layout. onCreate sets the
 * layout and adapter and then calls reload, which refills the adapter from the ad manager's
 * sign-in apps and hides the loading bar.
 */
package android.offerwall.appoffer;

import android.app.Activity;
import android.offerwall.AppConnect;
import android.offerwall.SignInApp;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 签到页面：列出可签到的应用。
 */
final class SignInPage extends BasePage {

	/**
	 * 可签到应用的名字。
	 */
	ArrayAdapter<String> adapter;

	SignInPage(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate() {
		setContentView(getResId("android_ad_appoffer_layout", "layout"));
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		((ListView) findView("appList")).setAdapter(adapter);
		reload();
	}

	/**
	 * 重新读取可签到的应用。
	 */
	void reload() {
		// Clearing first means repeated reloads replace the names instead of adding duplicates.
		adapter.clear();
		for (Object item : AppConnect.getInstance(activity).getAdManager(activity).getSignInApps()) {
			adapter.add(((SignInApp) item).name);
		}
		findView("loadingBar").setVisibility(View.GONE);
	}
}
