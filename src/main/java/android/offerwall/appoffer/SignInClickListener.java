/*
 * Handles the sign-in button on a sign-in app row. If the app launches, it stamps the sign-in
 * date, raises the count, saves the app, redraws the row, awards 2 points and refreshes the total.
 */
package android.offerwall.appoffer;

import android.offerwall.AppConnect;
import android.offerwall.Tools;
import android.view.View;

import java.sql.Date;

final class SignInClickListener implements View.OnClickListener{

	private OfferItemView owner;
	
	SignInClickListener(OfferItemView a){
		this.owner = a;
	}
	
	@Override
	public void onClick(View v) {
		// The sign-in only counts when the launch succeeds. A failed launch changes no state and
		// only shows a message.
		if(Tools.startActivitySafe(owner.getContext(), owner.app.packageName)){
			/**
			 * 签到成功。
			 */
			owner.app.lastSignInDate = new Date(System.currentTimeMillis());
			owner.app.signInCount++;
			AppConnect.getInstance(owner.page.activity)
			.getAdManager(owner.page.activity)
			.updateSignInApp(owner.app);
			owner.bind(owner.position, owner.app);
			PointHelper.getInstanse(owner.page.activity).awardPoints("sign", 2, null);
			
			owner.page.refreshPoints();
			owner.page.showMessage("签到成功，获得2积分");
		}else{
			owner.page.showMessage("未能找到该应用，签到失败！");
		}
	}
	
}
