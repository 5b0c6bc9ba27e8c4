/*
 * Raw result of one request: the error code (success by default), the error message and the
 * unparsed data string.
 */
package com.branevex.frame.commons.data;

/**
 * 一次请求的原始结果：错误码、错误描述、返回的数据
 */
public class DataServerBean {
	public int errcode = DataServer.GET_DATA_CODE_SUC;
	public String errmsg;
	public String data;

	@Override
	public String toString() {
		return "errcode=" + errcode + ", errmsg=" + errmsg + ", data=" + data;
	}
}
