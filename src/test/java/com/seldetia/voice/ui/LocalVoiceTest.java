/*
 * Exercises LocalVoiceActivity, the screen that lists the recordings in DIR. Every test opens it
 * from RecorderActivity's "本地目录" button, so the real intent is used, and then waits until the rows
 * are both counted by the adapter and laid out, because rows load in the background. The helpers
 * click views or tap list items and then idle the main looper so that posted UI work runs. The
 * tests cover playing a tapped row, batch deletion, uploading and sharing a file, and setting a
 * file as a ringtone, alarm, notification or contact ringtone. A ShadowMediaPlayer listener
 * captures each player the app creates.
 */
package com.seldetia.voice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;
import android.view.View;
import android.widget.*;

import com.seldetia.voice.R;
import com.seldetia.voice.StartApp;
import com.seldetia.voice.TestSupport;
import com.seldetia.voice.widget.CustomDialog;
import com.seldetia.widget.list.EmptyListView;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import static com.seldetia.voice.TestSupport.waitFor;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalVoiceTest {
	/**
	 * The folder that the screen lists; every test starts with it holding only a one-byte x.wav.
	 */
	static final File DIR = new File("/sdcard/com.seldetia.voice/voices");
	LocalVoiceActivity activity;
	ListView list;
	/**
	 * Set by the ShadowMediaPlayer create listener to the latest MediaPlayer the app builds.
	 */
	MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		TestSupport.delete(DIR);
		DIR.mkdirs();
		// x.wav is present in every test, yet open(0) sees no rows and the delete test leaves it
		// untouched, so only the .mp3 files become rows.
		Files.write(new File(DIR, "x.wav").toPath(), new byte[] { 9 });
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
	}

	@After
	public void tearDown() {
		// The whole app folder above DIR is removed. stopServer does nothing when no server was
		// started.
		TestSupport.delete(DIR.getParentFile());
		TestSupport.stopServer();
	}

	void mp3(String... names) throws Exception {
		for (String n : names) {
			File f = new File(DIR, n + ".mp3");
			// Each file's content is its own name, so the share test can compare the uploaded
			// bytes with "b".
			Files.write(f.toPath(), n.getBytes());
			// Registers a 1000 ms duration and a zero preparation delay for this path with
			// ShadowMediaPlayer, so the app's player can prepare and play it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	/** Opens the screen as the app does ("本地目录" on the recorder) and waits for n rows. */
	void open(int n) throws Exception {
		// The recorder's button builds the intent, so the screen is tested with the same intent
		// the app sends.
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		recorder.findViewById(R.id.right).performClick();
		activity = Robolectric.buildActivity(LocalVoiceActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
		list = ((EmptyListView) activity.findViewById(R.id.localList)).getListView();
		// Both counts are checked because the adapter fills in the background and row() searches
		// the laid-out children, not the adapter.
		waitFor(() -> list.getCount() == n && list.getChildCount() == n);
	}


	View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.name))) {
				return list.getChildAt(i);
			}
		}
		// Fails the test with the missing name instead of returning null.
		throw new AssertionError("no row " + name);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	static void tap(ListView l, View row) {
		// performItemClick fires the list's item listener with the row's real position and id, the
		// same as a user tap.
		int p = l.getPositionForView(row);
		l.performItemClick(row, p, l.getItemIdAtPosition(p));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsMp3sByNameAndPlaysATappedOne() throws Exception {
		open(0);
		assertTrue(activity.findViewById(R.id.emptyText).isShown());
		assertEquals("没有录音文件", text(R.id.emptyText));

		mp3("hello", "world");
		// A second screen is built and the fields are overwritten; the one from open(0) stays
		// unused.
		open(2);
		assertFalse(activity.findViewById(R.id.emptyText).isShown());
		row("hello");
		tap(list, row("world"));
		// The most recent player was given the tapped row's own file and is playing.
		assertEquals(DataSource.toDataSource(DIR + "/world.mp3"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void batchModeDeletesExactlyTheCheckedFiles() throws Exception {
		mp3("a", "b", "c");
		open(3);
		// The right button enters batch mode, which shows the bottom bar and a select box on every
		// row.
		click(R.id.right);
		assertEquals("退出批量模式", text(R.id.left));
		assertTrue(activity.findViewById(R.id.bottomLayout).isShown());
		for (int i = 0; i < 3; i++) {
			assertTrue(list.getChildAt(i).findViewById(R.id.select).isShown());
		}
		// Checking a gives 删除(1), select all gives 删除(3), and tapping row a in batch mode unchecks
		// it, giving 删除(2) for b and c.
		click(row("a"), R.id.select);
		assertEquals("删除(1)", text(R.id.delete));
		click(R.id.selectAll);
		assertEquals("删除(3)", text(R.id.delete));
		tap(list, row("a"));
		assertEquals("删除(2)", text(R.id.delete));

		click(R.id.delete);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("确定删除所选的2个声音文件？删除后无法已恢复！", text(dialog, R.id.message));
		click(dialog, R.id.positiveText);
		assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
		// Only the checked b.mp3 and c.mp3 are gone; a.mp3 and the unlisted x.wav remain, and the
		// list shrinks to the single row a.
		assertEquals(new HashSet<>(Arrays.asList("a.mp3", "x.wav")), new HashSet<>(Arrays.asList(DIR.list())));
		assertEquals(1, list.getCount());
		assertEquals("a", text(list.getChildAt(0), R.id.name));

		// Back and the left button leave batch mode first; then Back closes the screen.
		activity.onBackPressed();
		assertEquals("返回", text(R.id.left));
		// Entering batch mode again and leaving it with the left button restores the "返回" label
		// without finishing the screen.
		click(R.id.right);
		click(R.id.left);
		assertEquals("返回", text(R.id.left));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareUploadsTheFileAndSharesItsLink() throws Exception {
		// The returned folder is where the server stores uploads, so the uploaded bytes can be
		// read back.
		File served = TestSupport.startServer();
		mp3("a", "b");
		open(2);
		click(row("b"), R.id.share);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The expected link is the server base followed by /b.mp3, the uploaded file's own name.
		String link = System.getProperty("voice.upload.url").replace("/action/user/uploadAudio", "/b.mp3");
		assertEquals("我用变声器录了一段声音，快来听听：" + link,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// The upload carried the file's exact content, the bytes of "b" written by mp3().
		assertArrayEquals("b".getBytes(), Files.readAllBytes(new File(served, "b.mp3").toPath()));
	}

	/** Taps row b's set button, then the dialog's entry at which. */
	void set(int which) {
		// which is the dialog row: 0 is the contact ringtone, and 1, 2 and 3 match types in the
		// test below.
		click(row("b"), R.id.set);
		ListView l = ((CustomDialog) ShadowDialog.getLatestDialog()).getListView();
		tap(l, l.getChildAt(which));
	}

	@Test
	public void setsAsRingtoneAlarmNotificationOrContactRingtone() throws Exception {
		// Setting a type writes media store rows, which need the provider that installHost
		// registers.
		StartApp.installHost();
		mp3("a", "b");
		open(2);
		String path = DIR + "/b.mp3";
		click(row("b"), R.id.set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你需要把此文件设置为？", text(dialog.getWindow().getDecorView(), R.id.title));
		ListView l = ((CustomDialog) dialog).getListView();
		String[] names = { "联系人铃声", "闹钟铃声", "来电铃声", "通知铃声" };
		int[] icons = { R.drawable.item_0, R.drawable.item_1, R.drawable.item_2, R.drawable.item_3 };
		assertEquals(4, l.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(l.getChildAt(i), R.id.text));
			ImageView icon = l.getChildAt(i).findViewById(R.id.icon);
			// getCreatedFromResId shows which drawable resource each row's icon was loaded from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		dialog.dismiss();

		// Each type replaces the file's row by a new one, which becomes that type's default.
		int[] types = { 0, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION };
		Uri media = MediaStore.Audio.Media.getContentUriForPath(path);
		Set<Uri> rows = new HashSet<>();
		// After each choice the path has exactly one media row, and three distinct row URIs prove
		// that every choice replaced the row with a new one.
		for (int which : new int[] { 2, 1, 3 }) {
			// The reset makes sure the toast checked next comes from this choice.
			ShadowToast.reset();
			set(which);
			assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
			try (Cursor c = activity.getContentResolver().query(media, null, "_data=?", new String[] { path }, null)) {
				assertEquals(1, c.getCount());
				c.moveToFirst();
				// The first column is taken as the row id, which is appended to the media URI to
				// form the row's URI.
				Uri row = ContentUris.withAppendedId(media, c.getLong(0));
				assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(activity, types[which]));
				rows.add(row);
			}
		}
		assertEquals(3, rows.size());

		set(0);
		// The contact entry starts a contact pick for a result, and nothing is written until that
		// result arrives.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
		// Returning contact 7 makes the activity update that contact; the shadow resolver records
		// the update instead of applying it.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
		ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		assertEquals(path, update.getContentValues().getAsString("custom_ringtone"));
	}
}
