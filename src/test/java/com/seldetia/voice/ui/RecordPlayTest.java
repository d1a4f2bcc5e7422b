/*
 * Drives RecorderActivity through recording, effect choice and playback. The microphone is fed by
 * TestSupport.feedMicrophone, and played samples are captured by ShadowCapturingAudioTrack, whose
 * static list is cleared before each test and each playback. Recording tests advance the main
 * looper's clock to tick the timer and also wait in real time for the background writer. The
 * playback tests compare the captured samples with the input: unchanged for the first effect, and
 * pitched up about 1.8 times for the second. PlayThread's error path and the SoundTouch wrapper
 * are also checked directly.
 */
package com.seldetia.voice.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldetia.voice.Constants;
import com.seldetia.voice.PlayThread;
import com.seldetia.voice.R;
import com.seldetia.voice.ShadowCapturingAudioTrack;
import com.seldetia.voice.TestSupport;
import com.seldetia.voice.encode.Encoder;
import com.seldetia.voice.widget.CustomDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.jni.SoundTouch;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Record a tone, choose an effect, play it back through the native SoundTouch. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest {
	private static final File BASE = new File("/sdcard/com.seldetia.voice");
	/**
	 * The WAV file the recorder writes and the play button reads.
	 */
	private final File wav = Constants.getRecordFile();
	private RecorderActivity activity;

	@Before
	public void setUp() {
		TestSupport.delete(BASE);
		ShadowCapturingAudioTrack.WRITTEN.clear();
		activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.delete(BASE);
	}

	@Test
	public void recordTicksClockAndWritesWavThenStopsAfter30s() throws Exception {
		// 22050 samples is half a second of 440 Hz.
		short[] tone = TestSupport.tone(440, 22050);
		TestSupport.feedMicrophone(tone);
		ToggleButton toggle = activity.findViewById(R.id.btnRecorder);
		TextView clock = activity.findViewById(R.id.recordTime);
		toggle.performClick();
		// The file already exists right after recording starts, and play stays disabled while
		// recording.
		assertTrue(wav.exists());
		assertFalse(activity.findViewById(R.id.play).isEnabled());
		for (String t : new String[] { "00:01", "00:02", "00:03" }) {
			// idleFor moves the looper clock forward, so the once-a-second timer runs and shows
			// mm:ss.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(t, clock.getText().toString());
		}
		// Waits up to about 10 s of real time until the file holds a 44-byte header plus 2 bytes
		// per sample, 44144 bytes in all.
		for (int i = 0; i < 500 && wav.length() < 44 + 2 * tone.length; i++) {
			Thread.sleep(20);
		}
		toggle.performClick();
		assertEquals("00:00", clock.getText().toString());
		assertTrue(activity.findViewById(R.id.play).isEnabled());
		assertArrayEquals(tone, TestSupport.wavSamples(wav));
		ByteBuffer head = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// After stop the header sizes are filled in: offset 4 holds 36 + 44100 = 44136, and offset
		// 40 holds 44100 data bytes.
		assertEquals(36 + 2 * tone.length, head.getInt(4));
		assertEquals(2 * tone.length, head.getInt(40));

		// The second recording gets only silence, because the microphone's tone is used up. The 30
		// s limit is reached on looper time alone.
		toggle.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertTrue(toggle.isChecked());
		assertEquals("00:29", clock.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("录超出时间限制，自动结束录音", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle.isChecked());
		assertEquals("00:00", clock.getText().toString());
		assertTrue(activity.findViewById(R.id.play).isEnabled());
	}

	@Test
	public void effectDialogSetsEachMode() {
		String[] names = { "原音", "汤姆猫", "海怪", "萝莉声", "自定义" };
		// Presets are tempo, pitch and rate for each mode index; mode 0 has no parameters at all.
		float[][] presets = { null, { 6, 9, 7 }, { 2, -10, 0 }, { 9, 9, 9 }, { 10, -30, 90 } };
		// Mode 4 comes first and last, so the bars are checked when they turn enabled both from
		// the start state and after the other modes.
		for (int mode : new int[] { 4, 0, 1, 2, 3, 4 }) {
			activity.findViewById(R.id.txtMode).performClick();
			ListView list = ((CustomDialog) ShadowDialog.getLatestDialog()).getListView();
			// A null view is allowed; the item listener gets the mode as both position and id.
			list.performItemClick(null, mode, mode);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(names[mode], ((TextView) activity.findViewById(R.id.txtMode)).getText().toString());
			for (int bar : new int[] { R.id.seekBar1, R.id.seekBar2, R.id.seekBar3 }) {
				assertEquals(mode == 4, activity.findViewById(bar).isEnabled());
			}
			if (mode == 4) {
				// 180/120/180 bars: progress minus half the max
				((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(100);
				((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(30);
				((SeekBar) activity.findViewById(R.id.seekBar3)).setProgress(180);
			}
			// For mode 4 the bars give 100 - 90 = 10, 30 - 60 = -30 and 180 - 90 = 90, which match
			// the preset {10, -30, 90}.
			Encoder.SoundTouchParam p = activity.getCurrentSoundTouchParam();
			if (mode == 0) {
				assertNull(p);
			} else {
				assertArrayEquals(presets[mode], new float[] { p.tempo, p.pitch, p.rate }, 0f);
			}
		}
	}

	@Test
	public void playWritesFileUnchangedOrTomCatHigher() throws Exception {
		short[] tone = TestSupport.tone(440, 44100);
		// One second of 440 Hz is written as the recording, so play reads it without a microphone.
		TestSupport.writeWav(wav, tone);
		activity.setCurrentMode(0);
		assertArrayEquals(tone, play());
		activity.setCurrentMode(1);
		short[] out = play();
		// No flush: a tail stays in SoundTouch; tempo 1.06 x rate 1.07 shortens the rest
		assertTrue(out.length > tone.length * 0.7 && out.length < tone.length * 0.9);
		// Only the middle half is measured, to keep the start and end of the output out. 2^(9/12)
		// × 1.07 ≈ 1.68 × 1.07 ≈ 1.80.
		double ratio = TestSupport.frequency(out, out.length / 4, out.length * 3 / 4) / 440;
		assertTrue("ratio " + ratio, ratio > 1.7 && ratio < 1.9);
	}

	@Test
	public void playOfARateTheTrackCannotTakeEndsInOnError() throws Exception {
		TestSupport.writeWav(wav, TestSupport.tone(440, 4410));
		try (RandomAccessFile f = new RandomAccessFile(wav, "rw")) {
			f.seek(24);
			// Offset 24 of writeWav's header is the sample rate. RandomAccessFile writes
			// big-endian, so the bytes are reversed to store 1 little-endian.
			f.writeInt(Integer.reverseBytes(1)); // 1 Hz
		}
		boolean[] error = new boolean[1];
		List<Throwable> uncaught = new ArrayList<>();
		// PlayThread is built directly with null as its second argument, and onError is overridden
		// to record that it ran.
		PlayThread thread = new PlayThread(wav, null) {
			@Override
			public void onError() {
				error[0] = true;
			}
		};
		// Any exception that escapes the thread is collected, and the test requires there to be
		// none.
		thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		thread.startPlay();
		thread.join(10000);
		assertEquals(Collections.emptyList(), uncaught);
		assertTrue(error[0]);
	}

	/** Taps play and waits (bounded) until the samples written to AudioTrack stop growing. */
	private short[] play() throws InterruptedException {
		// Clearing first means only this playback's samples are counted.
		ShadowCapturingAudioTrack.WRITTEN.clear();
		activity.findViewById(R.id.play).performClick();
		int last = -1;
		// Polls every 100 ms for up to 10 s and stops once the count is non-zero and unchanged
		// between two polls.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			int n = ShadowCapturingAudioTrack.written().length;
			if (n > 0 && n == last) {
				break;
			}
			last = n;
		}
		return ShadowCapturingAudioTrack.written();
	}

	@Test
	public void soundTouchWrapperCalls() {
		assertTrue(SoundTouch.getVersionString().startsWith("2."));
		SoundTouch st = new SoundTouch();
		// Pairs of setting id and value; each set must report success and then read back the same
		// value.
		int[][] settings = { { 0, 0 }, { 3, 40 }, { 4, 15 }, { 5, 12 } };
		for (int[] s : settings) {
			assertTrue(st.setSetting(s[0], s[1]));
			assertEquals(s[1], st.getSetting(s[0]));
		}
		st.delete();
		// A second delete on the same object must not throw.
		st.delete();
	}
}
