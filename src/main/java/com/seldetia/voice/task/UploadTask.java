/*
 * Uploads one local file off the main thread and reports the outcome to an optional listener, with
 * a modal spinner shown while it runs. onPreExecute shows the dialog, doInBackground passes the
 * file's path to AudioUpload, and onPostExecute dismisses the dialog and hands the returned string
 * to the listener as the URL.
 */
package com.seldetia.voice.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seldetia.voice.upload.AudioUpload;

import java.io.File;

public class UploadTask extends AsyncTask<Void, Void, String>{

	/**
	 * Called on the UI thread once the upload returns; success is true exactly when url is neither
	 * null nor empty.
	 */
	public interface OnUploadListener{
		void onUploadComplited(boolean success, String url);
	}
	
	private ProgressDialog progressDialog;
	private File localFile;
	private OnUploadListener mOnUploadListener;
	
	public UploadTask(Activity activity, File localFile){
		this(activity, localFile,null);
	}
	
	/**
	 * With a null dialog, a spinner that Back cannot cancel is built here; otherwise the caller's
	 * dialog is reused, and this task both shows and dismisses it.
	 */
	public UploadTask(Activity activity, File localFile,ProgressDialog dialog){
		this.localFile = localFile;
		if (dialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
			progressDialog.setCancelable(false);//设置是否可以通过点击Back键取消
			progressDialog.setMessage("正在上传，请稍后...");
		}else {
			progressDialog = dialog;
		}
	}
	
	public OnUploadListener getOnUploadListener() {
		return mOnUploadListener;
	}
	
	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.mOnUploadListener = onUploadListener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		return new AudioUpload().uploadAudio(localFile.getPath());
	}
	
	
	@Override
	protected void onPostExecute(String url) {
		super.onPostExecute(url);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (mOnUploadListener != null) {
			mOnUploadListener.onUploadComplited(!TextUtils.isEmpty(url), url);
		}
	}
}
