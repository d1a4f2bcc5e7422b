/*
 * Records a voice clip, applies a chosen voice effect, and lets the user play, save or share the
 * result as MP3. The toggle button drives the inner handler, which owns the recorder's start and
 * stop, a per-second clock, a 30-second timeout and a saved flag. Play, save and share each read
 * the effect from getCurrentSoundTouchParam, so all three produce the same sound. Save and share
 * both run the single shared Encoder, stopping any running task first, and report progress through
 * a progress dialog held in one field. The back button checks the saved flag, and onDestroy
 * deletes the temporary recording.
 */
package com.seldetia.voice.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.mnrqmnvavjl.AppConnect;
import android.mnrqmnvavjl.IUpdateListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.seldetia.voice.AdView;
import com.seldetia.voice.Constants;
import com.seldetia.voice.PlayThread;
import com.seldetia.voice.R;
import com.seldetia.voice.encode.Encoder;
import com.seldetia.voice.widget.CustomDialog;
import com.mobclick.android.MobclickAgent;

import java.io.File;

import org.norletra.ExtAudioRecorder;

/**
 * The activity is its own listener for the record toggle and for every clickable view, and onClick
 * tells the views apart by comparing ids.
 */
public class RecorderActivity extends BaseHeadActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ToggleButton recorderToggleButton;
    private ExtAudioRecorder mAudioRecorder;
    private Encoder.SoundTouchParam[] soundTouchParams;
    private TextView modeTextView;
    private String[] modeStrings;
    /**
     * Index into modeStrings and soundTouchParams, from 0 to 4; 4 means the effect is read from
     * the three seek bars.
     */
    private int mCurrentMode = 1;
    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread and may update
     * views directly.
     */
    private RecorderControlHandler mRecorderControlHandler;

    private TextView mRecordTime;
    private Button mPlayRecorder;
    private Button mSaveFile;
    private Button mSharButton;
    private Encoder mEncoder;
    /**
     * Shared by the save and share listeners; each onEncoderStart replaces it with a new dialog.
     */
    private ProgressDialog mSaveProgressDialog;

    /****************** Lifecircle ***********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDefaultReportPolicy(this, 0);
        MobclickAgent.onError(this);
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mLeftButton.setText("分享好友");
        mLeftButton.setOnClickListener(this);
        mTitle.setText(R.string.app_name);
        mRightButton.setText("本地目录");
        mRightButton.setOnClickListener(this);

        mRootLayout.setBackgroundResource(R.drawable.window_bg);
        // The frame is inflated before setupViews because setupViews looks its views up by id.
        View.inflate(this, R.layout.frame_recorder, mRootLayout);
        setupViews();
        Constants.createBaseDir();

        mEncoder = new Encoder();
        mRecorderControlHandler = new RecorderControlHandler();
        initSoundTouchParam();
        // Mode 1 is the startup effect; this call must come after setupViews and
        // initSoundTouchParam, because it uses modeTextView and modeStrings.
        setCurrentMode(1);

        AppConnect.getInstance(this).update(this, new IUpdateListener() {
            public void onUpdateReturned(int updateStatus) {
                switch (updateStatus) {
                case 0: // 检测到新的版本
                    AppConnect.getInstance(getParent()).showUpdateDialog(RecorderActivity.this);
                    break;
                }
            }
        });
        // 加在自己的界面中
        AdView.initAd(this, R.id.adLayout);
    }

    /**
     * The three effect seek bars are enabled only in mode 4. In every other mode the preset from
     * soundTouchParams is used and the bars are greyed out.
     */
    public void setCurrentMode(int newMode) {
        mCurrentMode = newMode;
        modeTextView.setText(modeStrings[mCurrentMode]);
        setSeekBarEnable(R.id.seekBar1, mCurrentMode == 4);
        setSeekBarEnable(R.id.seekBar2, mCurrentMode == 4);
        setSeekBarEnable(R.id.seekBar3, mCurrentMode == 4);
    }

    /**
     * Returns a new parameter object built from the seek bars in mode 4, otherwise the stored
     * preset. Modes 0 and 4 hold null in the array, so mode 0 returns null. Example: in mode 4
     * with every bar at its start position, the result is (0, 0, 0).
     */
    public Encoder.SoundTouchParam getCurrentSoundTouchParam() {
        return mCurrentMode == 4 ? new Encoder.SoundTouchParam(getSeekBarValue(R.id.seekBar1), getSeekBarValue(R.id.seekBar2), getSeekBarValue(R.id.seekBar3))
                : soundTouchParams[mCurrentMode];
    }

    private void initSoundTouchParam() {
        modeStrings = new String[] { "原音", "汤姆猫", "海怪", "萝莉声", "自定义" };
        // The array is sized from the names list, so mode positions chosen in the dialog line up
        // with the presets.
        soundTouchParams = new Encoder.SoundTouchParam[modeStrings.length];
        soundTouchParams[0] = null;
        soundTouchParams[1] = new Encoder.SoundTouchParam(6.0F, 9.0F, 7.0F);
        soundTouchParams[2] = new Encoder.SoundTouchParam(2.0F, -10.0F, 0.0F);
        soundTouchParams[3] = new Encoder.SoundTouchParam(9.0F, 9.0F, 9.0F);
        soundTouchParams[4] = null;
    }

    private void setupViews() {
        recorderToggleButton = (ToggleButton) findViewById(R.id.btnRecorder);
        modeTextView = (TextView) findViewById(R.id.txtMode);
        mRecordTime = (TextView) findViewById(R.id.recordTime);
        mPlayRecorder = (Button) findViewById(R.id.play);
        mSharButton = (Button) findViewById(R.id.share);
        mSaveFile = (Button) findViewById(R.id.save);

        modeTextView.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        recorderToggleButton.setOnCheckedChangeListener(this);
        mPlayRecorder.setOnClickListener(this);
        mSharButton.setOnClickListener(this);
        mSaveFile.setOnClickListener(this);

        // Each bar starts at half its maximum, which getSeekBarValue reads back as 0. So bars 1
        // and 3 span -90 to 90 and bar 2 spans -60 to 60.
        initSeekBar(R.id.seekBar1, 180, 90);
        initSeekBar(R.id.seekBar2, 120, 60);
        initSeekBar(R.id.seekBar3, 180, 90);

        setSeekBarEnable(R.id.seekBar1, false);
        setSeekBarEnable(R.id.seekBar2, false);
        setSeekBarEnable(R.id.seekBar3, false);

        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        SeekBar volumeBar = (SeekBar) findViewById(R.id.seekBar4);
        // Dragging the volume bar sets the music stream volume directly. That is the stream the
        // activity tied to the hardware volume keys in onCreate.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        // The maximum is set before the progress, so the current system volume is not clamped by
        // the bar's default maximum.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void initSeekBar(int id, int max, int value) {
        SeekBar seekBar = (SeekBar) findViewById(id);
        seekBar.setMax(max);
        seekBar.setProgress(value);
    }

    private int getSeekBarValue(int id) {
        SeekBar seekBar = (SeekBar) findViewById(id);
        int max = seekBar.getMax();
        // Centres the raw progress on zero. Example: bar 2 has max 120, so progress 30 gives 30 -
        // 60 = -30.
        return seekBar.getProgress() - max / 2;
    }

    private void setSeekBarEnable(int id, boolean enable) {
        findViewById(id).setEnabled(enable);
    }

    /****************** UI Binding ***********************/

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the toggle starts recording and unchecking stops it. The timeout message and
        // onResume also stop recording by unchecking it.
        if (isChecked) {
            mRecorderControlHandler.onStartRecording();
        } else {
            mRecorderControlHandler.onStopRecording();
        }
    }

    public void onClick(View view) {
        if (view.getId() == mPlayRecorder.getId()) {
            playRecorderFile(RecorderActivity.this, Constants.getRecordFile());
        } else if (view.getId() == mSaveFile.getId()) {
            showSaveMP3Dlg();
        } else if (view.getId() == mRightButton.getId()) {
            LocalVoiceActivity.launch(this);
        } else if (view.getId() == mSharButton.getId()) {
            // Sharing needs an existing recording, checked through Constants before any encoding
            // begins.
            if (!Constants.haveRecordVoice()) {
                showToast("您还没有录音,请录音后在分享");
            } else {
                shareVoice();
            }
        } else if (view.getId() == modeTextView.getId()) {
            showModeSelectDlg();
        } else if (view.getId() == mLeftButton.getId()) {
            shareFriends(this, "软件分享", "最近发现一款很恶搞的应用，能把声音转换成各种声音，推荐你也试试。下载地址："
                    + AppConnect.getInstance(this).getAppLink());
        }
    }

    public static void shareFriends(Context context, String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // NEW_TASK lets this static helper start the chooser from any Context, not only from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    private void showModeSelectDlg() {
        CustomDialog.Builder modeDlgBuilder = new CustomDialog.Builder(this);
        modeDlgBuilder.setTitle("请选择音效");
        modeDlgBuilder.setItems(modeStrings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // The item position is used directly as the mode index, so the list order must
                // match soundTouchParams.
                setCurrentMode(position);
            }
        });
        modeDlgBuilder.show();
    }

    private void showSaveMP3Dlg() {
        // The SD card is checked before the recording, so with no card the user sees only the card
        // message.
        if (!Constants.haveSDCard()) {
            showToast("没有找到SD卡");
        } else if (!Constants.haveRecordVoice()) {
            showToast("您还没有录音,请录音后在保存");
        } else {
            final Dialog dialogIOS = new Dialog(this, R.style.Dialog);
            View viewContent = View.inflate(this, R.layout.dlg_save_mp3, null);
            ((TextView) viewContent.findViewById(R.id.title)).setText("恭喜您！");
            ((TextView) viewContent.findViewById(R.id.message)).setText("您的声音文件已经成功录制！你还可以给文件命名一个好听的名称：");
            final EditText editText = ((EditText) viewContent.findViewById(R.id.editText));
            TextView positiveText = ((TextView) viewContent.findViewById(R.id.positiveText));
            positiveText.setText("保存");
            positiveText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String saveNameString = editText.getText().toString();
                    // An empty name, or a name whose MP3 already exists, shows a toast and keeps
                    // the dialog open so the user can edit the name.
                    if (TextUtils.isEmpty(saveNameString)) {
                        showToast("文件名不能为空");
                    } else {
                        File saveFile = new File("/sdcard/com.seldetia.voice/voices", saveNameString + ".mp3");
                        if (saveFile.exists()) {
                            showToast("文件名已经存在");
                        } else {
                            // The naming dialog is dismissed before encoding starts, so the save
                            // progress dialog is not covered by it.
                            dialogIOS.dismiss();
                            saveMP3(Constants.getRecordFile(), saveFile);
                        }
                    }
                }
            });
            viewContent.findViewById(R.id.neutralText).setVisibility(View.GONE);
            TextView negativeText = ((TextView) viewContent.findViewById(R.id.negativeText));
            negativeText.setText("取消");
            negativeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialogIOS.dismiss();
                }
            });

            // 设置dialogIOS的内容视图
            dialogIOS.setContentView(viewContent);
            dialogIOS.show();
        }
    }

    /**
     * 分享一段录音
     */
    private void shareVoice() {
        // The one Encoder runs only one task at a time, so any running save or share is stopped
        // before the new task starts.
        if (mEncoder.isEncoding()) {
            mEncoder.stopEncoderTask();
        }
        // Encodes the raw recording into the share MP3 file, using the effect selected when
        // sharing begins.
        mEncoder.startEncoderTask(Constants.getRecordFile(), Constants.getLoveMP3File(), getCurrentSoundTouchParam(), new Encoder.OnEncoderListener() {
            public void onEncoderStart() {
                mSaveProgressDialog = new ProgressDialog(RecorderActivity.this);
                mSaveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mSaveProgressDialog.setCancelable(false);
                mSaveProgressDialog.setTitle("上传进度");
                mSaveProgressDialog.setMessage("正在编码，请稍候...");
                mSaveProgressDialog.setMax(100);
                mSaveProgressDialog.setProgress(0);
                mSaveProgressDialog.show();
            }

            public void onEncoding(int encoderProgress) {
                if (encoderProgress == 100) {
                    // A report of 100 is held at 99 and the message changes, so the bar does not
                    // show complete before the share step runs.
                    encoderProgress = 99;
                    mSaveProgressDialog.setMessage("正在上传，请稍候...");
                }
                mSaveProgressDialog.setProgress(encoderProgress);
            }

            public void onAsyncEncoderComplited() {
            }

            public void onEncoderEnd(boolean isSuccess) {
                if (isSuccess) {
                    // On success the dialog is passed on to shareLocalFile instead of being
                    // dismissed here. On failure it is dismissed at once.
                    shareLocalFile(Constants.getLoveMP3File(), mSaveProgressDialog);
                } else {
                    mSaveProgressDialog.dismiss();
                    showToast("分享失败");
                }
            }
        });
    }

    /**
     * 保存录音
     */
    private void saveMP3(File source, File target) {
        if (mEncoder.isEncoding()) {
            mEncoder.stopEncoderTask();
        }
        mEncoder.startEncoderTask(source, target, getCurrentSoundTouchParam(), saveListener);
    }

    /**
     * This is created as a field when the activity is constructed. It is used only by saveMP3.
     */
    private Encoder.OnEncoderListener saveListener = new Encoder.OnEncoderListener() {
        public void onEncoderStart() {
            mSaveProgressDialog = new ProgressDialog(RecorderActivity.this);
            mSaveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mSaveProgressDialog.setCancelable(false);
            mSaveProgressDialog.setTitle("保存进度");
            mSaveProgressDialog.setMessage("正在保存，请稍候...");
            mSaveProgressDialog.setMax(100);
            mSaveProgressDialog.setProgress(0);
            mSaveProgressDialog.show();
        }

        public void onEncoding(int encoderProgress) {
            mSaveProgressDialog.setProgress(encoderProgress);
        }

        public void onAsyncEncoderComplited() {
        }

        public void onEncoderEnd(boolean isSuccess) {
            mSaveProgressDialog.cancel();
            if (isSuccess) {
                showToast("保存成功，您可以在右上角的本地目录中管理录音文件");
                // Only a successful save clears the unsaved state; sharing does not, so the back
                // button still asks after a share.
                mRecorderControlHandler.setSave();
            } else {
                showToast("保存录音文件失败");
            }
        }
    };

    /**
     * 播放录音
     */
    private void playRecorderFile(Context context, File file) {
        // The same effect as save and share is applied, so playback previews what the MP3 will
        // sound like.
        PlayThread playThread = new PlayThread(file, getCurrentSoundTouchParam());
        playThread.startPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the toggle each time the activity resumes. If it was checked, this stops the
        // recording through onCheckedChanged.
        recorderToggleButton.setChecked(false);
    }

    /**
     * 未保存时显示提示，已保存直接退出
     */
    @Override
    public void onBackPressed() {
        // The flag starts as true, so the back button exits without a prompt before anything is
        // recorded.
        if (mRecorderControlHandler.isSaved()) {
            super.onBackPressed();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("退出提示");
            builder.setMessage("本次录音内容还未保存，是否需要现在保存?");
            builder.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The prompt is dismissed before the save dialog opens; the activity stays
                    // open until the user leaves again.
                    showSaveMP3Dlg();
                }
            });
            builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * 释放数据，删除缓存文件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording's clock and timeout go with the screen.
        mRecorderControlHandler.removeCallbacksAndMessages(null);
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
        }
        // The raw recording is removed even when it was never saved, so unsaved audio does not
        // last beyond this screen.
        Constants.getRecordFile().delete();
        // Both arguments are durations in milliseconds: 172,800,000 (two days) and 3,600,000 (one
        // hour). Both fit in an int.
        AppConnect.getInstance(this).getPushAd(1000 * 60 * 60 * 24 * 2, 1000 * 60 * 60);
    }

    /****************** Recorder ***********************/

    class RecorderControlHandler extends Handler {
        /**
         * Elapsed recording seconds, shown by setTime and advanced by each clock message.
         */
        private int time;
        /**
         * False from a recording's stop until a successful save.
         */
        private boolean isSave = true;
        public static final int MSG_TIMEOUT = 1, MSG_CLOCK = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On timeout the toggle is unchecked, which runs onStopRecording through
            // onCheckedChanged. That stop also removes the pending clock messages.
            if (msg.what == MSG_TIMEOUT) {
                showToast("录超出时间限制，自动结束录音");
                recorderToggleButton.setChecked(false);
            } else if (msg.what == MSG_CLOCK) {
                // Each clock message schedules the next one before counting, so the chain keeps
                // ticking every second until it is removed.
                sendEmptyMessageDelayed(MSG_CLOCK, 1000);
                setTime(time + 1);
            }
        }

        public void setTime(int time) {
            this.time = time;
            // Formats seconds as minutes and seconds. Example: 75 gives 75 / 60 = 1 and 75 % 60 =
            // 15, shown as "01:15".
            mRecordTime.setText(String.format("%02d:%02d", time / 60, time % 60));
        }

        private void onStartRecording() {
            // Any earlier recorder is released before a new one writes to the same record file.
            if (mAudioRecorder != null) {
                mAudioRecorder.release();
            }
            mAudioRecorder = ExtAudioRecorder.getInstanse(false);
            mAudioRecorder.setOutputFile(Constants.getRecordFile().getPath());
            mAudioRecorder.prepare();
            mAudioRecorder.start();
            // Play stays disabled while recording, so the file being written cannot be played.
            mPlayRecorder.setEnabled(false);
            // Old messages are removed before new ones are queued, so a restart never leaves two
            // clocks or two timeouts running.
            removeMessages(MSG_TIMEOUT);
            // This ends the recording 30,000 ms (30 seconds) after it starts.
            sendEmptyMessageDelayed(MSG_TIMEOUT, 30000L);
            removeMessages(MSG_CLOCK);
            sendEmptyMessageDelayed(MSG_CLOCK, 1000);
            setTime(0);
        }

        private void onStopRecording() {
            mAudioRecorder.stop();
            // A finished recording counts as unsaved until saveListener reports success.
            isSave = false;
            mPlayRecorder.setEnabled(true);
            removeMessages(MSG_TIMEOUT);
            removeMessages(MSG_CLOCK);
            // The display returns to 00:00 after each stop.
            setTime(0);
        }

        public void setSave() {
            isSave = true;
        }

        public boolean isSaved() {
            return isSave;
        }
    }
}
