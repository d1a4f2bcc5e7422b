/*
 * Converts a WAV file into an MP3 file on a background thread, optionally running the samples
 * through SoundTouch first to change tempo, pitch and rate. A caller starts one job with
 * startEncoderTask, and the shared encoding flag refuses a second start until the job ends or
 * stopEncoderTask is called. The AsyncTask reads blocks of 16-bit samples from WaveReader, passes
 * them through SoundTouch when parameters were given, encodes them with LAME, writes the bytes to
 * the output file and publishes a percentage. The listener hears about start, progress and end on
 * the UI thread, plus one extra completion call from the worker thread once the file is written.
 */
package com.seldetia.voice.encode;

import android.os.AsyncTask;

import com.intervigil.wave.WaveReader;
import com.intervigil.wave.exception.InvalidWaveException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.lame.Lame;

import org.norletra.jni.SoundTouch;
import org.norletra.jni.SoundTouchJNI;

public class Encoder {

    /**
     * Set by a successful start and cleared by stopEncoderTask or by onPostExecute of a task that
     * was not cancelled.
     */
    private boolean encoding;
    /**
     * Stays set after a normal finish and is only nulled by stopEncoderTask.
     */
    private EncoderTask encoderTask;

    public boolean isEncoding() {
        return encoding;
    }

    /**
     * Passes a null SoundTouchParam, so the audio is encoded with no tempo, pitch or rate change.
     */
    public boolean startEncoderTask(File inFile, File outMP3File, OnEncoderListener onEncoderListener) {
        return startEncoderTask(inFile, outMP3File, null, onEncoderListener);
    }

    /**
     * Returns false and starts nothing while a job is running; the listener is attached before
     * execute so that onPreExecute can already report the start.
     */
    public boolean startEncoderTask(File inFile, File outMP3File, SoundTouchParam soundTouchParam, OnEncoderListener onEncoderListener) {
        boolean result = false;
        if (!encoding) {
            encoding = true;
            encoderTask = new EncoderTask(inFile, outMP3File, soundTouchParam);
            encoderTask.setOnEncoderListener(onEncoderListener);
            encoderTask.execute();
            result = true;
        }
        return result;
    }

    /**
     * Clearing the flag here lets a new job start at once, and because the task is then cancelled,
     * its onPostExecute skips the flag and the end callback.
     */
    public void stopEncoderTask() {
        if (encoding) {
            encoding = false;
            if (encoderTask != null&&encoderTask.getStatus()!= AsyncTask.Status.FINISHED) {
                encoderTask.cancel(true);
            }
            encoderTask = null;
        }
    }

    private class EncoderTask extends AsyncTask<Void, Integer, Boolean> {

        File inFile;
        File outMP3File;
        SoundTouchParam soundTouchParam;

        public EncoderTask(File inFile, File outMP3File, SoundTouchParam soundTouchParam) {
            this.inFile = inFile;
            this.outMP3File = outMP3File;
            this.soundTouchParam = soundTouchParam;
        }

        private OnEncoderListener onEncoderListener;

        public void setOnEncoderListener(OnEncoderListener onEncoderListener) {
            this.onEncoderListener = onEncoderListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onEncoderListener != null) {
                onEncoderListener.onEncoderStart();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (onEncoderListener != null) {
                onEncoderListener.onEncoding(values[0]);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = true;
            if (outMP3File.exists()) {
                outMP3File.delete();
            }
            WaveReader waveReader = new WaveReader(inFile);
            FileOutputStream fos = null;
            SoundTouch st = null;
            if (soundTouchParam != null) {
                st = new SoundTouch();
            }
            try {
                fos = new FileOutputStream(outMP3File);
                waveReader.openWave();

                // Progress is computed as the running sample count divided by this value, and it
                // stays 0 when this value is 0.
                int dataSize = waveReader.getDataSize();

                // The same buffer is later passed as both the left and the right input, together
                // with the input's own sample rate and channel count.
                Lame.initializeEncoder(waveReader.getSampleRate(), waveReader.getChannels());

                if (st != null) {
                    st.setSampleRate(waveReader.getSampleRate());
                    st.setChannels(waveReader.getChannels());
                    st.setTempoChange(soundTouchParam.tempo);/*tempo 速度*/
                    st.setPitchSemiTones(soundTouchParam.pitch);/*pitch 音调（半音）*/
                    st.setRateChange(soundTouchParam.rate);
                    st.setSetting(SoundTouchJNI.SETTING_SEQUENCE_MS, 40);//sequence length in milliseconds: how long sequences the original sound is chopped into in the time-stretch algorithm.
                    st.setSetting(SoundTouchJNI.SETTING_SEEKWINDOW_MS, 15);//seeking window length in milliseconds for finding the best overlapping location when joining sequences.
                    st.setSetting(SoundTouchJNI.SETTING_OVERLAP_MS, 8);//overlap length in milliseconds of two consecutive sequences when mixed back together.
                    st.setSetting(SoundTouchJNI.SETTING_USE_QUICKSEEK, 0);//quick seek off
                    st.setSetting(SoundTouchJNI.SETTING_USE_AA_FILTER, 1);//anti-alias filter on
                    st.clear();
                }

                // SoundTouch output is written back into this input buffer, which works because
                // putSamples takes the input before receiveSamples refills it.
                short[] buffer = new short[8192];
                int totalSamplesRead = 0;
                int data;
                byte[] mp3buf = new byte[8192];
                while ((data = waveReader.read(buffer, buffer.length)) > 0) {
                    totalSamplesRead += data;
                    if (st != null) {
                        // The reader counts shorts across all channels, but SoundTouch counts
                        // frames, so a stereo block of 8192 shorts becomes 4096 frames.
                        st.putSamples(buffer, (data / waveReader.getChannels()));
                        int received;
                        // Drains the processed frames in chunks no larger than the block just put
                        // in, then multiplies by the channel count to turn frames back into shorts
                        // for LAME.
                        while ((received = st.receiveSamples(buffer, data / waveReader.getChannels())) > 0) {
                            received *= waveReader.getChannels();
                            int byteEncoded = Lame.encode(buffer, buffer, received, mp3buf, mp3buf.length);
                            if (byteEncoded > 0) {
                                fos.write(mp3buf, 0, byteEncoded);
                            }
                        }
                    } else {
                        int byteEncoded = Lame.encode(buffer, buffer, data, mp3buf, mp3buf.length);
                        if (byteEncoded > 0) {
                            fos.write(mp3buf, 0, byteEncoded);
                        }
                    }
                    // For example, 50000 samples read out of 200000 gives 25.
                    int progress = 0;
                    if (dataSize > 0) {
                        // The float multiply keeps totalSamplesRead * 100 from overflowing int once more
                        // than about 21 million samples have been read.
                        progress = (int) ((totalSamplesRead * 100f) / dataSize);
                    }
                    // Delivered to onProgressUpdate on the UI thread.
                    publishProgress(progress);
                }
                // At the end of the input, SoundTouch and then LAME give out what they still hold.
                if (st != null) {
                    // Flushing pushes SoundTouch's remaining samples through its processing so
                    // that they can be received.
                    st.flush();
                    int received;
                    // Here the request can be as large as the whole buffer, counted in frames.
                    while ((received = st.receiveSamples(buffer, buffer.length / waveReader.getChannels())) > 0) {
                        received *= waveReader.getChannels();
                        int byteEncoded = Lame.encode(buffer, buffer, received, mp3buf, mp3buf.length);
                        if (byteEncoded > 0) {
                            fos.write(mp3buf, 0, byteEncoded);
                        }
                    }
                }
                // Writes the last MP3 frames LAME still holds in its internal buffer.
                int byteFlushed = Lame.flushEncoder(mp3buf, mp3buf.length);
                if (byteFlushed > 0) {
                    fos.write(mp3buf, 0, byteFlushed);
                }
                Lame.closeEncoder();
                fos.flush();
                if (onEncoderListener != null) {
                    // Runs on the worker thread, before onPostExecute, and only when no exception
                    // was thrown.
                    onEncoderListener.onAsyncEncoderComplited();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                success = false;
            } catch (InvalidWaveException e) {
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } finally {
                // Runs on every path, so the native SoundTouch object is released even after a
                // failure.
                if (st != null) {
                    st.delete();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (waveReader != null) {
                    try {
                        waveReader.closeWaveFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A cancelled task leaves the flag alone, because stopEncoderTask already cleared it.
            if (!isCancelled()) {
                encoding = false;
                if (onEncoderListener != null) {
                    onEncoderListener.onEncoderEnd(result);
                }
            }
        }

    }

    /**
     * The three values go straight to setTempoChange, setPitchSemiTones and setRateChange, with
     * pitch given in semitones.
     */
    public static class SoundTouchParam {

        public float tempo;
        public float pitch;
        public float rate;

        public SoundTouchParam(float tempo, float pitch, float rate) {
            this.tempo = tempo;
            this.pitch = pitch;
            this.rate = rate;
        }

    }

    /**
     * Every callback except onAsyncEncoderComplited is invoked on the UI thread.
     */
    public interface OnEncoderListener {

        void onEncoderStart();

        void onEncoding(int progress);

        /**
         * Receives false when the background work caught an exception.
         */
        void onEncoderEnd(boolean success);

        void onAsyncEncoderComplited();
    }

}
