/*
 * Writes the Content-Disposition header of a multipart file part with the file name as UTF-8
 * bytes, while the part name stays ASCII. Everything else in the part is written by FilePart.
 */
package com.seldetia.voice.upload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * A FilePart that writes the file name in UTF-8, so names such as "就咳嗽.mp3" reach the server
 * intact (FilePart writes it as ASCII).
 */
public class MyFilePart extends FilePart {

	public MyFilePart(String name, File file) throws FileNotFoundException {
		super(name, file);
	}

	@Override
	protected void sendDispositionHeader(OutputStream out) throws IOException {
		// For part name "file" and file "声.mp3" this writes: form-data; name="file";
		// filename="声.mp3", with the name bytes in UTF-8.
		out.write(CONTENT_DISPOSITION_BYTES);
		out.write(QUOTE_BYTES);
		out.write(EncodingUtil.getAsciiBytes(getName()));
		out.write(QUOTE_BYTES);
		String fileName = getSource().getFileName();
		// With no file name the filename attribute is left out, and the header ends after the part
		// name.
		if (fileName != null) {
			out.write(EncodingUtil.getAsciiBytes(FILE_NAME));
			out.write(QUOTE_BYTES);
			out.write(fileName.getBytes("UTF-8"));
			out.write(QUOTE_BYTES);
		}
	}
}
