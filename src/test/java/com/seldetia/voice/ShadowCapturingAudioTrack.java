/*
 * Replaces AudioTrack's native short-array write under Robolectric so that tests can read back
 * every 16-bit sample the app plays. Samples pile up in one static list shared by the whole JVM,
 * so tests clear it before each playback. written() copies the list under the same lock that the
 * write path takes, because writes come from the playback thread while the test thread reads.
 */
package com.seldetia.voice;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** Robolectric's AudioTrack that also keeps the samples written as 16-bit shorts (registered in robolectric.properties). */
@Implements(AudioTrack.class)
public class ShadowCapturingAudioTrack extends ShadowAudioTrack {
	/** All samples written through write(short[], ...) since the last clear. */
	public static final List<Short> WRITTEN = new ArrayList<>();

	@Implementation
	protected int native_write_short(short[] data, int off, int size, int format, boolean blocking) {
		// The playback thread appends here while the test thread may be copying in written().
		synchronized (WRITTEN) {
			for (int i = off; i < off + size; i++) {
				WRITTEN.add(data[i]);
			}
		}
		// Returning size reports every sample as accepted, so the caller sees a full write.
		return size;
	}

	public static short[] written() {
		synchronized (WRITTEN) {
			short[] s = new short[WRITTEN.size()];
			for (int i = 0; i < s.length; i++) {
				s[i] = WRITTEN.get(i);
			}
			return s;
		}
	}
}
