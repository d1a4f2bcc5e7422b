// Stand-in for the intervigil WAV library's WaveReader: only what PlayThread and Encoder call.
package com.intervigil.wave;

import com.intervigil.wave.exception.InvalidWaveException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the 16-bit PCM samples of a WAV file. */
public class WaveReader {
	private final File file;
	private DataInputStream in;
	private int sampleRate;
	private int channels;
	private int pcmFormat;
	/** Bytes of the data chunk not read yet. */
	private int remaining;
	private int dataSize;

	public WaveReader(File file) {
		this.file = file;
	}

	/** Reads the header up to the start of the data chunk; other chunks are skipped. */
	public void openWave() throws IOException {
		in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			String riff = readId();
			readInt();
			if (!"RIFF".equals(riff) || !"WAVE".equals(readId())) {
				throw new InvalidWaveException("not a RIFF/WAVE file: " + file);
			}
			String id;
			while (!"data".equals(id = readId())) {
				int size = readInt();
				if ("fmt ".equals(id)) {
					if (readShort() != 1) {
						throw new InvalidWaveException("not PCM: " + file);
					}
					channels = readShort();
					sampleRate = readInt();
					in.skipBytes(6); // byte rate, block align
					pcmFormat = readShort();
					size -= 16;
				}
				in.skipBytes(size + (size & 1));
			}
			remaining = readInt();
		} catch (EOFException e) {
			throw new InvalidWaveException("no PCM data in " + file);
		}
		if (sampleRate == 0) {
			throw new InvalidWaveException("no fmt chunk in " + file);
		}
		dataSize = remaining / 2;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	/** Bits per sample. */
	public int getPcmFormat() {
		return pcmFormat;
	}

	/** Size of the data chunk in 16-bit samples. */
	public int getDataSize() {
		return dataSize;
	}

	/** Reads up to n samples into buf; returns how many, 0 at the end. */
	public int read(short[] buf, int n) throws IOException {
		byte[] b = in.readNBytes(Math.min(n * 2, remaining));
		remaining -= b.length;
		ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buf, 0, b.length / 2);
		return b.length / 2;
	}

	public void closeWaveFile() throws IOException {
		if (in != null) {
			in.close();
		}
	}

	private String readId() throws IOException {
		byte[] id = new byte[4];
		in.readFully(id);
		return new String(id, "US-ASCII");
	}

	private int readInt() throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	private int readShort() throws IOException {
		return Short.reverseBytes(in.readShort());
	}
}
