/*
 * Sends each message to Android's logcat and, when file logging is enabled, also appends it to a
 * per-day text file in the app's "log" directory. Each of i, d and e logs to logcat first and then
 * passes the same tag and message to writeLogFile. The file name from makeFileName is built from
 * the date and device id. Any exception from logging is caught and printed, never thrown to the
 * caller.
 */
package com.brinelix.generalaviationa;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogES  {
	final static String TAG = "LogSave";
	private static final String mCrLf = "\r\n";
	/**
	 * While this is true, writeLogFile returns at once, so messages reach logcat only.
	 */
	static boolean dontWriteTheLogFile = true;
	
	static final void i(String pTag, String pMsg) {
		try {
			Log.i(pTag, pMsg);
			writeLogFile("i", pTag, pMsg);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static final void d(String pTag, String pMsg) {
		try
		{
			Log.d(pTag, pMsg);
			writeLogFile("d", pTag, pMsg);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	
	static final void e(String pTag, String pMsg) {
		try
		{
			Log.e(pTag, pMsg);
			writeLogFile("e", pTag, pMsg);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	
	/**
	 * Synchronized on the class, so lines written from different threads do not interleave in the
	 * file.
	 */
	static synchronized final void writeLogFile( String pType, String pTag, String pMsg)
	{
		// each line is formatted as: date time : tag : pid/tid : type : message
		// put the log in the log folder
		if( dontWriteTheLogFile == true )
			return;
		GAApp theApp = GAApp.getInstance();
		GAGlobals Gbls = theApp.mGlobals;
		if( theApp != null && Gbls != null )
		{
			String lLogFullPath, lPathOnly, lFileName;
			FileWriter logWriter = null;
			
			try
			{
				File logDir = GAApp.selectDirFile("log");
				lPathOnly = logDir.getAbsolutePath();
				lFileName = LogES.makeFileName();
				// On the first call prevLogNm is empty, so it is seeded with today's name; after
				// that it is overwritten with the current name on every call.
				if( Gbls.prevLogNm.equals("") ) {
					Gbls.prevLogNm = lFileName;
				}
				lFileName.equals(Gbls.prevLogNm);
				Gbls.prevLogNm = lFileName;		// store the file name for next time

				//UTC based time format and at beginning of each log msg
				Date aDate;
				Calendar aCal = Calendar.getInstance(TimeZone
						.getTimeZone("GMT"));

				SimpleDateFormat fmt_YMDHMS = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

				aDate = aCal.getTime();
				String lDtTm = fmt_YMDHMS.format(aDate);
				lLogFullPath = ((lPathOnly.toString()) + "/") + lFileName;

				// The file is opened in append mode, so earlier lines are kept; the finally block
				// flushes and closes it on every call.
				logWriter = new FileWriter(lLogFullPath, true);
				int pid = android.os.Process.myPid();
				int tid = android.os.Process.myTid();

				logWriter.write( lDtTm+" : "+pTag+" : " +pid+"/"+tid+" : "+ pType +" : " + pMsg + mCrLf);
				// Set only after the line has been written.
				theApp.mNewLogMsgs = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally {
				try {
					logWriter.flush();
					logWriter.close();
				} catch (Exception ex)
				{
				}
			}
		}
		else Log.e(pTag, pMsg);
	}
	
	
	
	
	/**
	 * Builds a name of the form "ESLog_yyyy-MM-dd_<deviceId>.txt", so a new file starts when the
	 * date changes.
	 */
	static String makeFileName()
	{
		GAApp theApp = GAApp.getInstance();
		GAGlobals gbls = theApp.mGlobals;

		Date aDate;
		Calendar aCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT"));

		SimpleDateFormat fmt_YMDH = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.getDefault());
		aDate = aCal.getTime();
		String lRet;
		lRet = "ESLog_" + fmt_YMDH.format(aDate)+"_" +gbls.mDeviceId+".txt";
		return lRet;
	}


	/**
	 * Prints the exception's stack trace into a string and logs it at error level, with the
	 * message in square brackets in front of it.
	 */
	static final void logStackTrace(String tag, String msg, Exception ex)
	{
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();		
		e(tag, "["+ msg + "]"+stacktrace);
	}
}
