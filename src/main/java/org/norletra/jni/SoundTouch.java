package org.norletra.jni;

import android.util.Log;

/**
 * Thin wrapper around one native SoundTouch object whose address is held in cptr. Every call
 * forwards that address to SoundTouchJNI, so an instance is only usable between construction and
 * delete().
 */
public class SoundTouch {
	/**
	 * Native address of the wrapped object. 0 means it was freed by delete() and must not be used
	 * again.
	 */
	private long cptr;

	public SoundTouch() {
		// First use of SoundTouchJNI runs its static block, so the native libraries are loaded
		// before this call returns.
		cptr = SoundTouchJNI.newSoundTouch();

		Log.i("soundtouch-jni", "java cptr:" + cptr);
	}

	/** Get SoundTouch library version string */
	public static final String getVersionString() {
		return SoundTouchJNI.getVersionString();
	}

	/** Get SoundTouch library version Id */
	public static final int getVersionId() {
		return SoundTouchJNI.getVersionId();
	}

	/** Sets new rate control value. Normal rate = 1.0, smaller values
	represent slower rate, larger faster rates. */
	public final void setRate(float newRate) {
		SoundTouchJNI.setRate(cptr, newRate);
	}

	/** Sets new tempo control value. Normal tempo = 1.0, smaller values
	represent slower tempo, larger faster tempo. */
	public final void setTempo(float newTempo) {
		SoundTouchJNI.setTempo(cptr, newTempo);
	}

	/** Sets new rate control value as a difference in percents compared
	to the original rate (-50 .. +100 %) */
	public final void setRateChange(float newRate) {
		// Percent relative to the original. For example, 25 gives rate 1.25, -50 gives 0.5 and
		// +100 gives 2.0.
		SoundTouchJNI.setRateChange(cptr, newRate);
	}

	/** Sets new tempo control value as a difference in percents compared
	to the original tempo (-50 .. +100 %) */
	public final void setTempoChange(float newTempo) {
		SoundTouchJNI.setTempoChange(cptr, newTempo);
	}

	/** Sets new pitch control value. Original pitch = 1.0, smaller values
	represent lower pitches, larger values higher pitch. */
	public final void setPitch(float newPitch) {
		SoundTouchJNI.setPitch(cptr, newPitch);
	}

	/** Sets pitch change in octaves compared to the original pitch
	(-1.00 .. +1.00) */
	public final void setPitchOctaves(float newPitch) {
		SoundTouchJNI.setPitchOctaves(cptr, newPitch);
	}

	/** Sets pitch change in semi-tones compared to the original pitch
	(-12 .. +12) */
	public final void setPitchSemiTones(int newPitch) {
		// The int and float overloads bind to separate native functions. A literal like 3 picks
		// this one, while 3f picks the float one.
		SoundTouchJNI.setPitchSemiTones(cptr, newPitch);
	}

	/** Sets pitch change in semi-tones compared to the original pitch
	(-12.0 .. +12.0) */
	public final void setPitchSemiTones(float newPitch) {
		SoundTouchJNI.setPitchSemiTones(cptr, newPitch);
	}

	/** Sets the number of channels, 1 = mono, 2 = stereo */
	public final void setChannels(int numChannels) {
		SoundTouchJNI.setChannels(cptr, numChannels);
	}

	/** Sets sample rate. */
	public final void setSampleRate(int srate) {
		SoundTouchJNI.setSampleRate(cptr, srate);
	}

	/** Flushes the last samples from the processing pipeline to the output.
	Clears also the internal processing buffers.<p>
	Note: This function is meant for extracting the last samples of a sound
	stream. This function may introduce additional blank samples in the end
	of the sound stream, and thus it's not recommended to call this function
	in the middle of a sound stream.
	*/
	public final void flush() {
		// Use once at end of input, then keep calling receiveSamples until it returns 0 to drain
		// the padded tail.
		SoundTouchJNI.flush(cptr);
	}

	/** Adds 'numSamples' pcs of samples from the 'samples' memory position into
	the input of the object. Notice that sample rate _has_to_ be set before
	calling this function, otherwise throws a runtime_error exception. */
	public final void putSamples(short[] samples,   // @param samples   Pointer to sample buffer.
			int numSamples  // @param numSamples Number of sample frames in buffer. Notice
			// that in case of multi-channel sound, a single sample frame
			// contains data for all channels.
	) {
		// numSamples counts frames, not array elements. With 2 channels, 1024 frames need at least
		// 2048 shorts in samples. Set the sample rate and channels before the first call.
		SoundTouchJNI.putSamples(cptr, samples, numSamples);
	}

	/** Clears all the samples in the object 
	(including all processing buffers and fifo buffer).*/
	public final void clear() {
		SoundTouchJNI.clear(cptr);
	}

	/** Changes a setting controlling the processing system behaviour. See the
	'SETTING_...' defines for available setting ID's.
	@param settingId     ID number of the setting to alter.
	@param value         New numerical value for the setting.
	@returns    Returns 'true' if the setting was succesfully changed. */
	public final boolean setSetting(int settingId, int value) {
		// settingId is expected to be one of the SETTING_ constants in SoundTouchJNI.
		return SoundTouchJNI.setSetting(cptr, settingId, value);
	}

	/** Reads a setting controlling the processing system behaviour. See the
	'SETTING_...' defines for available setting ID's.
	@returns    the setting value. */
	public final int getSetting(int settingId    ///< ID number of the setting.
	) {
		return SoundTouchJNI.getSetting(cptr, settingId);
	}

	/** Returns number of samples currently unprocessed. */
	public final int numUnprocessedSamples() {
		return SoundTouchJNI.numUnprocessedSamples(cptr);
	}

	/** Outputs samples from beginning of the sample buffer. Copies requested samples to 
	output buffer and removes them from the sample buffer.
	@param outBuffer     Pointer to output buffer.
	@param maxSamples    How many samples to receive at max.
	@returns    Number of received samples. */
	public final int receiveSamples(short[] outBuffer,  // output
			int maxSamples  // @param outBuffer  Pointer to output buffer.
			// @param maxSamples How many samples to receive at max.
	) {
		// The result can be smaller than maxSamples, or 0 when nothing is ready. Only the returned
		// count of outBuffer holds new data.
		return SoundTouchJNI.receiveSamples(cptr, outBuffer, maxSamples);
	}

	/** Adjusts book keeping so that given number of samples are removed from beginning of the 
	sample buffer without copying them anywhere. 
	Used to reduce the number of samples in the buffer. */
	public final int receiveSamples(int maxSamples) {
		return SoundTouchJNI.receiveSamples(cptr, maxSamples);
	}

	/** Returns number of samples currently available. */
	public final int numSamples() {
		return SoundTouchJNI.numSamples(cptr);
	}

	/** Returns nonzero if there aren't any samples available for outputting. */
	public final int isEmpty() {
		// Returns an int rather than a boolean. Test against 0, where nonzero means nothing is
		// available to output.
		return SoundTouchJNI.isEmpty(cptr);
	} 

	public final int adjustAmountOfSamples(int m_numSamples) {
		return SoundTouchJNI.adjustAmountOfSamples(cptr, m_numSamples);
	} 

	/**
	 * Frees the native object if the caller never called delete(). This runs on the finalizer
	 * thread, which is why delete() is synchronized. The override declares no throws, so the
	 * Throwable from super.finalize() must be caught here.
	 */
	protected void finalize() {
		delete();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The zero check and reset make repeated calls harmless. An explicit delete() followed by
	 * finalize() frees the native object only once.
	 */
	public synchronized void delete() {
		if (cptr != 0) {
			SoundTouchJNI.deleteSoundTouch(cptr);
			cptr = 0;
		}
	}
}
