/*
 * Shows one ad as a list row and turns a click into either a download or an install prompt. bind
 * stores the AdInfo, fills the name and points, and calls refreshState, which labels the button by
 * whether DownloadManager's task map holds the ad's download URL. A click on the row or the button
 * checks the ad's package file: if it exists, InstallDialogRunnable runs on it at once; otherwise
 * the manager starts a download that reports to the page's activity.
 */
package android.offerwall.appoffer;

import android.content.Context;
import android.offerwall.AdInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 广告一行：名字、积分和下载按钮。tag 为下载地址（下载任务表的键）。
 * 点击该行或按钮下载；安装包已存在时直接询问安装。
 */
final class AdItemView extends FrameLayout implements View.OnClickListener {

	private final AppOfferPage page;
	private AdInfo info;

	private final TextView nameText;
	private final TextView memoText;
	private final Button downloadButton;

	AdItemView(AppOfferPage page, Context context) {
		super(context);
		this.page = page;
		// The layout is inflated straight into this FrameLayout, so the ids below are looked up
		// inside the row.
		LayoutInflater.from(context).inflate(page.getResId("android_ad_appoffer_item", "layout"), this);
		nameText = (TextView) findViewById(page.getResId("android_ad_txtName", "id"));
		memoText = (TextView) findViewById(page.getResId("android_ad_txtMemo", "id"));
		downloadButton = (Button) findViewById(page.getResId("android_ad_btnDownload", "id"));
		downloadButton.setOnClickListener(this);
		setOnClickListener(this);
	}

	void bind(int position, AdInfo info) {
		this.info = info;
		setTag(info.downloadUrl);
		nameText.setText(info.name);
		// For an ad worth 5 points, the memo reads "+5积分".
		memoText.setText("+" + info.point + "积分");
		refreshState();
	}

	/**
	 * 按下载任务更新按钮文字。
	 */
	void refreshState() {
		// info is set only by bind, so this must not run before the first bind.
		boolean running = DownloadManager.getInstanse(getContext()).getTaskMap().containsKey(info.downloadUrl);
		downloadButton.setText(running ? "下载中" : "下载");
	}

	@Override
	public void onClick(View v) {
		DownloadManager manager = DownloadManager.getInstanse(getContext());
		// The host activity must implement DownloadListener and be a CommonAOActivity, or these
		// casts throw.
		DownloadListener listener = (DownloadListener) page.activity;
		File file = DownloadManager.getFile(info);
		if (file.exists()) {
			new InstallDialogRunnable((CommonAOActivity) page.activity,
					new DownloadTask(manager, info, listener), file).run();
		} else {
			// The manager ignores the call while a task for this URL is in its map, so repeated
			// taps start only one download.
			manager.download(info, listener);
		}
	}
}
