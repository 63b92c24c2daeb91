/*
 * Appends log lines to a dated file in the library's log directory. Each line holds the level
 * name, a tab, a bracketed timestamp, a tab, the message and any stack trace, and ends with CRLF.
 * The constructor completes the file name from the given base and the current day, then opens a
 * buffered writer in append mode. Every write is flushed at once. A failed write prints its stack
 * trace and reopens the writer by calling close and then open.
 */
package com.belnono.libcore.logs;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import com.belnono.libcore.io.LibCoreIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Implementation of the {@link Appender} interface. Insert the log messages into
 *  a file in the disk. 
 *
 */
@SuppressLint("SimpleDateFormat")
public class FileAppender implements Appender{
	/**
	 * Default file name for the log file.
	 */
	static final String FILENAME="";
	/**
	 * Default log file extension.
	 */
	static final String EXTENSION="log";
	/**
	 * Separator between fields in the same line (\t)
	 */
	static final String SEPARATOR="\t";
	/**
	 * On each new logged message, the appender adds a new line separator (\r\n)
	 */
	static final String NEW_LINE="\r\n";
	
	private int level;
	private String fileName="";
	private File file;
	/**
	 * Stays null if open failed, and writeLogMessage then drops every message without output.
	 */
	private BufferedWriter writer=null;
	/**
	 * Set only after the writer has been created, and cleared by close.
	 */
	private boolean isOpen=false;
	
	/**
	 * The file name must be completed before open runs, because open builds the path from this
	 * field.
	 */
	public FileAppender(String fileName, int level){
		this.level=level;
		this.fileName=completeFileName(fileName);
		this.open();
	}
	/**
	 * Initialize the appender. Call the constructor passing null as 
	 * file name and ELogLevel.ALL as logging level.
	 */
	public FileAppender(){
		this(null,ELogLevel.ALL);
	}
	public FileAppender(int level){
		this(null,level);
	}
	public FileAppender(String fileName){
		this(fileName,ELogLevel.ALL);
	}
	
	@Override
	public void writeLogMessage(int level, Exception exc, String message, Object... args) {
		try {
			// A null writer means open never succeeded, and the message is dropped.
			if(writer!=null){
				SimpleDateFormat df=new SimpleDateFormat(Appender.LOGGER_DATE_FORMAT);
				StringBuffer sb=new StringBuffer();
				sb.append(ELogLevel.toString(level));
				sb.append(SEPARATOR);
				sb.append("[");
				sb.append(df.format(new Date(System.currentTimeMillis())));
				sb.append("]");
				sb.append(SEPARATOR);
				
				String error="";
				if(exc!=null){
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
	    	        exc.printStackTrace(pw);
	    	        pw.flush();
	    	        error=sw.toString();
				}
				// Formatting applies only when arguments are present, as in the console appender.
				if(args!=null && args.length>0)
					sb.append(String.format(message, args));
				else
					sb.append(message);
				sb.append(error);
				sb.append(NEW_LINE);
				writer.write(sb.toString());
				// Flushing after each message puts the line on disk without waiting for close.
				writer.flush();			
			}
		} catch (Exception e) {
			e.printStackTrace(); //It can't be logged!
			// The finally block makes open run even if close throws, so the appender tries to
			// recover after a failed write.
			try{
				close();
			}finally{
				open();
			}
		}
	}
	
	@Override
	public synchronized void open(){
		try {
			String path=LibCoreIO.getLogDirectory()+"/"+this.fileName;
			this.file=new File(path);
			if(!this.file.exists())
				this.file.createNewFile();
			// The true flag appends, so reopening the same day's file keeps its earlier lines.
			this.writer=new BufferedWriter(new FileWriter(this.file, true));
			this.isOpen=true;
		} catch (Exception e) {
			e.printStackTrace();//It can't be logged!
			android.util.Log.e("FileAppender","open",e);
		}
	}
	
	@Override
	public synchronized void close(){
		try {
			if(writer!=null)
				writer.close();
			file=null;
			isOpen=false;
		} catch (Exception e) {
			e.printStackTrace(); //It can't be logged!
		}		
	}
	
	@Override
	public void delete(){
		try {
			// The file is copied to a local first, because close sets the field to null before the
			// delete.
			File logFile=file;
			if(logFile!=null && logFile.exists()){
				close();
				logFile.delete();
			}	
		} catch (Exception e) {
			System.out.println("Cannot open or create file: "+fileName);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Strips the text from the last dot on and adds "_yyyyMMdd.log" with the current day. For
	 * example, "app.txt" becomes "app_" plus the day plus ".log", and "a.b.c" keeps "a.b". A null
	 * or empty name gives just the day plus ".log". If formatting throws, the trimmed name is
	 * returned without the date.
	 */
	private String completeFileName(String fileName){
		String name;
		try {
			if(fileName==null || fileName.length()==0)
				fileName="";
			else if(fileName.lastIndexOf(".")!=-1)
				fileName=fileName.substring(0,fileName.lastIndexOf("."));
			CharSequence cs=DateFormat.format("yyyyMMdd", System.currentTimeMillis());
			String date=cs.toString();
			
			if(fileName.length()>0)
				name=String.format("%s_%s.%s",fileName,date,EXTENSION);
			else
				name=String.format("%s.%s",date,EXTENSION);
		} catch (Exception e) {
			android.util.Log.e(Appender.TAG,"generateFileName",e);
			name=fileName;
		}
		return name;
	}

	@Override
	public void setLogLevel(int level) {
		this.level=level;		
	}
	@Override
	public int getLogLevel() {
		return this.level;
	}
	/**
	 * Stores the name as given, without the date suffix, and the next open call uses it.
	 */
	public void setFileName(String value){
		this.fileName=value;
	}
	public String getFileName(){
		return this.fileName;
	}
	@Override
	public boolean isLogOpen() {
		return this.isOpen;
	}
}
