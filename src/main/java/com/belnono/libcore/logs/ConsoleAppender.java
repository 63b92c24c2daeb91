/*
 * Sends each log message to the Android system log under one tag. Each line holds the level name,
 * a bracketed timestamp, the message and any exception stack trace. Open, close and delete do
 * nothing, and the appender always reports itself open, so its only state is the level mask and
 * the tag. The Log facade checks this mask before it calls writeLogMessage.
 */
package com.belnono.libcore.logs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsoleAppender implements Appender {

	private int level=ELogLevel.ALL;
	private String tag;
	
	/**
	 * The tag falls back to the shared default, so only the level mask is chosen here.
	 */
	public ConsoleAppender(int level) {
		this.level=level;
		this.tag=TAG;
	}
	/**
	 * A null or empty tag falls back to TAG, and the level keeps its ALL initializer.
	 */
	public ConsoleAppender(String tag) {
		this.tag=tag!=null && tag.length()>0?tag:TAG;
	}
	public ConsoleAppender() {
		this(TAG);
	}
	
	@Override
	public void setLogLevel(int level) {
		this.level=level;
	}

	@Override
	public int getLogLevel() {
		return this.level;
	}

	@Override
	public void open() {
		//Nothing to do.
	}

	@Override
	public void close() {
		//Nothing to do.
	}

	@Override
	public void delete() {
		//Nothing to do.
	}

	@Override
	public boolean isLogOpen() {
		return true;
	}
	
	/**
	 * Each call builds its own SimpleDateFormat and buffer, so no formatter is shared between
	 * calls.
	 */
	@Override
	public synchronized void writeLogMessage(int level, Exception exc, String message, Object... args) {
		
		SimpleDateFormat df=new SimpleDateFormat(Appender.LOGGER_DATE_FORMAT);
		
		StringBuffer stringbuffer=new StringBuffer(ELogLevel.toString(level));
		stringbuffer.append(" [");
		stringbuffer.append(df.format(new Date(System.currentTimeMillis())));
		stringbuffer.append("] ");
		stringbuffer.append(" ");
		
		// The stack trace follows the message, formatted or not.
		String error="";
		if(exc!=null){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			exc.printStackTrace(pw);
			pw.flush();
			error=sw.toString();
		}
		// The message is used as a format string only when arguments are given, so "50%" with no
		// args is printed unchanged.
		if(args!=null && args.length>0)
			stringbuffer.append(String.format(message, args));
		else
			stringbuffer.append(message);
		stringbuffer.append(error);
		
		String msg=stringbuffer.toString();
		// A level missing from this switch, such as ALL, prints nothing here, although toString
		// above has already thrown for it.
		switch(level){
			case ELogLevel.INFO:
				android.util.Log.i(this.tag,msg);
				break;
			case ELogLevel.WARNING:
				android.util.Log.w(this.tag,msg);
				break;
			case ELogLevel.DEBUG:
				android.util.Log.d(this.tag,msg);
				break;
			case ELogLevel.ERROR:
				android.util.Log.e(this.tag,msg);
				break;
		}
	}

}
