/*
 * Holds the host Activity for a page and gives it helpers that look layouts, ids and drawables up
 * by name at run time, plus a toast and an installed-app check. The empty lifecycle methods are
 * hooks that the host activity forwards to and that subclasses override.
 */
package android.offerwall.appoffer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.offerwall.AdInfo;
import android.view.View;
import android.widget.Toast;

/**
 * 页面基类：资源按名字查找，生命周期由宿主 Activity 转发。
 */
abstract class BasePage {

	final Activity activity;

	BasePage(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 按名字和类型（layout、id、drawable）取资源 ID。
	 */
	final int getResId(String name, String type) {
		// getIdentifier answers 0 when no resource of that name and type exists in the app's
		// package.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	final void setContentView(int layoutId) {
		activity.setContentView(layoutId);
	}

	final View findView(String idName) {
		return activity.findViewById(getResId(idName, "id"));
	}

	final void showMessage(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 已安装的应用不再推荐。
	 */
	final boolean shouldShow(AdInfo info) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, so an
		// installed package gives false and a missing one gives true.
		try {
			activity.getPackageManager().getPackageInfo(info.packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDataChanged() {
	}

	public void onRefresh() {
	}
}
