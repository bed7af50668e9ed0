/*
 * Builds a vertical weather summary for one airport from the first entry in its METAR list. It
 * shows a name line, a column header, and a row with temperature and dew point, first cloud layer,
 * visibility and wind. Next come rows that pair the remaining layers with present-weather entries
 * alongside relative humidity and density altitude. A flight-category line is coloured by
 * category, and the raw METAR and TAF text is shown only when the airport is expanded. Units come
 * from the default shared preferences. With no METAR and AWXShowUnk set to "false", the view is
 * left empty.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class myStnView2 extends LinearLayout 
{
	@SuppressWarnings("unused")
	static final String TAG="myStnView2"; 
	
	/**
	 * mLine4 is reassigned for each detail row, so it ends up holding only the last row added.
	 */
	TextView mLine1;
	TextView mLine2;
	TextView mLine3;
	TextView mLine4;
	TextView mLine5;
	TextView mLinex;
	TextView mRaw;

	public myStnView2(Context context, NewAirport ap) 
    {
		super(context);
        initAp(context, ap);
    }

    public void initAp(Context context, NewAirport ap)
    {
    	Metar2 mtr = null;
    	Resources res = getResources();
    	
    	setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
		// Clearing first lets a repeated initAp call rebuild the view instead of appending to it.
		removeAllViews();
		
		// Only the first METAR in the list is used.
		if (ap.theMetars.size() > 0)
		{
			mtr = ap.theMetars.get(0);
		}
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
		// Stored as a string; any value other than "false" shows the placeholder when there is no
		// METAR.
		String showUnk = mPrefs.getString("AWXShowUnk", "false");
		if ((mtr != null) || ( ! showUnk.equals("false") ))
		{
			mLine1 = new TextView(context); 
			mLine1.setTypeface(Typeface.MONOSPACE);
			mLine1.setTextColor(Color.BLACK);
	        mLine1.setText(ap.metarId + " " + ap.apName);
			addView(mLine1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			mLine2 = new TextView(context); 
	        mLine2.setTypeface(Typeface.MONOSPACE);
			mLine2.setTextColor(Color.BLUE);
	        mLine2.setText("Temp DewP Sky     Vis   Wind");
			addView(mLine2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			if (mtr == null)
			{
				mLinex = new TextView(context); 
				mLinex.setTypeface(Typeface.MONOSPACE);
				mLinex.setTextColor(Color.BLACK);
				mLinex.setText("No METAR available");
				addView(mLinex, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			else
			{
	            DecimalFormat zeroPlace = new DecimalFormat("0");
	            String lTempUnit = mPrefs.getString("AWXTempSeg","Fahrenheit");
	            String lDistanceUnit = mPrefs.getString("AWXDistanceSeg","NM");

				String tempS;
				if (lTempUnit.equals("Celsius"))
				{
					// DecimalFormat("0") rounds to whole numbers using half-even rounding: 21.5
					// gives "22" and 20.5 gives "20".
					tempS = zeroPlace.format(mtr.tempC) + "C " + zeroPlace.format(mtr.dewC)+ "C";
				}
				else
				{
					tempS = zeroPlace.format(mtr.tempF) + "F " + zeroPlace.format(mtr.dewF)+ "F";
				}

				String tmpVis;
				// An unreported visibility shows "? SM" whatever the distance unit.
				if (mtr.visNoRpt == 1)
				{
					tmpVis = "? SM";
				}
				else if (mtr.visNDV==1) 
				{ 
					if (lDistanceUnit.equals("Meters"))
					{
						tmpVis = zeroPlace.format(mtr.visDMeters) + "M NDV"; 
					}
					else
					{
						tmpVis = mtr.visStr + "SM NDV"; 
					}
				}
				else
				{
					if (lDistanceUnit.equals("Meters"))
					{
						tmpVis = zeroPlace.format(mtr.visDMeters) + "M"; 
					}
					else
					{
						tmpVis = mtr.visStr + "SM"; 
					}
				}

				String wndDir = mtr.windDirS;
				double wndSpd = mtr.windSpdD;
				double wndGst = mtr.windGustD;
				
	            String lWindspeedUnit = mPrefs.getString("AWXSpeedSeg","Knots");
	            // Variable wind replaces the direction text with "VRB".
	            if (mtr.windVRB.equals("VRB"))
				{
					wndDir="VRB";
				}
				String windStr;

				// A direction of 0 that is not VRB is shown as Calm unless windUnkS marks it unknown,
				// and in that case speed is never printed.
				if (mtr.windDir == 0 && !mtr.windVRB.equals("VRB"))
				{
					if (mtr.windUnkS.equals("unk"))
						{ windStr="Unk"; }
					else
						{ windStr="Calm"; }
				}
				else if (lWindspeedUnit.equals("MPS"))
				{
					// 1.9438444924406 is knots per metre per second, so dividing treats the stored
					// speeds as knots: 10 becomes 5.14, shown as "5".
					wndSpd = wndSpd / 1.9438444924406;
					wndGst = wndGst / 1.9438444924406;
					// The gust is shown only when windGust is positive, even though windGustD is
					// the value formatted.
					if(mtr.windGust>0)
					{
						windStr=wndDir + "@" + zeroPlace.format(wndSpd) + "G" + zeroPlace.format(wndGst) + "MPS";
					}
					else
					{
						windStr=wndDir + "@" + zeroPlace.format(wndSpd) + "MPS";
					}
				}
				else
				{
					// Any unit other than MPS, including the Knots default, prints the stored
					// speed strings unchanged.
					if(mtr.windGust>0)
					{
						windStr=wndDir + "@" + mtr.windSpdS + "G" + mtr.windGustS;
					}
					else
					{
						windStr=wndDir + "@" + mtr.windSpdS;
					}
				}

				// Seven spaces hold the sky column's width when the METAR has no layers.
				String theLyr = "       ";
				if (mtr.m_Layers.size() > 0)
				{
					Layer lyr = mtr.m_Layers.get(0);
					theLyr = lyr.m_Typ + " " + lyr.m_Lvl;
				}
				//12345678901234567890
				//Temp DewP Sky     Vis   Wind
				//70F  42F  19BKN 10SM 360@9
				//70F  42F BKN19  10SM 360@9G99
				
				String R3Spaces = " ";
				// Pads after the temperature so the sky column lines up: a length under 6 gets
				// three spaces, exactly 6 gets two, and 7 or more gets one. For example, "9F 2F"
				// gets three and "70F 42F" gets one.
				if (tempS.length() < 6)
				{
					R3Spaces = "   ";
				}
				else if (tempS.length() < 7)
				{
					R3Spaces = "  ";
				}
				else if (tempS.length() < 8)
				{
					R3Spaces = " ";
				}
				
				String row3 = " " + tempS + R3Spaces + theLyr + " " + tmpVis + " " + windStr;
				
				mLine3 = new TextView(context); 
				mLine3.setTypeface(Typeface.MONOSPACE);
				mLine3.setTextColor(Color.BLACK);
		        mLine3.setText(row3);
				addView(mLine3, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	
				// Layer 0 is already on row 3, so the row count is the larger of the remaining
				// layers and the weather entries. Three layers with one weather entry gives two
				// rows: RH with layer 1 and the weather, then DAlt with layer 2.
				int cntLayers = mtr.m_Layers.size();
				int cntPwxs   = mtr.m_Pweathers.size();
				int numLoops  = cntLayers-1;
				if (cntPwxs > numLoops)
				{
					numLoops = cntPwxs;
				}
				if (numLoops != 0)
				{
					for (int idx=0; idx<numLoops; idx++)
					{
						String tmpRowX;
						String lStr = "       ";
						String pStr = "";
						if ((idx+2) <= cntLayers)
						{
							Layer aLayer = mtr.m_Layers.get(idx+1);
							lStr = aLayer.m_Typ  + " " + aLayer.m_Lvl;
						}
						if ((idx+1) <= cntPwxs)
						{
							pStr = mtr.m_Pweathers.get(idx).rawData;
						}
						if (idx == 0)
						{
							// A humidity of 100 gets one fewer space, so its three digits keep the
							// later columns aligned.
							if (mtr.relHum == 100.)
							{
								tmpRowX = "RH " + zeroPlace.format(mtr.relHum) + "%  " + lStr + " " + pStr;
							}
							else
							{
								tmpRowX = "RH " + zeroPlace.format(mtr.relHum) + "%   " + lStr + " " + pStr;
							}
						}
						else if (idx==1)
						{
							tmpRowX = "DAlt " + zeroPlace.format(mtr.densAlt) + " " + lStr + " " + pStr ;
						}
						else
						{
							// Rows after the second have no label, only ten spaces of indent.
							tmpRowX = "          " + lStr + " " + pStr ;
						}
						mLine4 = new TextView(context); 
						mLine4.setTypeface(Typeface.MONOSPACE);
						mLine4.setTextColor(Color.BLACK);
				        mLine4.setText(tmpRowX);
						addView(mLine4, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
					// With a single loop row, the DAlt label from idx 1 never appears, so density
					// altitude gets its own line.
					if (numLoops == 1)
					{
						String row5 = "DAlt " + zeroPlace.format(mtr.densAlt);
						mLine4 = new TextView(context); 
						mLine4.setTypeface(Typeface.MONOSPACE);
						mLine4.setTextColor(Color.BLACK);
				        mLine4.setText(row5);
						addView(mLine4, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}
				else
				{
					// With no extra layers or weather, RH and DAlt each take a line of their own.
					String row4 = "RH " + zeroPlace.format(mtr.relHum) + "%" ;
					mLine4 = new TextView(context); 
					mLine4.setTypeface(Typeface.MONOSPACE);
					mLine4.setTextColor(Color.BLACK);
			        mLine4.setText(row4);
					addView(mLine4, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					String row5 = "DAlt " + zeroPlace.format(mtr.densAlt);
					mLine4 = new TextView(context); 
					mLine4.setTypeface(Typeface.MONOSPACE);
					mLine4.setTextColor(Color.BLACK);
			        mLine4.setText(row5);
					addView(mLine4, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				
				GAApp anApp = GAApp.getInstance();
				DecimalFormat onePlace = new DecimalFormat("0.0");
				String lAFC = mtr.aviationFlightCat;			
				// A category shorter than two characters becomes "UNK", which falls through to the
				// yellow colour.
				if (lAFC.length() < 2)
				{
					lAFC = "UNK"; 
				}
				// The distance is shown to one decimal and named relative to the key station of
				// the global area.
				String row5 = lAFC + " " 
						    + mtr.metarDay + "-" 
						    + mtr.metarHH + ":" 
						    + mtr.metarMM + "Z " 
						    + onePlace.format(ap.distFromBase) + " NM from "  
						    + anApp.mGlobals.theArea.keyStn.metarId;
					
				mLine5 = new TextView(context);
				mLine5.setBackgroundColor(Color.DKGRAY);
	        	// Text is green for VFR, red for IFR, cyan for MVFR, violet for LIFR and yellow
	        	// otherwise; IFR alone swaps the dark gray background for light gray.
	        	if (lAFC.equals("VFR"))
	        	{
	        		mLine5.setTextColor(res.getColor(R.color.myGreen));
	        	}
	        	else if (lAFC.equals("IFR"))
	        	{
	        		mLine5.setBackgroundColor(Color.LTGRAY);
	        		mLine5.setTextColor(res.getColor(R.color.myRed));
	        	}
	        	else if (lAFC.equals("MVFR"))
	        	{
	        		mLine5.setTextColor(res.getColor(R.color.myCyan));
	        	}
	        	else if (lAFC.equals("LIFR"))
	        	{
	        		mLine5.setTextColor(res.getColor(R.color.myViolet));
	        	}
	        	else
	        	{
	        		mLine5.setTextColor(res.getColor(R.color.myYellow));
	        	}
				mLine5.setTypeface(Typeface.MONOSPACE);
		        mLine5.setText(row5);
				addView(mLine5, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	
				mRaw = new TextView(context);
				mRaw.setTypeface(Typeface.MONOSPACE);
				mRaw.setTextColor(Color.BLACK);
				mRaw.setBackgroundColor(getResources().getColor(R.color.myYellow));
				String aTaf = "";
			    if (ap.theTaf != null)
			    {
			    	aTaf = ap.theTaf.toString();
			    }
			    mRaw.setText(mtr.rawData + "\n" + aTaf );
				addView(mRaw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The raw block is always built; its visibility follows ap.expanded at the time of
				// building.
				mRaw.setVisibility(ap.expanded?VISIBLE:GONE);
			}   // end else for metar==null

		}
    }
}
