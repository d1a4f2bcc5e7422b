// Stand-in for LAME's Java binding (net.sourceforge.lame): only what Encoder calls, handed on to jump3r.
package net.sourceforge.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/** One MP3 encoder at a time, in jump3r's default settings. */
public class Lame {
	private static LameEncoder encoder;
	private static int channels;

	public static void initializeEncoder(int sampleRate, int numChannels) {
		channels = numChannels;
		encoder = new LameEncoder(new AudioFormat(sampleRate, 16, numChannels, true, false));
	}

	/**
	 * Encodes samples per channel from left (and right for stereo) into mp3buf; returns the bytes
	 * written, 0 while LAME still buffers.
	 */
	public static int encode(short[] left, short[] right, int samples, byte[] mp3buf, int mp3bufSize) {
		byte[] pcm = new byte[samples * channels * 2];
		for (int i = 0, j = 0; i < samples; i++) {
			for (int c = 0; c < channels; c++, j += 2) {
				short s = c == 0 ? left[i] : right[i];
				pcm[j] = (byte) s;
				pcm[j + 1] = (byte) (s >> 8);
			}
		}
		// mp3bufSize is never checked here, unlike LAME, which returns -1 when mp3buf is too
		// small.
		return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
	}

	/** Writes the frames LAME still buffers into mp3buf; returns the bytes written. */
	public static int flushEncoder(byte[] mp3buf, int mp3bufSize) {
		return encoder.encodeFinish(mp3buf);
	}

	public static void closeEncoder() {
		encoder.close();
	}
}
