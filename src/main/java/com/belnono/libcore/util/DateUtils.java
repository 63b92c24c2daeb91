package com.belnono.libcore.util;

import android.text.format.DateFormat;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	
	/**
	 * format date with the date format of the application context's locale
	 * @return
	 */
	public static String formatDate(Date oriDate){
		return DateFormat.getDateFormat(LibCore.getApplicationContext()).format(oriDate);
	}
	
	public static String formatDate(Date oriDate, String pattern){
		try{
			SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
			return df.format(oriDate);
		}catch(Exception e){
			Log.e("DateUtils::formatDate: ", e);
		}
		
		return "";
	}
	
	public static String formatDate(long timeStamp, String pattern){
		return formatDate(new Date(timeStamp), pattern);
	}
	
	
	/**
	 * parse date with the given pattern; returns the current time if parsing fails
	 * @param dateTxt
	 * @param pattern
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Date parseToDate(String dateTxt, String pattern){
		// Starts at the current time so a failed parse returns "now" instead of null.
		Calendar result = Calendar.getInstance();
		
		try{
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			Date date = df.parse(dateTxt);
			result.setTime(date);
			
		}catch(Exception e){
			Log.e("DateUtils::parseToDate: ", e);
		}
		
		
		return result.getTime();
	}
}
