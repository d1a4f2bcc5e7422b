/*
 * Handles giving up in the retry dialog by hiding the page's loading bar, without starting another
 * list load.
 */
package android.offerwall.appoffer;

import android.content.DialogInterface;
import android.view.View;

/**
 * 放弃重试：不再等待列表，隐藏加载等待条。
 */
final class CancelRetryListener implements DialogInterface.OnClickListener {

	private final AppOfferPage owner;

	CancelRetryListener(AppOfferPage page) {
		this.owner = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.loadingBar.setVisibility(View.GONE);
	}
}
