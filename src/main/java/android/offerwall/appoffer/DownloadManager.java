/*
 * Keeps one manager per application context. It owns the notification manager and a map from
 * download URL to running DownloadTask; tasks add and remove themselves, and rows read the map to
 * label their buttons. Static helpers map an ad to its package file on external storage and turn
 * server-relative paths into URLs.
 */
package android.offerwall.appoffer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.offerwall.AdInfo;
import android.os.Build;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理：正在下载的任务（下载地址 -> 任务）和下载通知。
 * 安装包存到 /sdcard/download/<包名>.apk。
 */
final class DownloadManager {

	/**
	 * 下载通知的频道。
	 */
	static final String CHANNEL = "offerwall_download";

	private static DownloadManager instance;

	final Context context;
	final NotificationManager notificationManager;
	private final Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();

	private DownloadManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8.0 (O) on, and there a notification must
		// name one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
	}

	static synchronized DownloadManager getInstanse(Context context) {
		Context app = context.getApplicationContext();
		// A different application context, such as a new test application, gets a fresh manager
		// with an empty task map.
		if (instance == null || instance.context != app) {
			instance = new DownloadManager(app);
		}
		return instance;
	}

	/**
	 * 广告服务器上的地址：相对地址按系统属性 offerwall.server 解析。
	 */
	static URL resolve(String url) throws MalformedURLException {
		// A relative path such as "/offers.json" replaces the base URL's path; an absolute URL in
		// url replaces the base entirely, and with the property unset a built-in base is used.
		return new URL(new URL(System.getProperty("offerwall.server", "http://127.0.0.1:8080")), url);
	}

	/**
	 * 该广告的安装包文件。
	 */
	static File getFile(AdInfo info) {
		// For a package named a.b the file is /sdcard/download/a.b.apk, so one ad always maps to
		// the same file.
		return new File("/sdcard/download", info.packageName + ".apk");
	}

	Map<String, DownloadTask> getTaskMap() {
		return taskMap;
	}

	/**
	 * 开始下载该广告的安装包，已在下载时不重复下载。
	 */
	void download(AdInfo info, DownloadListener listener) {
		// AsyncTask.execute runs onPreExecute on the calling thread before returning, and that is
		// where the task enters the map, so a second call right after the first already sees it.
		if (!taskMap.containsKey(info.downloadUrl)) {
			new DownloadTask(this, info, listener).execute();
		}
	}
}
