// Stand-in for the intervigil WAV library's InvalidWaveException: only what WaveReader and Encoder need.
package com.intervigil.wave.exception;

import java.io.IOException;

/** The file is not a PCM RIFF/WAVE file. */
public class InvalidWaveException extends IOException {
	public InvalidWaveException(String message) {
		super(message);
	}
}
