/*
 * Uncaught-exception handler that reports the throwable through AdController.crashReporter and
 * then passes it to the default handler that was installed when this object was created.
 */
package com.obbelia.android;

public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	ExceptionReporter() {}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// A failure while reporting is logged and swallowed, so the previous handler still runs.
		try {
			AdController.crashReporter.report(ex);
		} 
		catch (Throwable x) {
			Logger.error("FlurryAgent", "", x);
		}
		
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
