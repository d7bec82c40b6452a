/*
 * Checks the HTTP calls that MainActivity offers to native code against a local HttpServer: GET,
 * form POST, plain and checksummed downloads, and failures from a closed port, a 404 and a cut
 * body. Each request is started with a handle. Its outcome is read from the calls NativeGame
 * recorded for that handle, once the main looper has run the posted result. A received body
 * arrives with its length, and a failure arrives as a separate call.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import standin.NativeGame;

public class HttpRequesterTest extends LaunchedActivity {
	/**
	 * The NUL and newline bytes check that downloads are written byte for byte rather than as text
	 * lines; ISO_8859_1 maps each char to one byte, 24 in all.
	 */
	private static final byte[] FILE = "binary\0data\nfor the game".getBytes(StandardCharsets.ISO_8859_1);

	private HttpServer m_server;
	private String m_base;
	private String m_postedBody;
	private String m_postedType;

	@Before
	public void startServer() throws IOException {
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/text", exchange -> respond(exchange, "first line\nsecond line".getBytes(StandardCharsets.UTF_8), false));
		m_server.createContext("/gzip", exchange -> respond(exchange, "packed body".getBytes(StandardCharsets.UTF_8), true));
		m_server.createContext("/file", exchange -> respond(exchange, FILE, false));
		m_server.createContext("/cut", exchange -> {
			// Announces all 24 bytes but writes only the first 6 and closes, so the client sees a
			// body shorter than its Content-Length.
			exchange.sendResponseHeaders(200, FILE.length);
			exchange.getResponseBody().write(FILE, 0, 6);
			exchange.close();
		});
		m_server.createContext("/form", exchange -> {
			m_postedType = exchange.getRequestHeaders().getFirst("Content-Type");
			m_postedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			respond(exchange, "ok".getBytes(StandardCharsets.UTF_8), false);
		});
		m_server.start();
		m_base = "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		m_server.stop(0);
	}

	@Test
	public void getJoinsTheBodyLinesAndUnpacksGzip() throws Exception {
		MainActivity.RequestGET(m_base + "/text", 1);
		// The body lines are joined with no separator: 10 + 11 = 21 characters, the last field.
		assertEquals(Arrays.asList("nativeOnReceivedHttpRequest 1 first linesecond line 21"), awaitResult(1));
		MainActivity.RequestGET(m_base + "/gzip", 2);
		// The gzip body is unpacked before it is handed over, so the length is that of "packed
		// body", 11.
		assertEquals(Arrays.asList("nativeOnReceivedHttpRequest 2 packed body 11"), awaitResult(2));
	}

	@Test
	public void postSendsTheFormFields() throws Exception {
		MainActivity.RequestPOST(3, m_base + "/form", "a=1&b=2");
		assertEquals(Arrays.asList("nativeOnReceivedHttpRequest 3 ok 2"), awaitResult(3));
		assertEquals("a=1&b=2", m_postedBody);
		assertTrue(m_postedType.startsWith("application/x-www-form-urlencoded"));
	}

	@Test
	public void downloadGoesToTheCacheFolder() throws Exception {
		MainActivity.RequestDownload(4, m_base + "/file", "plain.dat");
		// A download hands over an empty body and length 0; the data goes only to the file in the
		// external cache directory.
		assertEquals(Arrays.asList("nativeOnReceivedHttpRequest 4  0"), awaitResult(4));
		assertArrayEquals(FILE, Files.readAllBytes(new File(m_activity.getExternalCacheDir(), "plain.dat").toPath()));
	}

	@Test
	public void binaryDownloadKeepsTheFileOnlyWhenItsChecksumMatches() throws Exception {
		CRC32 crc = new CRC32();
		crc.update(FILE);
		File dir = m_activity.getExternalFilesDir(null);
		// The expected checksum is the CRC32 of the body, written as an unsigned decimal string.
		MainActivity.RequestDownloadBinary(5, m_base + "/file", "good.bin", 1, String.valueOf(crc.getValue()));
		assertEquals(Arrays.asList("nativeOnReceivedHttpRequest 5  0"), awaitResult(5));
		assertArrayEquals(FILE, Files.readAllBytes(new File(dir, "good.bin").toPath()));
		// The data is written to the name plus "tmp" first; on a match it ends up under the given
		// name and the temporary file is gone.
		assertFalse(new File(dir, "good.bintmp").exists());

		MainActivity.RequestDownloadBinary(6, m_base + "/file", "bad.bin", 1, "12345");
		assertTrue(awaitResult(6).contains("nativeOnFailedToReceiveHttpRequest 6"));
		assertFalse(new File(dir, "bad.bin").exists());
		// On a mismatch the temporary file stays and the final name is never created.
		assertTrue(new File(dir, "bad.bintmp").exists());
	}

	@Test
	public void closedPortReportsFailureForGetAndDownload() throws Exception {
		String closed;
		// Binding port 0 and closing the socket again yields a port number with nothing listening
		// on it.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = "http://127.0.0.1:" + socket.getLocalPort();
		}
		MainActivity.RequestGET(closed + "/text", 7);
		assertTrue(awaitResult(7).contains("nativeOnFailedToReceiveHttpRequest 7"));
		MainActivity.RequestDownload(8, closed + "/file", "never.dat");
		assertTrue(awaitResult(8).contains("nativeOnFailedToReceiveHttpRequest 8"));
	}

	@Test
	public void errorStatusOrCutBodyReportsFailureAndKeepsNoFile() throws Exception {
		// No context matches /missing, so HttpServer answers 404, which is reported as a failure.
		MainActivity.RequestGET(m_base + "/missing", 9);
		assertTrue(awaitResult(9).contains("nativeOnFailedToReceiveHttpRequest 9"));
		MainActivity.RequestDownload(10, m_base + "/missing", "missing.dat");
		assertTrue(awaitResult(10).contains("nativeOnFailedToReceiveHttpRequest 10"));
		assertFalse(new File(m_activity.getExternalCacheDir(), "missing.dat").exists());
		MainActivity.RequestDownload(11, m_base + "/cut", "cut.dat");
		assertTrue(awaitResult(11).contains("nativeOnFailedToReceiveHttpRequest 11"));
		assertFalse(new File(m_activity.getExternalCacheDir(), "cut.dat").exists());
	}

	private static void respond(HttpExchange exchange, byte[] body, boolean gzip) throws IOException {
		if (gzip) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
				out.write(body);
			}
			body = packed.toByteArray();
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		// The length must be sent before the body, and closing the response stream completes the
		// exchange.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The native calls for a handle once its AsyncTask has run and posted its result to the main looper. */
	private static List<String> awaitResult(int handle) throws InterruptedException {
		List<String> result = new ArrayList<String>();
		// Polls up to 200 × 25 ms, about 5 s, idling the main looper each time so the posted
		// result can reach native code.
		for (int i = 0; i < 200 && result.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			result = callsFor(handle);
		}
		// A further wait and idle let a second, unexpected call for the same handle show up, so
		// the callers' equality checks catch duplicates.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return callsFor(handle);
	}

	private static List<String> callsFor(int handle) {
		List<String> calls = new ArrayList<String>();
		for (String call : NativeGame.calls()) {
			// The trailing space keeps handle 1 from matching the calls of handles 10 and 11.
			if (call.startsWith("nativeOnReceivedHttpRequest " + handle + " ") || call.equals("nativeOnFailedToReceiveHttpRequest " + handle)) {
				calls.add(call);
			}
		}
		return calls;
	}
}
