/*
 * Shows a dialog for an installer file that already exists, offering to install it, delete it, or
 * cancel. Each button listener is given this runnable, so it reaches the activity, task and file
 * through the fields below.
 */
package android.offerwall.appoffer;

import android.app.AlertDialog;

import java.io.File;

final class InstallDialogRunnable implements Runnable{

	final CommonAOActivity activity;
	final DownloadTask item;
	final File file;
	
	InstallDialogRunnable(CommonAOActivity act, DownloadTask task, File f){
		this.activity = act;
		this.item = task;
		this.file = f;
	}
	
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage("该程序安装文件已存在于/sdcard/download/目录下，您可以直接安装或删除安装包！");
		builder.setPositiveButton("直接安装", new InstallClickListener(this));
		builder.setNeutralButton("删除安装包",new DeleteClickListener(this));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.show();  
	}

}
