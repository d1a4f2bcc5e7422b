/*
 * Covers what RecorderActivity does with a finished recording. Going back with an unsaved
 * recording asks whether to save; the name dialog rejects empty and existing names; saving encodes
 * an MP3 with the chosen effect while a progress dialog runs. The tests also cover sharing the
 * recording through an upload to the stub server and sharing the app's store link. The saved MP3
 * is decoded with jump3r, and its pitch and length are compared with the input WAV. Every test
 * starts and ends with the app folder deleted, and it stops any server it started.
 */
package com.seldetia.voice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seldetia.voice.R;
import com.seldetia.voice.TestSupport;
import com.seldetia.voice.encode.Encoder;

import java.io.File;
import java.nio.file.Files;
import static com.seldetia.voice.TestSupport.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
	private static final File BASE = new File("/sdcard/com.seldetia.voice");
	/**
	 * The fixed path the recorder writes to; saveAsMp3 overwrites it with a known tone after
	 * recording.
	 */
	private static final File RECORD = new File(BASE, "recorder/record.wav");
	private static final File VOICES = new File(BASE, "voices");
	private RecorderActivity activity;

	@Before
	public void setUp() {
		TestSupport.delete(BASE);
		activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
		TestSupport.delete(BASE);
	}

	@Test
	public void saveAsMp3() throws Exception {
		// An unsaved recording, then a 5 s tone of 440 Hz put in its place; the effect is 汤姆猫 (default).
		record();
		TestSupport.writeWav(RECORD, TestSupport.tone(440, 5 * 44100));
		// Back with an unsaved recording shows the 退出提示 prompt instead of finishing.
		activity.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("退出提示", view(prompt, R.id.title).getText().toString());
		// The positive button opens the file-name dialog, and the activity stays open.
		view(prompt, R.id.positiveText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(activity.isFinishing());

		// createNewFile succeeds only if VOICES exists, so the folder is already there at this
		// point; old.mp3 makes the name "old" a conflict.
		assertTrue(new File(VOICES, "old.mp3").createNewFile());
		// An empty name is refused with 文件名不能为空, "old" is refused with 文件名已经存在, and the dialog
		// stays open for both; "hello" is accepted.
		for (String name : new String[] { "", "old", "hello" }) {
			view(dialog, R.id.editText).setText(name);
			view(dialog, R.id.positiveText).performClick();
			if (!name.equals("hello")) {
				assertEquals(name.isEmpty() ? "文件名不能为空" : "文件名已经存在", ShadowToast.getTextOfLatestToast());
				assertTrue(dialog.isShowing());
			}
		}
		// Accepting a name replaces the latest dialog with the progress dialog of the encoding
		// task.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(100, progress.getProgress());
		assertEquals("保存成功，您可以在右上角的本地目录中管理录音文件", ShadowToast.getTextOfLatestToast());

		// hello.mp3 decodes; 汤姆猫 (+9 semitones, +7% rate, +6% tempo) raises the tone 1.8 times, shortens it.
		File wav = new File(BASE, "hello.wav");
		// jump3r decodes the saved MP3 back to a WAV; a return of 0 means it succeeded.
		assertEquals(0, new de.sciss.jump3r.Main().run(new String[] { "--silent", "--decode", VOICES + "/hello.mp3", wav.getPath() }));
		short[] in = TestSupport.wavSamples(RECORD);
		short[] out = TestSupport.wavSamples(wav);
		// Both frequencies are measured over samples 4000 to 24000, away from the start of each
		// file.
		assertEquals(1.8, TestSupport.frequency(out, 4000, 24000) / TestSupport.frequency(in, 4000, 24000), 0.05);
		// SoundTouch and LAME are flushed, so all of it is there; decoding adds up to two frames of LAME's delay.
		assertEquals(in.length / (1.06 * 1.07) + 1152, out.length, 1152);

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Back after saving finishes the activity without opening another dialog.
		assertSame(progress, ShadowDialog.getLatestDialog());

		// The encoder runs one task at a time.
		Encoder encoder = new Encoder();
		assertTrue(encoder.startEncoderTask(RECORD, new File(VOICES, "a.mp3"), null));
		// A second task is refused while the first still runs.
		assertFalse(encoder.startEncoderTask(RECORD, new File(VOICES, "b.mp3"), null));
		// The test waits for the task to end, so teardown does not delete files the task is still
		// using.
		waitFor(() -> !encoder.isEncoding());
	}

	@Test
	public void backAfterRecordingCanExit() {
		record();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		TextView exit = view(ShadowDialog.getLatestDialog(), R.id.negativeText);
		assertEquals("退出", exit.getText().toString());
		exit.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareRecording() throws Exception {
		// Sharing before any recording exists only shows a toast.
		activity.findViewById(R.id.share).performClick();
		assertEquals("您还没有录音,请录音后在分享", ShadowToast.getTextOfLatestToast());

		TestSupport.writeWav(RECORD, TestSupport.tone(440, 22050));
		File served = TestSupport.startServer();
		activity.findViewById(R.id.share).performClick();
		Intent[] started = new Intent[1];
		// A one-element array lets the lambda store the intent it found.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		// The expected link is the server base followed by love.mp3, the name the shared file is
		// given.
		String link = System.getProperty("voice.upload.url").replace("action/user/uploadAudio", "love.mp3");
		assertTrue(((Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("：" + link));
		byte[] mp3 = Files.readAllBytes(new File(BASE, "recorder/love.mp3").toPath());
		// The encoded file is over 1000 bytes and starts with 0xFF, the first byte of an MP3 frame
		// sync; the server copy matches it byte for byte.
		assertTrue(mp3.length > 1000 && mp3[0] == (byte) 0xFF);
		assertArrayEquals(mp3, Files.readAllBytes(new File(served, "love.mp3").toPath()));

		// With the server stopped the upload fails, so a toast appears and no chooser is started.
		TestSupport.stopServer();
		activity.findViewById(R.id.share).performClick();
		waitFor(() -> "分享失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareApp() {
		// The left title button shares the app as plain text ending in its market link.
		activity.findViewById(R.id.left).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址：market://details?id=com.seldetia.voice"));
	}

	private void record() {
		// An empty microphone source makes every read return 0, so the two clicks give a recording
		// with no samples.
		TestSupport.feedMicrophone(new short[0]);
		activity.findViewById(R.id.btnRecorder).performClick();
		activity.findViewById(R.id.btnRecorder).performClick();
	}

	private static TextView view(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

}
