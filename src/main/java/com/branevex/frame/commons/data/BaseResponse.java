/*
 * Base of response models. It keeps an error code (success by default) and a message outside the
 * JSON, and fromjson maps a JSON object onto the fields of the runtime subclass with Jackson.
 */
package com.branevex.frame.commons.data;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 响应结果的基类：错误码、错误描述，默认用Jackson把JSON对象映射到子类的public字段
 */
public class BaseResponse {

	private int mErrCode = DataServer.GET_DATA_CODE_SUC;
	private String mErrMsg;

	/**
	 * 解析失败返回null
	 */
	public BaseResponse fromjson(String json) {
		if (json == null) {
			return null;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Unknown keys are ignored, so extra server fields do not fail the parse.
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// getClass() makes the result an instance of the subclass fromjson was called on.
			// Error code and message keep their defaults, because their accessors are marked
			// JsonIgnore.
			return mapper.readValue(json, getClass());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@JsonIgnore
	public int getErrCode() {
		return mErrCode;
	}

	@JsonIgnore
	public void setErrCode(int errCode) {
		mErrCode = errCode;
	}

	@JsonIgnore
	public String getErrMsg() {
		return mErrMsg;
	}

	@JsonIgnore
	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mErrCode + "," + mErrMsg + "]";
	}
}
