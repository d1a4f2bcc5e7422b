/*
 * A row model for OfferAdapter. The type chooses the row kind, and the value holds the matching
 * title string, SignInApp or AdInfo.
 */
package android.offerwall.appoffer;

final class ListItem
{
	/**
	 * 0 签到任务标题<br/>
	 * 1 签到应用<br/>
	 * 2 主线任务标题<br/>
	 * 3 广告<br/>
	 */
	public int type;
	public Object value;
	
	private AppOfferPage owner;
	ListItem(AppOfferPage owner){
		this.owner = owner;
	}
}
