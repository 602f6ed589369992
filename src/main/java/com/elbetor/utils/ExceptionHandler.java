package com.elbetor.utils;

import android.app.Activity;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash handler each screen installs as the default one: it logs the crash with the screen's
 * name and hands it on to the handler that was there before (the system's, which ends the app).
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Activity myContext;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public ExceptionHandler(Activity context) {
		myContext = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen installs a new one: hand on to the handler from before the first, so a
		// crash is logged once and old screens are not kept alive through the chain.
		if (previous instanceof ExceptionHandler)
			previous = ((ExceptionHandler) previous).defaultHandler;
		defaultHandler = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		Log.e("System out", "Crash in " + myContext.getClass().getSimpleName() + " on thread "
				+ thread.getName() + ":\n" + stackTrace.toString());
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, exception);
	}
}
