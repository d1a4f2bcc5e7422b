/*
 * Writes a received point balance as decimal text into the page's points view.
 */
package android.offerwall.appoffer;

/**
 * 显示积分余额。
 */
final class PointsCallback implements PointHelper.Callback {

	private final AppOfferPage owner;

	PointsCallback(AppOfferPage page) {
		this.owner = page;
	}

	@Override
	public void onPoints(int points) {
		owner.pointsText.setText(String.valueOf(points));
	}
}
