package org.norletra.jni;

/**
 * Raw native entry points. Each per-object method takes the address returned by newSoundTouch as
 * cptr. JNI links these by package, class and method name, so renaming any of them breaks lookup
 * at call time.
 */
public class SoundTouchJNI {
    /* Version Id */
    public static final native String getVersionString();
    public static final native int getVersionId();
    
    /* Long pointer to C++ object */
    public static final native long newSoundTouch();
    
    /**
     * Frees the object behind cptr. The same value must not be passed to any method here
     * afterwards.
     */
    public static final native void deleteSoundTouch(long cptr);

    public static final native void setRate(long cptr, float newRate);

    public static final native void setTempo(long cptr, float newTempo);

    public static final native void setRateChange(long cptr, float newRate);

    public static final native void setTempoChange(long cptr, float newTempo);

    public static final native void setPitch(long cptr, float newPitch);

    public static final native void setPitchOctaves(long cptr, float newPitch);

    /**
     * This overload and the float one below resolve to distinct native symbols that include the
     * argument signature. Both must exist on the native side.
     */
    public static final native void setPitchSemiTones(long cptr, int newPitch);

    public static final native void setPitchSemiTones(long cptr, float newPitch);

    public static final native void setChannels(long cptr, int numChannels);

    public static final native void setSampleRate(long cptr, int srate);

    /// <summary>
    /// Flushes the last samples from the processing pipeline to the output.
    /// Clears also the internal processing buffers.
    /// 
    /// Note: This function is meant for extracting the last samples of a sound
    /// stream. This function may introduce additional blank samples in the end
    /// of the sound stream, and thus it's not recommended to call this function
    /// in the middle of a sound stream.
    /// </summary>
    public static final native void flush(long cptr);

    /// <summary>
    /// Adds 'numSamples' pcs of samples from the 'samples' memory position into
    /// the input of the object. Notice that sample rate _has_to_ be set before
    /// calling this function, otherwise throws a runtime_error exception.
    /// </summary>
    /// <param name="samples">Pointer to sample buffer.</param>
    /// <param name="numSamples">Number of sample frames in buffer. Notice
    /// that in case of multi-channel sound, a single sample frame
    /// contains data for all channels.</param>
    public static final native void putSamples(long cptr, short[] samples, int numSamples);

    /// <summary>
    /// Clears all the samples in the object's output and internal processing
    /// buffers.
    /// </summary>
    public static final native void clear(long cptr);

    /// <summary>
    /// Changes a setting controlling the processing system behaviour. See the
    /// 'SETTING_...' defines for available setting ID's.
    /// 
    /// <param name="settingId">ID number of the setting to alter.</param>
    /// <param name="value">New numerical value for the setting.</param>
    /// <returns>True if the setting was succesfully changed.</returns>
    /// </summary>
    public static final native boolean setSetting(long cptr, int settingId, int value);

    /// <summary>
    /// Reads a setting controlling the processing system behaviour. See the
    /// 'SETTING_...' defines for available setting ID's.
    /// 
    /// <param name="settingId">ID number of the setting to read.</param>
    /// <returns>The setting value.</returns>
    /// </summary>
    public static final native int getSetting(long cptr, int settingId);

	/* Constants for set/getSetting()
	 * These constants are basically exactly same as the underlying C++ class's 
	 * constants and these values MUST BE same as the values in C++ side! */
    public static final int SETTING_USE_AA_FILTER = 0;				

    ///Anti-alias filter length
    public static final int SETTING_AA_FILTER_LENGTH = 1;

    /**
     * Each value here is sent unchanged as settingId, so these numbers must keep matching the
     * native side.
     */
    public static final int SETTING_USE_QUICKSEEK = 2;				

    public static final int SETTING_SEQUENCE_MS = 3;				

    public static final int SETTING_SEEKWINDOW_MS = 4;				

    public static final int SETTING_OVERLAP_MS = 5;	

	/// Nominal input sequence length in samples are used during configured sample rate and 
    /// currently configured tempo/rate settings.
	public static final int SETTING_NOMINAL_INPUT_SEQUENCE = 6;

	/// Nominal output sequence length in samples are used during configured sample rate and 
    /// currently configured tempo/rate settings.
	public static final int  SETTING_NOMINAL_OUTPUT_SEQUENCE = 7;

    /// <summary>
    /// Returns number of samples currently unprocessed.
    /// </summary>
    public static final native int numUnprocessedSamples(long cptr);

    /// <summary>
    /// Outputs samples from beginning of the sample buffer. Copies requested samples to 
    /// output buffer and removes them from the sample buffer.
    /// 
    /// <param name="outBuffer">Pointer to output buffer.</param>
    /// <param name="maxSamples">How many samples to receive at max.</param>
    /// <returns>Number of received samples.</returns>
    /// </summary>
    public static final native int receiveSamples(long cptr, short[] outBuffer, int maxSamples);

    /// <summary>
    /// Adjusts book keeping so that given number of samples are removed from beginning of the 
    /// sample buffer without copying them anywhere. 
    /// 
    /// Used to reduce the number of samples in the buffer.
    /// </summary>
    public static final native int receiveSamples(long cptr, int m_numSamples);

    /// <summary>
    /// Returns number of samples currently available.
    /// </summary>
    public static final native int numSamples(long cptr);

    /// <summary>
    /// Returns nonzero if there aren't any samples available for outputting.
    /// </summary>
    public static final native int isEmpty(long cptr);

    public static final native int adjustAmountOfSamples(long cptr, int m_numSamples);

    
    /**
     * Takes no cptr, so it acts on the given array only and not on any SoundTouch object. arrlen
     * is passed separately from the array.
     */
    public static final native void testModifyArray(int[] array, int arrlen);
    
    static {
		// Runs once, when the class first initializes, in the listed order. If a library is
		// missing, UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");
		System.loadLibrary("soundtouchjni");
    }
}
