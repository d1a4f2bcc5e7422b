/*
 * Finishes the page's host activity when the back button is clicked, which closes the offer page.
 */
package android.offerwall.appoffer;

import android.view.View;

/**
 * 返回按钮：关闭页面。
 */
final class BackClickListener implements View.OnClickListener {

	private final AppOfferPage owner;

	BackClickListener(AppOfferPage page) {
		this.owner = page;
	}

	@Override
	public void onClick(View v) {
		owner.activity.finish();
	}
}
