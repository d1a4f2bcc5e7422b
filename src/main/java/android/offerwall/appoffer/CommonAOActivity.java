/*
 * Hosts an AppOfferPage, forwarding lifecycle, redraw and refresh calls to it, and as
 * DownloadListener receives finished downloads. onFileReady hands the file to an install prompt
 * through runOnUiThread, which runs it at once when already on the main thread.
 */
package android.offerwall.appoffer;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

/**
 * 应用推荐页面的宿主 Activity，也是下载的监听者：文件下载完成后询问是否安装。
 */
public class CommonAOActivity extends Activity implements DownloadListener {

	private AppOfferPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page is created here, before onResume or onPause can forward to it.
		page = new AppOfferPage(this);
		page.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		page.onPause();
	}

	/**
	 * 重绘列表，各行按下载任务更新状态。
	 */
	void onDataChanged() {
		page.onDataChanged();
	}

	@Override
	public void onRefresh() {
		page.onRefresh();
	}

	@Override
	public void onFileReady(DownloadTask item, File f) {
		runOnUiThread(new InstallDialogRunnable(this, item, f));
	}
}
