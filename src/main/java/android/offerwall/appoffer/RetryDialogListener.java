/*
 * Starts the app list loading again through the page when its dialog button is pressed.
 */
package android.offerwall.appoffer;

import android.content.DialogInterface;

/**
 * 重试：重新加载应用列表。
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

	private final AppOfferPage owner;

	RetryDialogListener(AppOfferPage page) {
		this.owner = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.loadApps();
	}
}
