/*
 * Dismisses the install dialog when its cancel button is pressed and leaves the downloaded package
 * file in place.
 */
package android.offerwall.appoffer;

import android.content.DialogInterface;

/**
 * 取消：关闭对话框。
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	private final InstallDialogRunnable owner;

	CancelDialogListener(InstallDialogRunnable runnable) {
		this.owner = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
