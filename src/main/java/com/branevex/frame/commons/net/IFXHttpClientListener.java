package com.branevex.frame.commons.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public interface IFXHttpClientListener
{
	/**
	 * Called instead of the default form-body writer; conn is the open connection.
	 */
	void shouldOverridePostData(Object conn, HashMap<String, String> postdatas, HashMap<String, File> uploadfiles) throws Exception;

	/**
	 * Called instead of the default copy of the response into the target file; contentLength is the
	 * response's length, -1 when the server gives none.
	 */
	int shouldOverrideDownloadFile(InputStream inStream, OutputStream outStream, int contentLength) throws IOException;
}
