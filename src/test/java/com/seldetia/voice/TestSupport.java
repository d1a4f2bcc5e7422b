/*
 * Gathers the helpers the tests share. They start a local stub HTTP server and point the app at it
 * through system properties, feed a sine tone to Robolectric's AudioRecord, write and read 16-bit
 * mono WAV files, and estimate a tone's frequency. RATE ties tone generation, the WAV header and
 * frequency measurement together. waitFor pumps the main looper while background tasks finish. The
 * server and its folder are static state, so startServer always stops the previous server first,
 * and tests call stopServer in their teardown.
 */
package com.seldetia.voice;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.junit.Assert;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import server.StubServer;

/** What the tests share: the stub server, a tone for the microphone, and reading sound back. */
public final class TestSupport {
	/**
	 * Sample rate shared by tone, writeWav and frequency; changing it changes all three together.
	 */
	public static final int RATE = 44100;
	private static HttpServer server;
	private static File serverDir;

	private TestSupport() {
	}

	/** Starts the stub server on a free port, serving a copy of stubs/server/files, and points the app at it. */
	public static File startServer() throws IOException {
		// A previous server is stopped first, so repeated calls never leave two servers running.
		stopServer();
		serverDir = Files.createTempDirectory("stubserver").toFile();
		// stubs/server/files is resolved against the working directory and must exist there,
		// because listFiles gives null for a missing folder.
		for (File f : new File("stubs/server/files").listFiles()) {
			Files.copy(f.toPath(), new File(serverDir, f.getName()).toPath());
		}
		// Port 0 lets the system choose a free port, and the real port is then read back from the
		// server's address.
		server = StubServer.start(0, serverDir);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Both properties carry the server's base URL; tests build expected links by replacing the
		// path of voice.upload.url.
		System.setProperty("voice.upload.url", base + "/action/user/uploadAudio");
		System.setProperty("offerwall.server", base);
		return serverDir;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static short[] tone(double hz, int samples) {
		short[] s = new short[samples];
		for (int i = 0; i < samples; i++) {
			// An amplitude of 12000 stays well inside the 16-bit range. At 440 Hz one cycle spans
			// about 100.2 samples (44100 / 440).
			s[i] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / RATE));
		}
		return s;
	}

	/** Makes the microphone give this tone, in real time, then silence (reads of 0). */
	public static void feedMicrophone(final short[] samples) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos;

			@Override
			public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
				// Each read gives at most 441 samples, which is 10 ms at 44100 Hz, and sleeps 10
				// ms, so the tone arrives in real time. Once pos reaches the end, reads sleep 2 ms
				// and return 0.
				int n = Math.min(Math.min(len, 441), samples.length - pos);
				try {
					Thread.sleep(n > 0 ? 10 : 2);
				} catch (InterruptedException e) {
					// An interrupt ends the read with zero samples instead of propagating.
					return 0;
				}
				if (n <= 0) {
					return 0;
				}
				System.arraycopy(samples, pos, buf, off, n);
				pos += n;
				return n;
			}
		});
	}

	/** The 16-bit samples of a mono WAV file, after its 44-byte header. */
	public static short[] wavSamples(File wav) throws IOException {
		byte[] b = Files.readAllBytes(wav.toPath());
		// The header is assumed to be exactly 44 bytes; an odd trailing byte is dropped by the
		// integer division.
		short[] s = new short[(b.length - 44) / 2];
		ByteBuffer.wrap(b, 44, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
		return s;
	}

	public static void writeWav(File wav, short[] samples) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size field is the file length minus 8: 36 header bytes after it plus 2 bytes
		// per sample.
		b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16);
		// The fields are PCM format 1, one channel, RATE, a byte rate of RATE * 2, a block align
		// of 2 and 16 bits per sample.
		b.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(samples.length * 2);
		// The short view starts at the current position, byte 44, and keeps the buffer's
		// little-endian order, so samples follow the header.
		b.asShortBuffer().put(samples);
		wav.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(wav)) {
			out.write(b.array());
		}
	}

	/** The frequency of a tone, from its zero crossings. */
	public static double frequency(short[] s, int from, int to) {
		int crossings = 0;
		for (int i = from + 1; i < to; i++) {
			if ((s[i - 1] < 0) != (s[i] < 0)) {
				crossings++;
			}
		}
		// Each cycle crosses zero twice. For example, 440 Hz over 20000 samples gives about 399
		// crossings, and 399 / 2 * 44100 / 20000 ≈ 440. Zero counts as non-negative.
		return crossings / 2.0 * RATE / (to - from);
	}

	/** Runs the main looper until the condition holds (asked once a step), for 10 s at most, while background tasks work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked at most 501 times with a 20 ms sleep between checks, so it
		// fails with "timed out" after about 10 s.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			Assert.assertTrue("timed out", i < 500);
			// Idling runs callbacks that background tasks posted to the main looper; without it,
			// UI-side conditions would never change.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Deletes a file or a folder with all it holds. */
	public static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion. The
		// result of f.delete() is ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
