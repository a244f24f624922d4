/*
 * Runs a separate Java process as an HTTP card server over a temporary folder of zipped packages
 * and password files. It points the http.proxyHost and http.proxyPort properties at that process
 * for the whole class. Each test types a code and password on the Download screen, then uses until
 * to wait for the status text that the download thread posts. The tests check where the package is
 * saved, that the Library can open it, and that each failure leaves no next screen started. Tests
 * that need a particular reply move the proxy port to an in-process HttpServer, and stopOther puts
 * it back.
 */
package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Download by code, through the card server stand-in in stubs/cardserver. */
public class DownloadTest extends Screens {
	static Process server;
	static File folder;

	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("cardserver").toFile();
		new File(folder, "sub").mkdir();
		// Both codes, including the one with a slash, get the same package and the same password
		// file.
		for (String code : new String[] { "caps", "sub/x" }) {
			try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(folder, code + ".zip")))) {
				z.putNextEntry(new ZipEntry("title.txt"));
				z.write("My Capitals".getBytes("UTF-8"));
				z.putNextEntry(new ZipEntry("quiz.json"));
				z.write(MainTest.CAPITALS.getBytes("UTF-8"));
			}
			Files.writeString(new File(folder, code + ".password").toPath(), "secret\n");
		}
		int port;
		// Port 0 lets the system choose a free port, and the socket is closed at once so the
		// server process can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/cardserver/CardServer.java",
				"" + port, folder.getPath()).redirectErrorStream(true).start();
		// Reading one line blocks until the process prints something, which is taken as the sign
		// it is ready. Errors are merged into the same stream, so a startup error also unblocks
		// this read.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * other is the per-test server, and port keeps the proxy port it replaced so the next test
	 * goes back to the card server.
	 */
	HttpServer other;
	String port;

	/** Points the proxy setting at a server of the test's own instead of the stand-in. */
	void serve(HttpHandler handler) throws IOException {
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", handler);
		other.start();
		port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "" + other.getAddress().getPort());
	}

	@After
	public void stopOther() {
		// Tests that never called serve have nothing to stop or restore.
		if (other == null)
			return;
		System.setProperty("http.proxyPort", port);
		other.stop(0);
	}

	/** The download runs on its own thread: lets the screen take its news until the status reads this. */
	static void until(Download d, String status) throws InterruptedException {
		// Waits up to 1000 rounds of 10 ms, about 10 seconds, and runs the main looper each round
		// so posted status changes are applied. The extra 100 ms and idle let any posts that
		// follow settle. The final assert fails showing the last status if it never matched.
		for (int i = 0; i < 1000 && !text(d, R.id.status_download).equals(status); i++) {
			Thread.sleep(10);
			idle(0);
		}
		Thread.sleep(100);
		idle(0);
		assertEquals(status, text(d, R.id.status_download));
	}

	Download download(String code, String password) {
		Download d = next(click(start(), R.id.button_httpcode), Download.class);
		((EditText) d.findViewById(R.id.code_httpdownload)).setText(code);
		((EditText) d.findViewById(R.id.password_httpdownload)).setText(password);
		click(d, R.id.button_httpdownload);
		// The input controls are hidden as soon as the download starts.
		assertEquals(View.GONE, d.findViewById(R.id.layout_downloadui).getVisibility());
		idle(100);
		return d;
	}

	@Test
	public void aCodeAndPasswordFetchAPackageThatTheLibraryLists() throws Exception {
		// The code's surrounding spaces are dropped, so the file is saved as caps_flashcards.zip.
		Download d = download(" caps ", "secret");
		until(d, "Success");
		assertTrue(d.isFinishing());
		File saved = new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.alvitra.flashcards/downloads/caps_flashcards.zip");
		assertTrue(saved.exists());
		Library lib = next(d, Library.class);
		idle(100);
		FlashCards fc = open(lib, "My Capitals");
		assertEquals("Capital of Peru", text(fc, R.id.mainview));
	}

	@Test
	public void theSavedNameComesFromContentDisposition() throws Exception {
		// The saved file takes its name from the Content-Disposition header instead of the typed
		// code.
		byte[] zip = Files.readAllBytes(new File(folder, "caps.zip").toPath());
		serve(x -> {
			x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"named_flashcards.zip\"");
			x.sendResponseHeaders(200, zip.length);
			x.getResponseBody().write(zip);
			x.close();
		});
		until(download("caps", "secret"), "Success");
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.alvitra.flashcards/downloads/named_flashcards.zip").exists());
	}

	@Test
	public void theScreenStaysLiveWhileTheServerIsSlow() throws Exception {
		byte[] zip = Files.readAllBytes(new File(folder, "caps.zip").toPath());
		// The handler holds its reply on the latch for up to 10 seconds. Meanwhile the status
		// reads Connecting and the screen stays open, until countDown lets the reply through.
		CountDownLatch answer = new CountDownLatch(1);
		serve(x -> {
			try {
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			x.sendResponseHeaders(200, zip.length);
			x.getResponseBody().write(zip);
			x.close();
		});
		Download d = download("caps", "secret");
		until(d, "Connecting to cardserver.example");
		assertFalse(d.isFinishing());
		answer.countDown();
		until(d, "Success");
		assertTrue(d.isFinishing());
	}

	@Test
	public void theServersMessageABadNameAFailedRequestOrSaveStopTheDownload() throws Exception {
		// Four failures are checked in turn: the server's wrong-password message, a code whose
		// file name is rejected, storage removed, and an HTTP 500 reported as a network error.
		Download d = download("caps", "guess");
		until(d, "Error downloading cards: Wrong password for caps");
		assertNull(shadowOf(d).getNextStartedActivity());
		d = download("sub/x", "secret");
		until(d, "Invalid filename. Old version? sub/x_flashcards.zip");
		assertNull(shadowOf(d).getNextStartedActivity());
		// The removed state lasts until the @Before of the next test mounts storage again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		d = download("caps", "secret");
		until(d, "Media not mounted");
		assertNull(shadowOf(d).getNextStartedActivity());
		serve(x -> {
			x.sendResponseHeaders(500, -1);
			x.close();
		});
		d = download("caps", "secret");
		until(d, "Error downloading cards: network error");
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
