/*
 * Tests AudioUpload against the stub server started by TestSupport, whose voice.upload.url
 * property gives the upload address. One test runs AudioUpload's main in a separate JVM, with the
 * temporary folder as its working directory, and reads the printed link. The others call
 * uploadAudio directly to check the one-megabyte limit and the null result for a missing file, and
 * test parseString's group rule.
 */
package com.seldetia.voice.upload;

import static org.junit.Assert.*;

import com.seldetia.voice.TestSupport;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AudioUploadTest {
	private File served;
	private File dir;

	@Before
	public void setUp() throws Exception {
		served = TestSupport.startServer();
		dir = Files.createTempDirectory("upload").toFile();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
		TestSupport.delete(dir);
	}

	@Test
	public void mainUploadsTheFileInItsFolder() throws Exception {
		String url = System.getProperty("voice.upload.url");
		byte[] mp3 = { 'I', 'D', '3', 0, 1, 2 };
		// The file sits in dir, which is the child process's working directory; its name contains
		// a backslash, which Linux treats as an ordinary character.
		Files.write(new File(dir, "E:\\就咳嗽.mp3").toPath(), mp3);
		// Same classpath, with the upload URL passed on the command line because a child JVM does
		// not share system properties. Stderr is discarded, so only stdout is read.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dvoice.upload.url=" + url, AudioUpload.class.getName()).directory(dir).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		// The printed link is the server base followed by the URL-encoded name 就咳嗽.mp3.
		assertEquals(url.replace("action/user/uploadAudio", URLEncoder.encode("就咳嗽.mp3", "UTF-8")), out.trim());
		assertArrayEquals(mp3, Files.readAllBytes(new File(served, "就咳嗽.mp3").toPath()));
	}

	@Test
	public void uploadsAtMostOneMegabyte() throws Exception {
		File big = new File(dir, "big.mp3");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// Exactly 1048576 bytes are accepted and one more byte is refused with null. A missing
			// file also gives null.
			f.setLength(1024 * 1024);
			assertTrue(new AudioUpload().uploadAudio(big.getPath()).endsWith("/big.mp3"));
			// The served copy is removed, so the next check can show that a refused upload stores
			// nothing.
			assertTrue(new File(served, "big.mp3").delete());
			f.setLength(1024 * 1024 + 1);
		}
		assertNull(new AudioUpload().uploadAudio(big.getPath()));
		assertFalse(new File(served, "big.mp3").exists());
		assertTrue(big.delete());
		assertNull(new AudioUpload().uploadAudio(big.getPath()));
	}

	@Test
	public void parseStringGivesLastGroupOfFirstMatch() {
		AudioUpload u = new AudioUpload();
		// The first match is "12", and its last group gives "2"; with no match the result is "".
		assertEquals("2", u.parseString("(\\d)(\\d)", "x12y34"));
		assertEquals("", u.parseString("(\\d)", "xy"));
	}
}
