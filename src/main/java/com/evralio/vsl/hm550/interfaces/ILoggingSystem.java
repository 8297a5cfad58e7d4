package com.evralio.vsl.hm550.interfaces;

import java.io.PrintStream;

/**
 * A simple interface for logging some basic messages.
 * 
 * The interface has functions for 5 different log levels (Exception, Error,
 * Warning, Standard, Debug), an accessor for the output stream and a close
 * function.
 * 
 */
public interface ILoggingSystem {

	void LogWarning(Class<?> clazz, String function, String message);

	void LogStandard(Class<?> clazz, String function, String message);

	void LogError(Class<?> clazz, String message);

	void LogError(Class<?> clazz, String function, String message);

	void LogDebug(Class<?> clazz, String function, String message);

	/**
	 * The only level without class or function arguments; ServerFileOutputStream sends every
	 * caught exception here.
	 */
	void LogException(Throwable ex);

	PrintStream getOutputStream();

	void close();

}
