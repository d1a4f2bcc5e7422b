/*
 * Reloads the sign-in page when the dialog button it is attached to is pressed.
 */
package android.offerwall.appoffer;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener {
	
	private SignInPage owner;
	RefreshDialogListener(final SignInPage page){
		this.owner = page;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.reload();
	}

}
