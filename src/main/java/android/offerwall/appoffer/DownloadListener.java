/*
 * A download callback that, beyond the refresh events it inherits, is told when a task's file is
 * ready on disk.
 */
package android.offerwall.appoffer;

import java.io.File;

interface DownloadListener extends RefreshHandler.IRefreshListener
{
	void onFileReady(DownloadTask item, File f);
}
