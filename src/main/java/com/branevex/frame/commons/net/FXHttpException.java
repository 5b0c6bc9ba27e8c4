/*
 * Reports a request failure either as an HTTP status with its response body or as a wrapped
 * underlying exception.
 */
package com.branevex.frame.commons.net;

public class FXHttpException extends Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * -1 marks the wrapping constructor; any other value is the server's status code.
	 */
	private int respCode = -1;

	public FXHttpException(int respCode, String respBody)
	{
		super(respBody);
		this.respCode = respCode;
	}

	public FXHttpException(Throwable throwable)
	{
		super(throwable);
	}

	public int getResponseCode()
	{
		return respCode;
	}

	@Override
	public String toString()
	{
		// Status-carrying errors print as e.g. "Response code: 404, body: ..."; wrapped causes
		// keep the default Throwable text.
		if (respCode != -1)
			return "Response code: " + respCode + ", body: " + getMessage();
		return super.toString();
	}
}
