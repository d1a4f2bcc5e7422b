/*
 * Opens the dialog's file with an ACTION_VIEW intent typed as an Android package archive, which
 * hands it to the installer. FLAG_ACTIVITY_NEW_TASK starts that activity in its own task.
 */
package android.offerwall.appoffer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 直接安装：打开安装包。
 */
final class InstallClickListener implements DialogInterface.OnClickListener {

	private final InstallDialogRunnable owner;

	InstallClickListener(InstallDialogRunnable runnable) {
		this.owner = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(owner.file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.activity.startActivity(intent);
	}
}
