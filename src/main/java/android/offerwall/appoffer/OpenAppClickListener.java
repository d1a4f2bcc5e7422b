/*
 * Opens the installed app whose package name belongs to the owning row's SignInApp.
 */
package android.offerwall.appoffer;

import android.offerwall.Tools;
import android.view.View;

final class OpenAppClickListener implements View.OnClickListener{

private OfferItemView owner;
	
	OpenAppClickListener(OfferItemView a){
		this.owner = a;
	}
	
	@Override
	public void onClick(View v) {
		Tools.startActivitySafe(owner.getContext(), owner.app.packageName);
	}
	
}
