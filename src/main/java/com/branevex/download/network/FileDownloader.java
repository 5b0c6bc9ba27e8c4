package com.branevex.download.network;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Multi-part downloader: a first request gives the file size, then each part is fetched by its
 * own thread with a Range request and written at its offset of the same file. No resume: every
 * download starts from byte 0. download blocks, so callers run it off the main thread.
 */
public class FileDownloader {

	/**
	 * Message what for progress; obj is a DownloadFile.
	 */
	public static final int MSG_PROGRESS = 10;
	/**
	 * 进度检查间隔(毫秒)
	 */
	private static final int REPORT_INTERVAL = 500;
	/**
	 * Used as both the connect and the read timeout, in milliseconds, for every request.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	/**
	 * Written by the downloading thread and read by other threads through getFileSize, so it is
	 * volatile.
	 */
	private volatile int fileSize;
	/**
	 * Read by every part thread before each buffer, so a false set here stops them all.
	 */
	private volatile boolean isDownLoad = true;

	/**
	 * Does no network work, so it never throws; the file is saveDir/fileName plus the URL's
	 * extension, e.g. "第1章" + ".mp4".
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum, String fileName) {
		this.downloadUrl = downloadUrl;
		// A count of 0 or below becomes 1, which avoids a division by zero below.
		this.threadNum = threadNum > 0 ? threadNum : 1;
		// The extension comes from the URL, e.g. saveDir/第1章.mp4.
		this.saveFile = new File(saveDir, fileName + getUrlExtension(downloadUrl));
	}

	/**
	 * Total size in bytes from Content-Length; 0 until download has made its first request, which
	 * is before the first progress report.
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * false 停止下载: the part threads stop after their current buffer and download returns
	 * without another report. The downloaded bytes stay in the file.
	 */
	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	/**
	 * Downloads and blocks until done, stopped or failed. Progress goes to the handler as what 10
	 * with a copy of downloadFile whose downloadSize is the bytes received so far and totalSize
	 * the file size; the last report of a finished download has downloadSize == getFileSize().
	 * Throws when a request or a write fails.
	 */
	public void download(final Handler handler, final DownloadFile downloadFile) throws Exception {
		download(new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				downloadFile.downloadSize = size;
				downloadFile.totalSize = fileSize;
				// 每次发一个副本, 主线程读的时候下载线程不会再改它
				DownloadFile progress = new DownloadFile();
				progress.downloadID = downloadFile.downloadID;
				progress.downloadState = downloadFile.downloadState;
				progress.downloadSize = size;
				progress.totalSize = fileSize;
				handler.obtainMessage(MSG_PROGRESS, progress).sendToTarget();
			}
		});
	}

	/**
	 * The download itself; the listener gets the total bytes received, on the calling thread.
	 * Returns the bytes received.
	 */
	int download(DownloadProgressListener listener) throws Exception {
		URL url = new URL(downloadUrl);
		// Throws before anything is written when the server answers other than 200 or gives no
		// length.
		fileSize = requestFileSize(url);

		File dir = saveFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// 先把文件设成完整大小, 各段再写到自己的位置
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		try {
			// The file gets its full size first, so each part can seek to its offset even before
			// earlier parts are written.
			file.setLength(fileSize);
		} finally {
			file.close();
		}

		ArrayList<PartThread> parts = new ArrayList<PartThread>();
		// Ceiling division, in long so fileSize + threadNum - 1 cannot overflow. For example, 10
		// bytes and 3 threads give block 4 and the parts 0-3, 4-7 and 8-9.
		long block = ((long) fileSize + threadNum - 1) / threadNum;
		for (int i = 0; i < threadNum; i++) {
			long start = i * block;
			// Small files make fewer parts: 2 bytes and 3 threads give block 1, so the third start
			// (2) stops the loop. A 0-byte file starts no part and reports 0 once.
			if (start >= fileSize) {
				break;
			}
			long end = Math.min(start + block, fileSize) - 1;
			PartThread part = new PartThread(url, (int) start, (int) end);
			parts.add(part);
			part.start();
		}

		// Starts at -1 so the first size, even 0, is always reported.
		int reported = -1;
		while (true) {
			// finish is taken before the error and stop checks. When every part has ended, the
			// size read below is final and is the last one reported.
			boolean finish = waitParts(parts, REPORT_INTERVAL);
			for (PartThread part : parts) {
				if (part.error != null) {
					// 一段失败就全部停下
					isDownLoad = false;
					// Waits for every part to leave its loop, so no thread is still writing when
					// the error reaches the caller.
					waitParts(parts, 0);
					throw part.error;
				}
			}
			if (!isDownLoad) {
				// 暂停了, 不再报进度
				waitParts(parts, 0);
				return getDownloadSize(parts);
			}
			int size = getDownloadSize(parts);
			// Sends a report only when the byte count has changed since the last one.
			if (size != reported) {
				listener.onDownloadSize(size);
				reported = size;
			}
			if (finish) {
				return size;
			}
		}
	}

	/**
	 * First request, a plain GET whose body is not read; its Content-Length is the file size.
	 */
	private int requestFileSize(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("server response " + code + ": " + downloadUrl);
			}
			int length = conn.getContentLength();
			if (length < 0) {
				throw new IOException("unknown file size: " + downloadUrl);
			}
			return length;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Waits until all parts have ended or the time is up (0: no limit); true when all have ended.
	 */
	private static boolean waitParts(ArrayList<PartThread> parts, long millis) throws InterruptedException {
		// One deadline for all parts: the 500 ms is shared, not given to each join.
		long deadline = System.currentTimeMillis() + millis;
		for (PartThread part : parts) {
			if (millis == 0) {
				part.join();
			} else {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					// Time is up. Parts not yet joined are judged by the isAlive check below.
					break;
				}
				part.join(left);
			}
		}
		for (PartThread part : parts) {
			if (part.isAlive()) {
				return false;
			}
		}
		return true;
	}

	private static int getDownloadSize(ArrayList<PartThread> parts) {
		int size = 0;
		for (PartThread part : parts) {
			size += part.downLength;
		}
		return size;
	}

	/**
	 * "http://a/b/c.mp4" -> ".mp4"; "" when the last path segment has no dot.
	 */
	private static String getUrlExtension(String url) {
		// Without a '/', lastIndexOf gives -1 and the whole string is taken as the name.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/**
	 * 下载一段: bytes startPos..endPos (both included) of the file.
	 */
	private class PartThread extends Thread {
		private final URL url;
		private final int startPos;
		private final int endPos;
		/**
		 * 本段已写入的字节数
		 */
		volatile int downLength;
		volatile Exception error;

		PartThread(URL url, int startPos, int endPos) {
			this.url = url;
			this.startPos = startPos;
			this.endPos = endPos;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile file = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				// Both bounds are inclusive, e.g. "bytes=0-3" asks for 4 bytes.
				conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				int code = conn.getResponseCode();
				// Only 206 is accepted. A server that ignores Range and sends 200 makes this part
				// fail.
				if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("server response " + code + " for part " + startPos + "-" + endPos);
				}
				in = conn.getInputStream();
				// Each part opens its own RandomAccessFile, so the seeks of different threads do
				// not move each other's position.
				file = new RandomAccessFile(saveFile, "rw");
				file.seek(startPos);
				int length = endPos - startPos + 1;
				byte[] buffer = new byte[8192];
				while (isDownLoad && downLength < length) {
					// The read is capped at what is left of the part, so nothing is ever written
					// past endPos.
					int len = in.read(buffer, 0, Math.min(buffer.length, length - downLength));
					if (len == -1) {
						// The stream ended before the part was complete, so the part fails.
						throw new IOException("connection closed at " + (startPos + downLength));
					}
					file.write(buffer, 0, len);
					downLength += len;
				}
			} catch (Exception e) {
				// Not thrown here. The download loop picks it up and rethrows it on the calling
				// thread.
				error = e;
			} finally {
				try {
					if (file != null) {
						file.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
