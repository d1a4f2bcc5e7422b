/*
 * Gives screens a shared header layout with left and right buttons and a title, a root view group
 * for their own content, a short toast, and upload-then-share of a local sound file. The fields
 * are set in onCreate, so subclasses must call super.onCreate before using them.
 */
package com.seldetia.voice.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seldetia.voice.R;
import com.seldetia.voice.task.UploadTask;

import java.io.File;

/**
 * 带标题栏的基础界面：左按钮、标题、右按钮，子界面填充到 mRootLayout 中。
 */
public class BaseHeadActivity extends Activity {
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    protected ViewGroup mRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basehead);
        mLeftButton = (Button) findViewById(R.id.left);
        mRightButton = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mRootLayout = (ViewGroup) findViewById(R.id.rootLayout);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 上传本地声音文件，成功后分享服务器返回的链接；dialog 为 null 时由 UploadTask 自建进度框
     */
    public void shareLocalFile(File file, ProgressDialog dialog) {
        UploadTask task = new UploadTask(this, file, dialog);
        // The listener is set before execute so that it is in place when the upload finishes.
        task.setOnUploadListener(new UploadTask.OnUploadListener() {
            public void onUploadComplited(boolean success, String url) {
                // On success the text sent out ends with the URL the server returned; on failure
                // only a toast is shown.
                if (success) {
                    RecorderActivity.shareFriends(BaseHeadActivity.this, "声音分享", "我用变声器录了一段声音，快来听听：" + url);
                } else {
                    showToast("分享失败，请检查网络");
                }
            }
        });
        // execute returns at once; the result arrives later in onUploadComplited.
        task.execute();
    }
}
