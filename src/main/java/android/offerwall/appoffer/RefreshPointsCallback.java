/*
 * Shows the received point balance and hides the loading bar, so loading ends when the balance
 * arrives.
 */
package android.offerwall.appoffer;

import android.view.View;

/**
 * 列表加载完成后显示积分余额，并隐藏加载等待条。
 */
final class RefreshPointsCallback implements PointHelper.Callback {

	private final AppOfferPage owner;

	RefreshPointsCallback(AppOfferPage page) {
		this.owner = page;
	}

	@Override
	public void onPoints(int points) {
		owner.pointsText.setText(String.valueOf(points));
		owner.loadingBar.setVisibility(View.GONE);
	}
}
