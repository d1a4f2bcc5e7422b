/*
 * Records microphone audio into one file, in one of two modes chosen when built: a MediaRecorder
 * for compressed output, or an AudioRecord whose samples a background thread copies into a WAV
 * file. Calls go setOutputFile, prepare, start, stop, release. For WAV, prepare writes a 44-byte
 * header with zero sizes, and stop fills in the real sizes once the reading thread has finished.
 */
package org.norletra;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a file. Uncompressed: mono 16-bit PCM read from AudioRecord on its
 * own thread and written as a WAV file, whose sizes are filled in by stop(). Compressed: a
 * MediaRecorder writing AMR in 3GP.
 */
public class ExtAudioRecorder {
	private static final String TAG = "ExtAudioRecorder";
	/**
	 * 44100 16-bit mono samples a second make 88200 bytes a second, the byte rate written into the
	 * header.
	 */
	private static final int SAMPLE_RATE = 44100;

	private AudioRecord audioRecord;
	private MediaRecorder mediaRecorder;
	/**
	 * The smallest AudioRecord buffer in bytes for this format; the thread reads half as many
	 * 16-bit samples, so one read fills at most the whole byte array.
	 */
	private int bufferSize;
	private String filePath;
	private RandomAccessFile file;
	private Thread readThread;
	/**
	 * volatile so the reading thread sees stop() clear it and leaves its loop.
	 */
	private volatile boolean recording;
	/** Bytes of PCM written after the 44-byte header. */
	private int payloadSize;

	/**
	 * Builds a new recorder on every call; no instance is shared.
	 */
	public static ExtAudioRecorder getInstanse(boolean compressed) {
		return new ExtAudioRecorder(compressed);
	}

	private ExtAudioRecorder(boolean compressed) {
		// MediaRecorder needs source, then output format, then encoder; output file and prepare
		// follow later in prepare().
		if (compressed) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} else {
			bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		}
	}

	public void setOutputFile(String path) {
		filePath = path;
	}

	/** Opens the output file; for WAV writes the header with sizes still 0. */
	public void prepare() {
		try {
			if (mediaRecorder != null) {
				mediaRecorder.setOutputFile(filePath);
				mediaRecorder.prepare();
				return;
			}
			// setLength(0) cuts a reused file, so no old bytes remain after the new data.
			file = new RandomAccessFile(filePath, "rw");
			file.setLength(0);
			// Header layout: RIFF size at offset 4, a 16-byte fmt chunk, the data size at offset
			// 40; samples start at byte 44.
			file.writeBytes("RIFF");
			writeInt(0);
			file.writeBytes("WAVEfmt ");
			writeInt(16);
			writeShort(1); // PCM
			writeShort(1); // mono
			writeInt(SAMPLE_RATE);
			writeInt(SAMPLE_RATE * 2); // byte rate
			writeShort(2); // block align
			writeShort(16); // bits per sample
			file.writeBytes("data");
			writeInt(0);
			// Counting restarts at zero on every prepare, so the sizes stop writes cover only this
			// recording.
			payloadSize = 0;
		} catch (IOException e) {
			// I/O failures come back as an unchecked exception from prepare.
			throw new IllegalStateException(e);
		}
	}

	public void start() {
		// Set before the thread starts, so its loop does not see false and exit at once.
		recording = true;
		if (mediaRecorder != null) {
			mediaRecorder.start();
			return;
		}
		audioRecord.startRecording();
		readThread = new Thread("ExtAudioRecorder") {
			@Override
			public void run() {
				short[] samples = new short[bufferSize / 2];
				byte[] bytes = new byte[bufferSize];
				while (recording) {
					// Fewer samples, 0 or an error code just means try again until stopped.
					int n = audioRecord.read(samples, 0, samples.length);
					if (n <= 0) {
						continue;
					}
					// Each sample goes out low byte first, as WAV needs: 0x1234 becomes 0x34,
					// 0x12.
					for (int i = 0; i < n; i++) {
						bytes[2 * i] = (byte) samples[i];
						bytes[2 * i + 1] = (byte) (samples[i] >> 8);
					}
					try {
						// n samples are 2n bytes, and n is never more than bufferSize / 2, so the
						// write stays within the array.
						file.write(bytes, 0, n * 2);
						payloadSize += n * 2;
					} catch (IOException e) {
						Log.e(TAG, "write failed", e);
						// A write error ends the thread; stop still writes the sizes for the bytes
						// counted so far.
						return;
					}
				}
			}
		};
		readThread.start();
	}

	/** Stops recording; for WAV waits for the reading thread and writes the real sizes. */
	public void stop() {
		// A recorder never started, or already stopped, returns here, so release after stop does
		// not write the header again.
		if (!recording) {
			return;
		}
		recording = false;
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			return;
		}
		// After recording ends, join waits for the thread's last write, and joining makes its
		// payloadSize visible here.
		audioRecord.stop();
		try {
			readThread.join();
			file.seek(4);
			// The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the
			// samples, so one second gives 36 + 88200 = 88236.
			writeInt(36 + payloadSize);
			file.seek(40);
			writeInt(payloadSize);
			file.close();
		} catch (InterruptedException e) {
			Log.e(TAG, "stop interrupted", e);
		} catch (IOException e) {
			Log.e(TAG, "header not written", e);
		}
	}

	public void release() {
		// stop runs first, so the reading thread is finished before the recorder is released.
		stop();
		if (mediaRecorder != null) {
			mediaRecorder.release();
		} else {
			audioRecord.release();
		}
	}

	private void writeInt(int v) throws IOException {
		// RandomAccessFile writes big-endian, so reversing gives WAV's little-endian order: 16 is
		// written as 10 00 00 00.
		file.writeInt(Integer.reverseBytes(v));
	}

	private void writeShort(int v) throws IOException {
		file.writeShort(Short.reverseBytes((short) v));
	}
}
