/*
 * Ticks the listener on the main looper once a second for as long as its task is in the manager's
 * task map. The task sends the first message when it starts, and the chain ends at the first tick
 * after the task leaves the map.
 */
package android.offerwall.appoffer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载进行时每秒通知监听者刷新一次。
 */
final class RefreshHandler extends Handler {

	/**
	 * 刷新下载状态。
	 */
	interface IRefreshListener {
		void onRefresh();
	}

	private final DownloadTask task;
	private final IRefreshListener listener;

	RefreshHandler(DownloadTask task, IRefreshListener listener) {
		// Bound to the main looper, so onRefresh always runs on the UI thread whoever sends.
		super(Looper.getMainLooper());
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (task.manager.getTaskMap().containsValue(task)) {
			listener.onRefresh();
			sendEmptyMessageDelayed(0, 1000);
		}
	}
}
