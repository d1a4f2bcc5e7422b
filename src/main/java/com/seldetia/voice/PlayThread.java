/*
 * A thread that plays a WAV file through an AudioTrack in streaming mode. When tempo, pitch and
 * rate settings are given, it passes the audio through SoundTouch first. stopPlay ends playback
 * after the current chunk, and the onStop and onError hooks let subclasses react.
 */
package com.seldetia.voice;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.Log;

import com.seldetia.voice.encode.Encoder;
import com.intervigil.wave.WaveReader;

import java.io.File;
import java.io.IOException;

import org.norletra.jni.SoundTouch;
import org.norletra.jni.SoundTouchJNI;

public class PlayThread extends Thread {
	private File inFile;
	private Encoder.SoundTouchParam soundTouchParam;
	private volatile boolean runing = false;
	public PlayThread(File inFile,Encoder.SoundTouchParam soundTouchParam) {
		super();
		this.inFile = inFile;
		this.soundTouchParam = soundTouchParam;
	}
	/**
	 * The flag is set before start so the loop does not stop at once. A Thread can only be started
	 * once, so calling this a second time throws IllegalThreadStateException.
	 */
	public synchronized void startPlay(){
		runing = true;
		start();
	}
	public synchronized void stopPlay() {
		this.runing = false;
	}
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		WaveReader reader = new WaveReader(inFile);
		SoundTouch soundTouch = null;
		AudioTrack audioTrack = null;
		if (null != soundTouchParam) {
			soundTouch = new SoundTouch();
		}
		try {
			reader.openWave();
			// Adding 1 to the channel count gives the legacy channel constants (1 becomes 2 for
			// mono, 2 becomes 3 for stereo). Dividing the bit depth by 8 turns 16 into 2, which is
			// ENCODING_PCM_16BIT.
			int bufferSize = AudioTrack.getMinBufferSize(reader.getSampleRate(),
					reader.getChannels() + 1, reader.getPcmFormat() / 8);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					reader.getSampleRate(), reader.getChannels() + 1,
					reader.getPcmFormat() / 8, bufferSize, AudioTrack.MODE_STREAM);
			// A failed initialisation is logged, and play() then throws, which ends in onError.
			if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.e("TAG", "audioTrack state:" + audioTrack.getState());
			}
			audioTrack.play();
			if (null != soundTouch) {
				soundTouch.setSampleRate(reader.getSampleRate());
				soundTouch.setChannels(reader.getChannels());
				soundTouch.setTempoChange(soundTouchParam.tempo);
				soundTouch.setPitchSemiTones(soundTouchParam.pitch);
				soundTouch.setRateChange(soundTouchParam.rate);
				soundTouch.setSetting(SoundTouchJNI.SETTING_SEQUENCE_MS, 40);
				soundTouch.setSetting(SoundTouchJNI.SETTING_SEEKWINDOW_MS, 15);
				soundTouch.setSetting(SoundTouchJNI.SETTING_OVERLAP_MS, 8);
				// quick seek off
				soundTouch.setSetting(SoundTouchJNI.SETTING_USE_QUICKSEEK, 0);
				// anti-alias filter on
				soundTouch.setSetting(SoundTouchJNI.SETTING_USE_AA_FILTER, 1);
				soundTouch.clear();
			}
			short[] buffer = new short[4096];
			int samplesRead;
			// Each pass reads up to 4096 samples. SoundTouch counts in frames, so stereo data of
			// 4096 samples goes in as 2048 frames. Each received frame count is multiplied back by
			// the channel count to get the number of samples to write.
			while ((samplesRead = reader.read(buffer, buffer.length)) > 0) {
				if (null != soundTouch) {
					soundTouch.putSamples(buffer, samplesRead / reader.getChannels());
					int received;
					while ((received = soundTouch.receiveSamples(buffer, samplesRead
							/ reader.getChannels())) > 0) {
						int len = received * reader.getChannels();
						audioTrack.write(buffer, 0, len);
					}
				} else {
					audioTrack.write(buffer, 0, samplesRead);
				}
				// The stop flag is checked only after a chunk is written, so stopPlay takes effect
				// at the next chunk boundary.
				if(!runing){
					break;
				}
			}
			// onStop runs both at end of file and after stopPlay, but not when an exception
			// occurs.
			onStop();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			// AudioTrack throws IllegalArgumentException for a rate or format it cannot take, and
			// IllegalStateException from play() when it did not initialise.
			onError();
			e.printStackTrace();
		} finally {
			// The AudioTrack is stopped only when it initialised, because stop on an uninitialised
			// track throws; it is released either way.
			runing = false;
			if(null != soundTouch){
				soundTouch.delete();
			}
			try {
				reader.closeWaveFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(null != audioTrack){
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.stop();
				}
				audioTrack.release();
			}
		}
	}
	
	/**
	 * These hooks are empty here and are meant to be overridden; onStop and onError run on this
	 * playback thread.
	 */
	public void onStop(){
		
	}
	
	public void onError(){
		
	}
	public void onTransformed(short[] ts, int offest, int length) {
	}
	
}
