/*
 * Application entry point that installs the error report dump module outside user mode, then
 * constructs DataServer when the process starts.
 */
package com.branevex.frame;

import android.app.Application;

import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.errorreport.ErrorReportDumpModule;
import com.branevex.frame.commons.utils.LogUtils;

public class FXApplication extends Application {

	public static boolean startByPush = false;

	@Override
	public void onCreate() {
		super.onCreate();
		if (!LogUtils.isUserMode()) {
			new ErrorReportDumpModule(getApplicationContext());
		}
		new DataServer(this);
	}

}
