/*
 * Uploads an audio file of at most 1 MB to a server as a multipart POST and returns the response
 * body as one string, or null on a size or transfer failure; a separate helper pulls a capturing
 * group out of text with a regular expression.
 */
package com.seldetia.voice.upload;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class AudioUpload {

	public static void main(String[] args) throws Exception {
		System.out.println(new AudioUpload().uploadAudio("E:\\就咳嗽.mp3"));
	}

	// 传入音频的路径，返回服务器响应页面；文件超过 1MB 时返回 null
	public String uploadAudio(String audioPath) {
		String audioUploadURL = System.getProperty("voice.upload.url", "http://upload.example/action/user/uploadAudio");
		File audioFile = new File(audioPath);
		// 1024 * 1024 = 1,048,576 bytes; a missing file has length 0 and passes this check.
		if (audioFile.length() > 1024 * 1024) {
			return null;
		}
		PostMethod filePost = new PostMethod(audioUploadURL);
		HttpClient client = new HttpClient();

		StringBuilder html = new StringBuilder();
		try {
			Part[] parts = { new MyFilePart("audio", audioFile) };

			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

			// Any failure in this block is printed and gives null, not what was read so far.
			client.executeMethod(filePost);

			InputStreamReader iSR = new InputStreamReader(filePost
					.getResponseBodyAsStream(), "UTF-8");
			BufferedReader reader = new BufferedReader(iSR);
			String inputLine;
			while ((inputLine = reader.readLine()) != null) {
				// readLine drops line terminators, so lines are joined with no separator.
				html.append(inputLine);
			}
			reader.close();
			iSR.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// Runs on success and failure alike, returning the connection to the client.
			filePost.releaseConnection();
		}
		return html.toString();
	}

	/**
	 * Finds the first match of regEx in line and returns its last capturing group, or "" with no
	 * match or no groups; for example "(a)(b)" on "xab" gives "b".
	 */
	public String parseString(String regEx, String line) {
		String s = "";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(line);
		boolean result = matcher.find();
		for (int i = 1; i <= matcher.groupCount(); i++) {
			if (result) {
				s = matcher.group(i);
			}
		}
		return s;
	}

}
