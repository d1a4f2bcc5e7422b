/*
 * Fixed paths for the recorder's working files and saved voices under external storage, with
 * helpers that build those File objects and create the folders.
 */
package com.seldetia.voice;

import java.io.File;

public class Constants {
	// misc
	public static final String RECORD_DIR = "/sdcard/com.seldetia.voice/recorder";
	public static final String RECORD_NAME = "record.wav";
	public static final String LOVEMP3_NAME = "love.mp3";
	public static final String LOVERECORD_NAME = "love.wav";
	public static final String SAVE_DIR = "/sdcard/com.seldetia.voice/voices";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static void createBaseDir(){
		// mkdirs also creates the shared parent folder; its result is ignored.
		new File(RECORD_DIR).mkdirs();
		new File(SAVE_DIR).mkdirs();
	}
	
	public static File getLoveMP3File(){
		return new File(RECORD_DIR,LOVEMP3_NAME);
	}
	public static File getRecordFile() {
		return new File(RECORD_DIR, RECORD_NAME);
	}
	public static File getLoveRecordFile(){
		return new File(RECORD_DIR,LOVERECORD_NAME);
	}
	public static boolean haveRecordVoice() {
		return getRecordFile().exists();
	}
	/**
	 * Returns true when the record folder exists or can be created, which serves as the check that
	 * storage is writable.
	 */
	public static boolean haveSDCard() {
		File file = new File(RECORD_DIR);
		if (file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}
}
