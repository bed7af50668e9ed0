package com.brinelix.generalaviationa;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * One parsed line of a fixed-column text table: a three-character type at columns 1 to 3, then 21
 * three-character values starting at column 5.
 */
public class MOSLine {

	final static String TAG = "MOSLine";
	public String mTyp;
	Date mDt1;
	public ArrayList<String> mVals;
	public ArrayList<Date> mHRs;

	// this is to make the HR line
	void initWithMLDT( String p_ml, Date p_dt  )
	{
		String tmpStr;

		mVals = new ArrayList<String>();
		mHRs = new ArrayList<Date>();
		
		tmpStr = p_ml.substring(1, 4);
		mTyp = tmpStr;
		mDt1 = new Date();		// just to init it

		if( mTyp.equals("HR ")	)
		{
			Date tmpDt = new Date( p_dt.getTime() );
			mDt1 = tmpDt;
			saveHR(  p_ml );
		}
	}
	
	// this handles non-HR lines
	void initWithML( String p_ml  )
	{
		String tmpStr;
		int idx;
		
		mVals = new ArrayList<String>();
		mHRs = new ArrayList<Date>();
		
		tmpStr = p_ml.substring(1, 4);
		
		mTyp = tmpStr;
		mDt1 = new Date();		// just to init it

		if( mTyp.equals("DT ")	) {
			saveDT(  p_ml );
		}
		else
		{
			// Reads columns 5 to 67, so lines shorter than 68 characters throw
			// StringIndexOutOfBoundsException.
			for( idx = 5; idx < 68; idx=idx+3 )
			{
				tmpStr = p_ml.substring(idx, idx+3).trim();
				mVals.add(tmpStr);
				
			}
			
			// The P06 lines have gaps which disrupt our formatting
			// we set the missing ones to 0
			
			//052 P06        2  0  0  0          4  0    2     0      1
		    //      4            4 238 616 650 781 823 831 846 863 811 627 356 234

			if( mTyp.equals("P06"))
			{
				// Index 0 is never examined. A blank entry takes the next entry's value, but that
				// next entry is not cleared, so values are duplicated rather than shifted. A blank
				// with no non-blank after it becomes 0, and the last entry is never changed.
				for( idx = 1; idx < mVals.size()-1; idx++ )
					{
						String val = mVals.get(idx);
						String val2 = mVals.get(idx+1);
						if( val.equals("") && val2.equals("")==false )
						{
							mVals.remove(idx);
							mVals.add( idx, val2);
						}
						else if( val.equals("") )
						{
							mVals.remove(idx);
							mVals.add(idx, "0");
						}
					}
			}
		}
		
	}
	
	
	void saveHR(  String p_ml )
	{		
		String tmpStr;

		// the start date calendar
		int idx;
		Date l_Dt1, l_Dt2;
		l_Dt1 = new Date( mDt1.getTime() );

		// Each value is the hour in the last two characters of its three-character field. When the
		// hour is 00 after the first field, a day is added to the base date. Example: hours 18,
		// 21, 00, 03 become base+18h, base+21h, base+1d, base+1d+3h.
		for( idx = 5; idx < 68; idx=idx+3 )
		{
			if( p_ml.substring(idx+1, idx+3).equals("00") && idx > 5 )		// add a day if we reset hrs
			{
				l_Dt1.setTime( l_Dt1.getTime() + 86400*1000L );
			}
			tmpStr = p_ml.substring(idx+1, idx+3);
			// add tmpStr.int() hours to l_Dt1
			long addHrs = Long.parseLong(tmpStr);
			l_Dt2 = new Date( l_Dt1.getTime() + addHrs * 3600L * 1000L );
			mVals.add(tmpStr);
			mHRs.add( l_Dt2 );
		}
	}
	 
	
	void saveDT(  String p_ml )
	{		
		String mon = "DEC";
		String day = "31";
		// parse the line, the month name follows a '/' and the day of the month
		// follows the next run of spaces

		// get the month, we use to create the DT1
		int idx = 0;
		// Uses the first '/' only. Defaults are DEC and 31 when none is found, and a '/' too near
		// the end throws on the three-character month read.
		for( idx = 0; idx < p_ml.length()-1; idx++ )
		{
			if( p_ml.substring(idx, idx+1).equals("/") )
			{
				mon = p_ml.substring(idx+1, idx+4);
				// advance to next space
					while( p_ml.substring(idx, idx+1).equals(" ") == false )
						idx++;
					// advance to next non-space
					while( p_ml.substring(idx, idx+1).equals(" ") == true  )
						idx++;
					// thats the day of the month
					day = p_ml.substring( idx, idx+2);
					// A single-digit day is followed by '/' or a space, so only one character is
					// kept.
					if( day.substring(1, 2).equals("/") ||
						day.substring(1, 2).equals(" ")		)
						day = p_ml.substring( idx, idx+1);
				break;
			}
		}
		int moni = 12;

		if( mon.equals("JAN"))
			moni = 1;
		else if( mon.equals("FEB"))
			moni = 2;
		else if( mon.equals("MAR"))
			moni = 3;
		else if( mon.equals("APR"))
			moni = 4;
		else if( mon.equals("MAY"))
			moni = 5;
		else if( mon.equals("JUN"))
			moni = 6;
		else if( mon.equals("JUL"))
			moni = 7;
		else if( mon.equals("AUG"))
			moni = 8;
		else if( mon.equals("SEP"))
			moni = 9;
		else if( mon.equals("OCT"))
			moni = 10;
		else if( mon.equals("NOV"))
			moni = 11;
		else if( mon.equals("DEC"))
			moni = 12;
		
		int dayi = 1;
		// On a parse failure the day falls back to 1 and only an error is logged.
		try {
			dayi = Integer.parseInt(day);
		}
		catch( Exception e)
		{
			LogES.e(TAG, "Error parsing day[" +day+"]");
		}
		
		Calendar utcMetCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT"));
		utcMetCal.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The year comes from the default time zone calendar, so around New Year the data month
		// can fall in the wrong year. Seconds and milliseconds keep their current values.
		int utcYeari = Calendar.getInstance().get(Calendar.YEAR);

		utcMetCal.set( Calendar.YEAR, utcYeari );
		utcMetCal.set( Calendar.MONTH, moni-1 );		// jan is 0
		utcMetCal.set( Calendar.DATE, dayi );
		utcMetCal.set( Calendar.HOUR_OF_DAY, 0);
		utcMetCal.set( Calendar.MINUTE, 0);
		
		mDt1.setTime( utcMetCal.getTimeInMillis() );

	}
	 
	}
