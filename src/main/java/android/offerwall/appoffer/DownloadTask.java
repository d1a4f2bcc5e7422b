/*
 * Downloads one ad's package as an AsyncTask. Before the work starts, on the main thread, it
 * enters the manager's task map, posts a progress notification and starts a RefreshHandler. In the
 * background it copies the URL's stream to the ad's file. Afterwards it leaves the map, redraws
 * the rows, and either hands the file to the listener or posts a failure notice.
 */
package android.offerwall.appoffer;

import android.app.Notification;
import android.offerwall.AdInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载一个广告的安装包，开始和结束时更新通知；结束时重绘列表，成功后通知监听者文件已就绪。
 */
final class DownloadTask extends AsyncTask<Void, Void, File> {

	final DownloadManager manager;
	final AdInfo info;
	/**
	 * The last notification built by showNotification, which NotifyRunnable reads when it posts.
	 */
	Notification notification;
	private final DownloadListener listener;

	DownloadTask(DownloadManager manager, AdInfo info, DownloadListener listener) {
		this.manager = manager;
		this.info = info;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// Entering the map first lets the RefreshHandler started below see the task and keep
		// ticking, and makes manager.download skip a second task for the same URL.
		manager.getTaskMap().put(info.downloadUrl, this);
		showNotification("正在下载", android.R.drawable.stat_sys_download);
		new RefreshHandler(this, listener).sendEmptyMessage(0);
	}

	@Override
	protected File doInBackground(Void... params) {
		// Uses the same path that AdItemView checks, so a file left here makes later clicks go
		// straight to the install prompt.
		File file = DownloadManager.getFile(info);
		try {
			// Creates the download folder if it is not there yet, so the FileOutputStream can be
			// opened.
			file.getParentFile().mkdirs();
			InputStream in = DownloadManager.resolve(info.downloadUrl).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the copy.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			// A partial file would later be taken for a finished one.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// Leaving the map ends the RefreshHandler's ticks at its next check and lets the rows read
		// "下载" again.
		manager.getTaskMap().remove(info.downloadUrl);
		// The rows read their state from the task map: redraw them now that this task has left it.
		((CommonAOActivity) listener).onDataChanged();
		if (file != null) {
			showNotification("下载完成", android.R.drawable.stat_sys_download_done);
			listener.onFileReady(this, file);
		} else {
			showNotification("下载失败", android.R.drawable.stat_sys_download_done);
		}
	}

	/**
	 * From Android O on the builder must be given the manager's channel; older versions take no
	 * channel.
	 */
	private void showNotification(String text, int icon) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(manager.context, DownloadManager.CHANNEL)
				: new Notification.Builder(manager.context);
		notification = builder.setSmallIcon(icon)
				.setContentTitle(info.name)
				.setContentText(text)
				.build();
		// NotifyRunnable reads the notification field, so it runs only after the field is set
		// above.
		new NotifyRunnable(this).run();
	}
}
