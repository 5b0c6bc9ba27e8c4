/*
 * A serializable holder for an update offer. Handler dialogs show prompt as the message and
 * download from url.
 */
package com.branevex.frame.commons.update;

import java.io.Serializable;

public class UpdateAppItem implements Serializable{
	private static final long serialVersionUID = -8145394005686790844L;
	public String url;
	public String result;
	public String prompt;
}
