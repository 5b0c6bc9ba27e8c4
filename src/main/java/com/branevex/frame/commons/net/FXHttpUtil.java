package com.branevex.frame.commons.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class FXHttpUtil
{
	// UTF-8 URL编码。
	public static String urlEncode(String str)
	{
		try
		{
			return URLEncoder.encode(str, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException("failed to encode", e);
		}
	}

	public static String urlDecode(String str)
	{
		try
		{
			return URLDecoder.decode(str, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException("failed to decode", e);
		}
	}

	// 关闭流，异常只打印不抛出。
	public static void silentlyClose(Closeable... closeables)
	{
		for (Closeable cl : closeables)
		{
			if (cl != null)
			{
				try
				{
					cl.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null stream returns null and an empty stream returns an empty array. Both streams are
	 * closed even if reading fails.
	 */
	public static byte[] readAndCloseInputStreamByteArray(InputStream inStream) throws IOException
	{
		byte[] r_byte = null;
		ByteArrayOutputStream outStream = null;
		if (inStream == null)
			silentlyClose(inStream, outStream);
		else
		{
			try
			{
				outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int len = -1; (len = inStream.read(buffer)) != -1;)
				{
					outStream.write(buffer, 0, len);
				}
				r_byte = outStream.toByteArray();
			}
			finally
			{
				silentlyClose(inStream, outStream);
			}
		}
		return r_byte;
	}

	public static String readAndCloseInputStream(InputStream inStream) throws IOException
	{
		byte[] r_byte = readAndCloseInputStreamByteArray(inStream);
		// Bytes are decoded with the platform default charset.
		return r_byte != null ? new String(r_byte) : null;
	}

	/**
	 * Returns the number of bytes copied, or -1 when either stream is null; in that case neither
	 * stream is closed.
	 */
	public static int readAndCloseInputStream(InputStream inStream, OutputStream outStream) throws IOException
	{
		int res = -1;

		if (inStream != null && outStream != null)
		{
			int count = 0;
			byte[] buffer = new byte[8192];
			for (int len = -1; (len = inStream.read(buffer)) != -1;)
			{
				outStream.write(buffer, 0, len);
				count += len;
			}
			res = count;
			// Streams are closed only after the copy finishes; an exception from read or write
			// leaves them open for the caller.
			silentlyClose(inStream, outStream);// 他用来关闭流防止外漏
		}
		return res;
	}

	/**
	 * Lists only direct files, not subdirectories, keyed by file name. The name is lowercased
	 * before matching, so extensions must be given in lowercase: "A.JPG" matches ".jpg", but
	 * ".JPG" matches nothing. With no extensions, every file is kept.
	 */
	public static HashMap<String, File> getFiles(File dir, String... fileExtensions)
	{
		HashMap<String, File> map = new HashMap<String, File>();
		// listFiles returns null when dir is not a readable directory, and the loop then fails.
		File[] files = dir.listFiles();
		for (File file : files)
		{
			if (file.isFile())
				if (fileExtensions.length != 0)
				{
					String fileName = file.getName().toLowerCase();
					for (String ext : fileExtensions)
					{
						if (fileName.endsWith(ext))
						{
							map.put(file.getName(), file);
							break;
						}
					}
				}
				else
					map.put(file.getName(), file);
		}
		return map;
	}

	/**
	 * Returns null for a missing path and a one-entry map when the path is a plain file.
	 */
	public static HashMap<String, File> getFiles(String filepath, String... fileExtensions)
	{
		HashMap<String, File> map = null;
		File file = new File(filepath);
		if (file.exists())
		{
			if (file.isDirectory())
				map = getFiles(file, fileExtensions);
			else
			{
				map = new HashMap<String, File>();
				map.put(file.getName(), file);
			}
		}
		return map;
	}

	public static void copy(File fileFrom, File fileTo) throws IOException
	{
		FileChannel src = null;
		FileChannel dst = null;
		try
		{
			src = new FileInputStream(fileFrom).getChannel();
			dst = new FileOutputStream(fileTo).getChannel();
			// Copies src.size() bytes from the start; FileOutputStream has already created or
			// truncated the target.
			dst.transferFrom(src, 0, src.size());
		}
		finally
		{
			silentlyClose(src, dst);
		}
	}
}
