package com.belnono.libcore.logs;

/**
 * Levels are single bits, so a mask can enable several at once. For example, INFO|ERROR = 0x9
 * enables info and error only.
 */
public class ELogLevel {
	/**
	 * Entirely disabled. No logs.
	 */
	public static final int DISABLED=0;
	
	//Bit flags, so log level values can be combined.
	/**
	 * Enable information type log.
	 */
	public static final int INFO=0x1;
	/**
	 * Enable Warning type log.
	 */
	public static final int WARNING=0x2;
	/**
	 * Enable debug type log.
	 */
	public static final int DEBUG=0x4;
	/**
	 * Enable error type log.
	 */
	public static final int ERROR=0x8;
	/**
	 * Enable all logs.
	 */
	public static final int ALL=INFO | WARNING | ERROR | DEBUG;

	/**
	 * Information log string.
	 */
	public static final String LogLevelInformationString="Info";
	/**
	 * Warning log string.
	 */
	public static final String LogLevelWarningString="Warning";
	/**
	 * Debug log string.
	 */
	public static final String LogLevelDebugString="Debug";
	/**
	 * Error log string.
	 */
	public static final String LogLevelErrorString="Error";
	
	/**
	 * Return a string representation for the Log Level constant.
	 * @param level constant to convert to string representation.
	 * @return string representation for the level ('Info','Debug','Warning','Error')
	 */
	public static String toString(int level){
		String levelString="";
		// Accepts only single-level values. DISABLED, ALL or any combined mask reaches the default
		// branch and throws a RuntimeException.
		switch (level) {
			case INFO:
				levelString=LogLevelInformationString;
				break;
			case WARNING:
				levelString=LogLevelWarningString;
				break;
			case DEBUG:
				levelString=LogLevelDebugString;
				break;
			case ERROR:
				levelString=LogLevelErrorString;
				break;
			default:
				throw new RuntimeException ("ELogLevel::toString error conversion");
		}
		return levelString;
	}
}
