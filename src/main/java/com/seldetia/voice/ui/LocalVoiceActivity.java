/*
 * Lists the .mp3 recordings in a fixed folder, plays one on tap, deletes selected ones in batch
 * mode, and assigns a file as a contact, alarm, incoming-call or notification ringtone.
 * ScannerTask scans on a background thread and feeds items one at a time into VoiceAdapter, whose
 * ItemView rows read mBatchMode and each Item's selected flag when bound. A data-set observer
 * keeps the delete button's count in step with the selections. One MediaPlayer is reused for every
 * track and released in onDestroy. The contact ringtone flow keeps the path in mCustomRingtone,
 * opens the contact picker, and writes the path in onActivityResult.
 */
package com.seldetia.voice.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetia.voice.AdView;
import com.seldetia.voice.R;
import com.seldetia.voice.task.WeakAsyncTask;
import com.seldetia.voice.widget.CustomDialog;
import com.seldetia.widget.list.EmptyListView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class LocalVoiceActivity extends BaseHeadActivity implements
        OnClickListener, OnCheckedChangeListener, OnItemClickListener,
        OnCompletionListener {
    /**
     * True while rows show checkboxes for multi-select; changed through setBatchMode so that
     * onModeChange runs only on a real change.
     */
    private boolean mBatchMode;
    private EmptyListView mLocalListView;
    private VoiceAdapter mVoiceAdapter;
    private CheckBox mSelectAll;
    private Button mBtnDelete;
    private View mBottomLayout;
    /**
     * Created in onCreate, reused by play() after a reset, paused in onPause and released in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Path of the track last started by play(), cleared when playback completes; onResume restarts
     * the player only while this is non-empty.
     */
    private String mPlayingFile;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LocalVoiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved in onSaveInstanceState, so that a later onActivityResult still
        // has the file to assign.
        if (savedInstanceState != null) {
            mCustomRingtone = savedInstanceState.getString("custom_ringtone");
        }
        View.inflate(this, R.layout.frame_local, mRootLayout);
        mLeftButton.setText("返回");
        mRightButton.setText("批量模式");
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        // Must run before the empty-text and observer lines below, which need mLocalListView and
        // mVoiceAdapter.
        setupViews();

        mLocalListView.getEmptyView().showEmptyText(null, "没有录音文件");

        // Any add, remove or notifyDataSetChanged recounts the selections and relabels the delete
        // button; with two rows checked, the label becomes "删除(2)".
        mVoiceAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int selected = getSelectCount();
                mBtnDelete.setText("删除(" + selected + ")");
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });

        // The task holds this activity weakly and publishes each file as it is found, so the list
        // fills in while the scan runs.
        ScannerTask scannerTask = new ScannerTask(this);
        scannerTask.execute();
        mBatchMode = false;
        // Called directly because setBatchMode(false) does nothing when mBatchMode is already
        // false, and the head buttons and bottom bar still need their normal-mode state.
        onModeChange(mBatchMode);

        AdView.initAd(this, R.id.adLayout);
    }

    private void setupViews() {
        mLocalListView = (EmptyListView) findViewById(R.id.localList);
        mVoiceAdapter = new VoiceAdapter(this);
        mLocalListView.getListView().setOnItemClickListener(this);
        mLocalListView.getListView().setAdapter(mVoiceAdapter);
        mLocalListView.setBackgroundColor(Color.WHITE);
        mBottomLayout = findViewById(R.id.bottomLayout);
        mBtnDelete = (Button) findViewById(R.id.delete);
        mBtnDelete.setOnClickListener(this);
        mSelectAll = (CheckBox) findViewById(R.id.selectAll);
        mSelectAll.setOnCheckedChangeListener(this);
    }

    /**
     * Linear count of items whose selected flag is set; an empty list gives 0.
     */
    private int getSelectCount() {
        int selected = 0;
        for (int i = 0; i < mVoiceAdapter.getCount(); i++) {
            if (mVoiceAdapter.getItem(i).selected) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * Stops and resets the shared player before loading the new path, because setDataSource is
     * only valid from the idle state that reset() restores. prepare() runs synchronously on the
     * calling thread. On any of the caught exceptions the trace is printed and mPlayingFile keeps
     * its previous value.
     */
    private void play(String path) {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mPlayingFile = path;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The left button first leaves batch mode and only finishes the screen from normal mode,
        // the same rule onBackPressed follows.
        if (v.getId() == mLeftButton.getId()) {
            if (mBatchMode) {
                setBatchMode(false);
            } else {
                finish();
            }
        } else if (v.getId() == mRightButton.getId()) {
            // Only enters batch mode; onModeChange hides this button while batch mode is on.
            setBatchMode(true);
        } else if (mBtnDelete.getId() == v.getId()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("确定删除所选的" + getSelectCount() + "个声音文件？删除后无法已恢复！");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Notifications are suspended so that each remove does not refresh the
                            // list on its own; the single notifyDataSetChanged at the end redraws
                            // the list and updates the delete count.
                            mVoiceAdapter.setNotifyOnChange(false);
                            // Walks from the end so that removals do not shift indices still to be
                            // visited: with items 0 to 3 and rows 1 and 3 selected, removing 3 and
                            // then 1 leaves 0 and 2.
                            for (int i = mVoiceAdapter.getCount() - 1; i >= 0; i--) {
                                Item item = mVoiceAdapter.getItem(i);
                                if (item.selected) {
                                    new File(item.path).delete();
                                    mVoiceAdapter.remove(item);
                                }
                            }
                            showToast("删除完成");
                            mVoiceAdapter.notifyDataSetChanged();
                        }
                    });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (int i = 0; i < mVoiceAdapter.getCount(); i++) {
            mVoiceAdapter.getItem(i).selected = isChecked;
        }
        mVoiceAdapter.notifyDataSetChanged();
    }

    public void setBatchMode(boolean value) {
        if (mBatchMode != value) {
            mBatchMode = value;
            onModeChange(mBatchMode);
        }
    }

    /**
     * Batch mode relabels the left button as an exit, hides the right button and shows the delete
     * bar; normal mode reverses all three.
     */
    private void onModeChange(boolean batchMode) {
        if (batchMode) {
            mLeftButton.setText("退出批量模式");
            mRightButton.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mLeftButton.setText("返回");
            mRightButton.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
        }
        mVoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the path when a track ends on its own stops onResume from restarting a finished
        // track.
        mPlayingFile = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mPlayingFile)) {
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen file while the contact picker is open, should this screen be recreated.
        outState.putString("custom_ringtone", mCustomRingtone);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing rather than stopping keeps the player prepared, so the start() in onResume can
        // continue from the same position.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBatchMode) {
            setBatchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        // After release the player cannot be used again; this runs after stop() so a playing track
        // ends first.
        mMediaPlayer.release();
    }

    /**
     * Passes resource id 0 because getView builds ItemView rows itself instead of inflating a
     * layout.
     */
    public class VoiceAdapter extends ArrayAdapter<Item> {

        public VoiceAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            if (convertView == null) {
                itemView = new ItemView(getContext());
            } else {
                // Every row this adapter creates is an ItemView, so a recycled view can be cast
                // directly.
                itemView = (ItemView) convertView;
            }
            itemView.bindView(position, getItem(position));
            return itemView;
        }
    }

    /**
     * A row that keeps the position and Item it was last bound to, so its buttons and checkbox act
     * on whichever item currently occupies a recycled row.
     */
    class ItemView extends FrameLayout implements OnCheckedChangeListener {
        TextView name;
        TextView tip;
        Button share;
        Button set;
        CheckBox selected;
        int position;
        Item item;

        /**
         * Created once per row and reading the item field at click time, so a recycled row shares
         * its newest item.
         */
        private OnClickListener shareListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLocalFile(new File(item.path), null);
            }
        };

        private OnClickListener setListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetDlg(item);
            }
        };

        public ItemView(Context context) {
            super(context);
            View.inflate(context, R.layout.item_localfile, this);
            name = (TextView) findViewById(R.id.name);
            tip = (TextView) findViewById(R.id.tip);
            share = (Button) findViewById(R.id.share);
            set = (Button) findViewById(R.id.set);
            selected = (CheckBox) findViewById(R.id.select);
        }

        public void bindView(int position, Item item) {
            this.position = position;
            this.item = item;

            name.setText(item.name);
            // mBatchMode is read when a row is bound; onModeChange rebinds the rows.
            if (mBatchMode) {
                tip.setVisibility(INVISIBLE);
                share.setVisibility(GONE);
                set.setVisibility(GONE);
                selected.setVisibility(VISIBLE);
                // The listener is detached while the saved state is restored, so setChecked on a
                // recycled row neither writes into the item nor triggers a notify.
                selected.setOnCheckedChangeListener(null);
                selected.setChecked(item.selected);
                selected.setOnCheckedChangeListener(this);
            } else {
                tip.setVisibility(VISIBLE);
                share.setVisibility(VISIBLE);
                set.setVisibility(VISIBLE);
                selected.setVisibility(GONE);
                // Click listeners are attached only in normal mode; in batch mode both buttons are
                // GONE.
                share.setOnClickListener(shareListener);
                set.setOnClickListener(setListener);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the checkbox state back into the Item and notifies, which refreshes the
            // delete count through the observer.
            item.selected = isChecked;
            mVoiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One recording: name is the file name without ".mp3", path is used for playback, deletion and
     * ringtone setting, and selected marks it for batch delete.
     */
    class Item {
        String name;
        String path;
        boolean selected;
    }

    /**
     * Rows of the "set as" dialog; resource id 0 because getView inflates item_set itself.
     */
    class SetAdapter extends ArrayAdapter<String> {

        public SetAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_set,
                        null);
            }
            // Views are looked up on each bind; the icon is chosen by position, whose order
            // matches the four entries that showSetDlg adds.
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            // one drawable resource per entry
            icon.setImageResource(new int[] { R.drawable.item_0, R.drawable.item_1,
                    R.drawable.item_2, R.drawable.item_3 }[position]);
            textView.setText(getItem(position));
            return convertView;
        }
    }

    class ScannerTask extends WeakAsyncTask<Void, Item, Boolean, LocalVoiceActivity> {
        public ScannerTask(LocalVoiceActivity target) {
            super(target);
        }

        @Override
        protected Boolean doInBackground(LocalVoiceActivity target, Void... params) {
            // Only direct children whose names end in ".mp3" are kept, and the match is
            // case-sensitive. listFiles returns null when the folder is missing or cannot be read,
            // which the check below handles.
            File fileDir = new File("/sdcard/com.seldetia.voice/voices");
            File[] vioceFiles = fileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".mp3");
                }
            });

            if (vioceFiles != null) {
                for (int i = 0; i < vioceFiles.length; i++) {
                    File file = vioceFiles[i];
                    if (file.isFile()) {
                        Item item = new Item();
                        item.selected = false;
                        item.path = file.getPath();
                        // Drops the last four characters, the ".mp3" suffix the filter guarantees,
                        // so "hello.mp3" becomes "hello".
                        item.name = file.getName().substring(0,
                                file.getName().length() - 4);
                        Log.i("TAG", item.path);
                        publishProgress(item);
                    }
                }
            }
            // Returns true whether or not any file was found; onPostExecute does nothing with it.
            return true;
        }

        @Override
        protected void onProgressUpdate(Item... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate is not wrapped by WeakAsyncTask, so it reads the weak reference
            // itself and drops the item once the activity is gone.
            LocalVoiceActivity localVoiceActivity = mTarget.get();
            if (localVoiceActivity != null) {
                localVoiceActivity.mVoiceAdapter.add(values[0]);
            }
        }

        @Override
        protected void onPostExecute(LocalVoiceActivity target, Boolean result) {
            super.onPostExecute(target, result);
        }
    }

    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    public static final int PICK_CONTACTS = 0x123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case PICK_CONTACTS:
            // Only a successful pick is handled; the returned URI names the chosen contact and is
            // the row being updated.
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                Log.w("TAG", contactData.toString());
                ContentValues values = new ContentValues();
                // Writes the path kept in mCustomRingtone by showSetDlg into the picked contact's
                // custom_ringtone column.
                values.put("custom_ringtone", mCustomRingtone);

                ContentResolver resolver = getContentResolver();
                // Number of rows changed by the update; it is only logged.
                int count = resolver.update(contactData, values, null, null);
                Log.w("TAG", "custom_ringtone:" + count);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 设置铃声：如果铃声库里存在相同铃声文件则替换之，不存在则新建
     * 
     * 
     * @param filePath
     *            要设置铃声的本地文件路径
     * @param IsRingtone
     *            是否来电铃声
     * @param IsNotification
     *            是否通知铃声
     * @param IsAlarm
     *            是否闹钟铃声
     */
    public void setRingtone(String filePath, boolean IsRingtone,
            boolean IsNotification, boolean IsAlarm) {

        // 要设置铃声的本地文件
        File sdfile = new File(filePath);

        // 插入的新记录
        ContentValues values = new ContentValues();

        // The absolute path is stored as DATA and also serves as the key for the lookup and delete
        // below.
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, IsRingtone);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, IsNotification);
        values.put(MediaStore.Audio.Media.IS_ALARM, IsAlarm);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // 主要是创建音频表的Uri,该Uri的Scheme是content
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                .getAbsolutePath());
        // 判断该文件是否在数据库里
        Cursor c = LocalVoiceActivity.this.getContentResolver().query(
                uri,
                null,
                MediaStore.MediaColumns.DATA + "=?",
                new String[] { sdfile.getAbsolutePath() }, null);

        // A null cursor skips the duplicate check; otherwise a matching row is removed before the
        // insert.
        if (c != null) {
            c.moveToFirst();
            // 如果铃声库里存在相同铃声
            if (c.getCount() > 0) {
                // 删除重名的文件
                LocalVoiceActivity.this.getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[] { sdfile.getAbsolutePath() });
            }
            c.close();
        }

        // 先删除后插入音频文件
        Uri newUri = LocalVoiceActivity.this.getContentResolver().insert(uri,
                values);

        // Each flag sets one system default to the newly inserted entry, so a single call can set
        // several defaults at once. showSetDlg sets exactly one: choice 1 is alarm, 2 is incoming
        // call, 3 is notification.
        if (IsRingtone) {
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    RingtoneManager.TYPE_RINGTONE, newUri);
        }
        if (IsNotification) {
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
        if (IsAlarm) {
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    RingtoneManager.TYPE_ALARM, newUri);
        }
    }

    /**
     * Sets custom_ringtone on the contact row whose _id equals contactId, with the id written
     * straight into the selection string.
     */
    public void setContactRingtone(String musicPath, int contactId) {
        ContentValues values = new ContentValues();
        values.put("custom_ringtone", musicPath);
        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
                values,
                "_id=" + contactId, null);
    }

    /**
     * Path chosen for a contact ringtone: set in showSetDlg just before the picker starts, saved
     * across recreation, and read in onActivityResult.
     */
    private String mCustomRingtone;

    private void showSetDlg(final Item item) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle("你需要把此文件设置为？");

        // The order of these four adds fixes the meaning of which in the click handler below and
        // the icon that SetAdapter picks for each row.
        SetAdapter setAdapter = new SetAdapter(this);
        setAdapter.add("联系人铃声");
        setAdapter.add("闹钟铃声");
        setAdapter.add("来电铃声");
        setAdapter.add("通知铃声");

        builder.setAdapter(setAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choice 0 hands off to the contact picker; the path is stored before
                // startActivityForResult so it is there when the result returns.
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    mCustomRingtone = item.path;
                    startActivityForResult(intent, PICK_CONTACTS);
                    return;
                }
                // For example, which = 1 calls setRingtone(path, false, false, true) and sets only
                // the alarm default; the toast follows whatever the call did.
                setRingtone(item.path, which == 2, which == 3, which == 1);
                showToast("设置成功");
            }
        });

        builder.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Item item = mVoiceAdapter.getItem(position);
        // In batch mode a tap toggles the row's selection just as its checkbox does; in normal
        // mode it plays the file.
        if (mBatchMode) {
            item.selected = !item.selected;
            mVoiceAdapter.notifyDataSetChanged();
        } else {
            play(item.path);
        }
    }
}
