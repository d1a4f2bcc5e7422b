/*
 * Deletes the package file shown in the install dialog, then asks the activity to redraw the list
 * so the rows match what is on disk.
 */
package android.offerwall.appoffer;

import android.content.DialogInterface;

/**
 * 删除安装包，并刷新列表。
 */
final class DeleteClickListener implements DialogInterface.OnClickListener {

	private final InstallDialogRunnable owner;

	DeleteClickListener(InstallDialogRunnable runnable) {
		this.owner = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.file.delete();
		owner.activity.onDataChanged();
	}
}
