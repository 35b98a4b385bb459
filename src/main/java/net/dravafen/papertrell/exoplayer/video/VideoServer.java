/*
 * A single accept thread takes connections and hands each to a worker thread running serve. A path
 * is served only after convertToServerUrl has registered it, so callers must convert a path before
 * a player requests it. serve reads the size and bytes only through getContentLength and
 * openStream, which subclasses can override to change what is served. stop closes the socket,
 * which ends the accept loop.
 */
package net.dravafen.papertrell.exoplayer.video;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * A small HTTP server on 127.0.0.1 that serves the device's media files to the players, with
 * byte ranges so that they can seek. A file is asked for by its absolute path:
 * http://127.0.0.1:port/<encoded path>.
 */
public class VideoServer {

	private static final String TAG = "VideoServer";

	private final int mPort;
	private ServerSocket mServerSocket;
	private Thread mThread;
	/**
	 * Filled on the caller's thread and read on request threads, hence synchronized; entries are
	 * never removed, so a path stays servable until the process ends.
	 */
	private final Set<String> mServedPaths = Collections.synchronizedSet(new HashSet<String>());

	public VideoServer(int port) {
		mPort = port;
	}

	/** Opens the port and serves requests on a thread of its own until stop. */
	public void start() throws IOException {
		// Bound to the loopback address with a backlog of 8, so only connections from the device
		// are accepted; a port already in use makes this throw.
		final ServerSocket serverSocket = new ServerSocket(mPort, 8, InetAddress.getByName("127.0.0.1"));
		mServerSocket = serverSocket;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Tests the local serverSocket, not mServerSocket, which stop sets to null. Once
				// stop closes it, accept throws, the exception is swallowed, and this check ends
				// the loop.
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						// One thread per connection, so a long transfer does not hold up the new
						// requests a player opens when it seeks.
						Thread worker = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}, TAG + "-request");
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						// The socket was closed by stop.
					}
				}
			}
		}, TAG);
		mThread.setDaemon(true);
		mThread.start();
	}

	public void stop() {
		try {
			if (mServerSocket != null)
				mServerSocket.close();
		} catch (IOException e) {
			Utils.Loge(TAG, "stop: " + e.getMessage());
		}
		// The accept thread exits by itself once the socket is closed, so start may be called
		// again afterwards.
		mServerSocket = null;
	}

	/** The address at which this server serves the file at absolutePath. */
	public String convertToServerUrl(String absolutePath, Context context) {
		mServedPaths.add(absolutePath);
		// Uri.encode also escapes "/", so the whole path is one segment: "/sdcard/a b.mp4" becomes
		// "/%2Fsdcard%2Fa%20b.mp4". serve drops the first "/" and decodes the rest.
		return "http://127.0.0.1:" + mPort + "/" + Uri.encode(absolutePath);
	}

	/** The number of bytes the file is served as. */
	protected long getContentLength(File file) throws IOException {
		return file.length();
	}

	/** The file's served bytes from offset on. */
	protected InputStream openStream(File file, long offset) throws IOException {
		InputStream in = new FileInputStream(file);
		EncryptDecryptUtils.skipFully(in, offset);
		return in;
	}

	private void serve(Socket socket) {
		try {
			// ISO-8859-1 maps each byte to one char, so header bytes are read unchanged.
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = reader.readLine();
			if (requestLine == null)
				return;
			String range = null;
			String line;
			// Headers end at the first empty line; only Range is kept, and its name is matched
			// case-insensitively.
			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range"))
					range = line.substring(colon + 1).trim();
			}
			String[] parts = requestLine.split(" ");
			OutputStream out = socket.getOutputStream();
			if (parts.length < 2) {
				writeStatus(out, "400 Bad Request");
				return;
			}
			String rawPath = parts[1];
			int query = rawPath.indexOf('?');
			if (query >= 0)
				rawPath = rawPath.substring(0, query);
			String path = Uri.decode(rawPath.substring(1));
			File file = new File(path);
			if (!mServedPaths.contains(path) || !file.isFile()) {
				writeStatus(out, "404 Not Found");
				return;
			}
			long length = getContentLength(file);
			long start = 0;
			long end = length - 1;
			boolean partial = false;
			// For a length of 1000: "bytes=100-" gives 100..999, "bytes=100-5000" is clamped to
			// 100..999, and "bytes=-200" gives 800..999. A bad number falls back to a full 200
			// response.
			if (range != null && range.startsWith("bytes=")) {
				String[] bounds = range.substring(6).split("-", -1);
				try {
					if (!bounds[0].isEmpty()) {
						start = Long.parseLong(bounds[0].trim());
						if (bounds.length > 1 && !bounds[1].trim().isEmpty())
							end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
					} else if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
						start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
					}
					partial = true;
				} catch (NumberFormatException e) {
					partial = false;
				}
			}
			// For example, "bytes=1000-" on a 1000-byte file gives start 1000 > end 999.
			if (partial && start > end) {
				writeStatus(out, "416 Range Not Satisfiable");
				return;
			}
			// An empty file with no Range gives end -1 and count 0, so the reply has an empty
			// body.
			long count = end - start + 1;
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(partial ? "206 Partial Content" : "200 OK").append("\r\n");
			head.append("Content-Type: ").append(getMimeType(file)).append("\r\n");
			head.append("Accept-Ranges: bytes\r\n");
			head.append("Content-Length: ").append(count).append("\r\n");
			if (partial)
				head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!parts[0].equalsIgnoreCase("HEAD")) {
				InputStream in = openStream(file, start);
				try {
					byte[] buffer = new byte[16384];
					while (count > 0) {
						// Never reads past count; if the stream ends early, the body is shorter
						// than Content-Length.
						int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
						if (read < 0)
							break;
						out.write(buffer, 0, read);
						count -= read;
					}
				} finally {
					in.close();
				}
			}
			out.flush();
		} catch (IOException e) {
			// The player closed the connection, as it does when seeking.
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// Already closed.
			}
		}
	}

	/**
	 * Status-only reply with an empty body; the caller returns and finally closes the socket.
	 */
	private static void writeStatus(OutputStream out, String status) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/**
	 * The type comes from the lowercased extension; a file with no extension, or an unknown one,
	 * is sent as application/octet-stream.
	 */
	private static String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}
}
