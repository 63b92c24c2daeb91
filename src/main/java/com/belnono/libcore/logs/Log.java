package com.belnono.libcore.logs;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the facade of the logger package. This class keeps all needed 
 * registered appenders (instances of {@link Appender}) and provide a simple way
 * to log information.
 *
 */
public class Log {

	/**
	 * Global mask checked before any appender. It starts at 0 (DISABLED) until init() or
	 * setDefaultLogLevel() is called.
	 */
	private static int sLevel;
	private static List<Appender> appenders = new ArrayList<Appender>();

	protected Log() { }

	/**
	 * Initialization of the logger package, with a default log level.
	 * @param level log level of the application
	 */
	public static void init(int level) {
		sLevel = level;
	}

	/**
	 * Initialization of the logger, with a all enable flag (all logs enabled).
	 */
	public static void init() {
		init(ELogLevel.ALL);
	}
	
	/**
	 * Logs an information level message.
	 * @param msg message to log
	 */
	public static void i(String msg) {
		// A message must pass both this global mask and each appender's own mask to be written.
		if ((sLevel & ELogLevel.INFO) == ELogLevel.INFO)
			writeLogMessage(ELogLevel.INFO, null, msg);
	}

	/**
	 * Logs an information message with an exception.
	 * @param msg message to log
	 * @param exc exception to log
	 */
	public static void i(String msg, Exception exc) {
		if ((sLevel & ELogLevel.INFO) == ELogLevel.INFO)
			writeLogMessage(ELogLevel.INFO, exc, msg);
	}

	/**
	 * Logs an information message, with an exception and format arguments.
	 * @param exc exception to log
	 * @param msgFormat message to log using the format and following parameters (String.format)
	 * @param args formatting parameters (String.format)
	 */
	public static void i(Exception exc, String msgFormat, Object... args) {
		if ((sLevel & ELogLevel.INFO) == ELogLevel.INFO)
			writeLogMessage(ELogLevel.INFO, exc, msgFormat, args);
	}
	
	/**
	 * Logs a warning message.
	 * @param msg  message to log
	 */
	public static void w(String msg) {
		if ((sLevel & ELogLevel.WARNING) == ELogLevel.WARNING)
			writeLogMessage(ELogLevel.WARNING, null, msg);
	}

	/**
	 * Logs a warning message with an exception.
	 * @param msg message to log
	 * @param exc exception to log
	 */
	public static void w(String msg, Exception exc) {
		if ((sLevel & ELogLevel.WARNING) == ELogLevel.WARNING)
			writeLogMessage(ELogLevel.WARNING, exc, msg);
	}

	/**
	 * Logs a warning message, with an exception and format arguments.
	 * @param exc exception to log
	 * @param msgFormat message to log using the format and following parameters (String.format)
	 * @param args formatting parameters (String.format)
	 */
	public static void w(Exception exc, String msgFormat, Object... args) {
		if ((sLevel & ELogLevel.WARNING) == ELogLevel.WARNING)
			writeLogMessage(ELogLevel.WARNING, exc, msgFormat, args);
	}

	/**
	 * Logs a debug message. To log a debug message the debug level must be enabled
	 * (using ELogLevel.ALL or ELogLevel.DEBUG in {@link #init(int)}).
	 * @param msg message to log
	 */
	public static void d(String msg) {
		if ((sLevel & ELogLevel.DEBUG) == ELogLevel.DEBUG)
			writeLogMessage(ELogLevel.DEBUG, null, msg);
	}
	
	/**
	 * Logs a debug message with an exception.
	 * @param msg message to log
	 * @param exc exception to log
	 */
	public static void d(String msg, Exception exc) {
		if ((sLevel & ELogLevel.DEBUG) == ELogLevel.DEBUG)
			writeLogMessage(ELogLevel.DEBUG, exc, msg);
	}
	
	/**
	 * Logs a debug message, with an exception and format arguments.
	 * @param exc exception to log
	 * @param msgFormat message to log using the format and following parameters (String.format)
	 * @param args formatting parameters (String.format)
	 */
	public static void d(Exception exc, String msgFormat, Object... args) {
		if ((sLevel & ELogLevel.DEBUG) == ELogLevel.DEBUG)
			writeLogMessage(ELogLevel.DEBUG, exc, msgFormat, args);
	}


	/**
	 * Logs a error message.
	 * @param msg  message to log
	 */
	public static void e(String msg) {
		if ((sLevel & ELogLevel.ERROR) == ELogLevel.ERROR)
			writeLogMessage(ELogLevel.ERROR, null, msg);
	}

	/**
	 * Logs an error message with an exception information.
	 * @param msg message to log
	 * @param exc exception to log
	 */
	public static void e(String msg, Exception exc) {
		if ((sLevel & ELogLevel.ERROR) == ELogLevel.ERROR)
			writeLogMessage(ELogLevel.ERROR, exc, msg);
	}
	
	/**
	 * Logs an error message, with an exception and format arguments.
	 * @param exc exception to log
	 * @param msgFormat message to log using the format and following parameters (String.format)
	 * @param args formatting parameters (String.format)
	 */
	public static void e(Exception exc, String msgFormat, Object... args) {
		if ((sLevel & ELogLevel.ERROR) == ELogLevel.ERROR)
			writeLogMessage(ELogLevel.ERROR, exc, msgFormat, args);
	}

	/**
	 * The default method to write the log information. This method inserts the messages
	 * in every registered appender whose level accepts the message, and hides the
	 * diagnostics of the appenders.
	 * @param level Level of the log.
	 * @param exc Exception to log.
	 * @param msgFormat Format string.
	 * @param args Format arguments.
	 */
	private static void writeLogMessage(int level, Exception exc, String msgFormat, Object... args) {
		// One try block surrounds the whole loop. An exception from one appender skips every
		// appender after it for that message.
		try {
			for (int i = 0; i < appenders.size(); i++) {
				Appender a = appenders.get(i);
				// The check requires every bit of level in the appender's mask. For example, mask
				// 0x9 accepts ERROR (0x8) but not DEBUG (0x4).
				if((a.getLogLevel() & level) == level)
					a.writeLogMessage(level, exc, msgFormat, args);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insert a new appender into the logger system. Allows to use several appenders
	 * into the system at the same time.
	 * @param appender Implementation of the appender interface {@link Appender}.
	 */
	public static void addAppender(Appender appender) {
		// Keeps at most one appender per class: an existing instance of the new appender's class
		// is replaced. Removing at index i then incrementing skips the element that slides into
		// position i. The replaced appender is not closed.
		for (int i = 0; i < appenders.size(); i++) {
			if (appenders.get(i).getClass().isInstance(appender))
				appenders.remove(i);
		}
		appenders.add(appender);
	}

	/**
	 * Removes an appender into the logging system
	 * @param appender  The object appender to remove
	 * @return if the remove operation was successful
	 */
	public static boolean removeAppender(Appender appender) {
		boolean removed=false;
		try {
			// Uses equals(), which for these appenders is object identity, so only the same
			// instance is removed.
			removed=appenders.remove(appender);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return removed;
	}

	/**
	 * Removes all appender into the loggin system
	 */
	public static void removeAllAppenders(){
		try {
			// Appenders are dropped without being closed, so any open file writers stay open.
			appenders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * To set the log level of the application (by {@link ELogLevel})
	 * @param defaultLevel Log level of the application.
	 */
	public static void setDefaultLogLevel(int defaultLevel){
		sLevel = defaultLevel;
	}
	
	/**
	 * Obtain the log level of the application.
	 * @return Log level.
	 */
	public static int getDefaultLogLevel(){
		return sLevel;
	}

}
