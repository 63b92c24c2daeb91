package com.belnono.libcore.logs;

import java.io.IOException;

/**
 * Contract shared by every log destination. Log consults getLogLevel() as a bit mask before
 * calling writeLogMessage, so an appender only receives levels its mask contains.
 */
public interface Appender {
	
	/**
	 * Default Android log tag, used by ConsoleAppender when no tag or an empty tag is given.
	 */
	public static final String TAG="MobileCore";
	
	/**
	 * Datetime format string of the logger.
	 */
	static final String LOGGER_DATE_FORMAT="MM/dd/yy HH:mm:ss.SSS";
	
	/**
	 * Set the log level for the appender.
	 * @param level value of log level.
	 */
	public void setLogLevel(int level);
	
	/**
	 * Get the log level for the appender.
	 * @return The value of the log level (for example {@link ELogLevel#ALL}).
	 */
	public int getLogLevel();
	
	/**
	 * Open the appender.
	 */
	public void open();
	
	/**
	 * Close the appender.
	 * @throws IOException 
	 */
	public void close() throws IOException;
	
	/**
	 * Delete all the information of the appender (different for every appender). Closes the log if it is opened.
	 */
	public void delete();
	
	/**
	 * Return if the appender is open.
	 * @return true if it is, false in other case
	 */
	public boolean isLogOpen();
	
	/**
	 * Insert a message to the log.
	 * @param level value of the log level. Available values: {@link ELogLevel#ALL}, {@link ELogLevel#DEBUG},
	 * {@link ELogLevel#ERROR},{@link ELogLevel#WARNING}, {@link ELogLevel#INFO}, {@link ELogLevel#DEBUG}
	 * @param exc Exception to insert to the log. If an exception is not going to be logged it must be null.
	 * @param message String to insert to the log
	 * @param args list of arguments with the format: String.format(message, args)
	 */
	public void writeLogMessage(int level, Exception exc, String message, Object... args)  throws Exception;
}
