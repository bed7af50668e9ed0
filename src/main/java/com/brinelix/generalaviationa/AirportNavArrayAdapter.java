/*
 * A list adapter for airport and navaid rows with two data sources, chosen by mType. With mType 1
 * it reads the shared near list in the app globals on every call, so that list can change without
 * rebuilding the adapter. With any other mType it reads its own theAdapterNear list, which a
 * search screen swaps out and then notifies. getView recycles rows through a view holder and
 * formats each row from user preferences: the bearing is shown as To or From and the distance in
 * NM or KM.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AirportNavArrayAdapter extends ArrayAdapter<NewAirportNavSmall> {

	public Context mContext;
	
	/**
	 * This list is read only when mType is not 1. The airport/navaid search screen replaces it
	 * with its filtered list.
	 */
	public ArrayList<NewAirportNavSmall> theAdapterNear = new ArrayList<NewAirportNavSmall>();
	public int mType = 1; //1 = near, 2 = Apt Nav Search
	
	public AirportNavArrayAdapter(Context context,
			int textViewResourceId,
			ArrayList<NewAirportNavSmall> pNear,
			int pType) {
	    // The base class is given no list of its own, so the getCount, getItem and getView
	    // overrides below supply every row.
	    super(context, 1);
	    mContext = context;
	    theAdapterNear = pNear;
	    mType = pType;
	}

	@Override
	public int getCount() {
		if (mType == 1) {
			return GAApp.getInstance().mGlobals.theNear.size();
		} else {
			return theAdapterNear.size();
		}
	}

	@Override
	public NewAirportNavSmall getItem(int position) {
		if (mType == 1) {
			return GAApp.getInstance().mGlobals.theNear.get(position);
		} else {
			return theAdapterNear.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the four TextViews of an inflated row so that recycled rows skip findViewById.
	 */
	static class myViewHolderItem { 

	    TextView  locIdText;
	    TextView  typText;
	    TextView  brgDistText;
	    TextView  nameText;
	    
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		NewAirportNavSmall apn;

		if (mType == 1) {
			apn = GAApp.getInstance().mGlobals.theNear.get(position);
		} else {
			apn = theAdapterNear.get(position);
		}

	    myViewHolderItem viewHolder;
	    if(convertView == null) {// if it's not recycled, initialize some attributes

	    	LayoutInflater inflator = (LayoutInflater) GAApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        RelativeLayout layout = new RelativeLayout(GAApp.getInstance());
	        // Inflating with a root attaches apnavview inside the new RelativeLayout and returns
	        // that root. The holder tag is therefore set on the wrapper, which is also what later
	        // comes back as convertView.
	        convertView = (RelativeLayout) inflator.inflate(R.layout.apnavview, layout);

	        viewHolder = new myViewHolderItem();
	    	viewHolder.locIdText = (TextView) convertView.findViewById(R.id.locidText);
	    	viewHolder.typText = (TextView) convertView.findViewById(R.id.typText);
	    	viewHolder.brgDistText = (TextView) convertView.findViewById(R.id.brgdistText);
	    	viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
	    	
	    	convertView.setTag(viewHolder);
	    } else {
	        viewHolder = (myViewHolderItem) convertView.getTag();
	    }

	    DecimalFormat always3 = new DecimalFormat("000");
	    DecimalFormat twoPlaces = new DecimalFormat("0.00");
	    DecimalFormat onePlace = new DecimalFormat("0.0");
	    
	    
	    double brgD = apn.bearing;
	    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
	    String lToFrom = lPrefs.getString("NrToFrom", "To");
	    // The From setting reverses the bearing. For example, 270 + 180 = 450, which wraps to 90.
	    // A sum of exactly 360 is not wrapped, so a bearing of 180 prints as "360".
	    if (lToFrom.equals("From")) {
	    	brgD = apn.bearing + 180.0;
	    	if (brgD > 360.0) {
	    		brgD -= 360.0;
	    	}
	    }
	    
	    double lDistance = apn.distFromBase;
	    String lDistUnit = lPrefs.getString("NrDistanceUnit", "NM");
	    if (lDistUnit.equals("KM")) {
	    	// One nautical mile is 1.852 km, so 10 NM shows as 18.52.
	    	lDistance *= 1.852;
	    }
	    
	    // The "000" pattern rounds to a whole number and pads it to three digits, so 5.4 becomes
	    // "005".
	    String brg = always3.format(brgD);
	    String dist = twoPlaces.format(lDistance);
	    
	    // The padding shrinks as the distance grows, to keep the columns lined up. Under 10 gets
	    // three spaces, 10 up to 100 gets two, and 100 or more gets one, all after the leading
	    // space added below.
	    String spaces = " ";
	    if (lDistance < 10) {
	    	spaces = spaces + " ";
	    }
	    if (lDistance < 100) {
	    	spaces = spaces + " ";
	    }
	    // At 1000 or more, only one decimal is shown: 1234.567 becomes "1234.6".
	    if (lDistance >= 1000.0) {
	    	dist = onePlace.format(lDistance);
	    }

	    // An entry with an empty METAR id is shown by its location id instead.
	    String lId = apn.metarId;
	    if (lId.length() < 1) {
	    	lId = apn.locId;
	    }
	    
	    viewHolder.locIdText.setText(lId);
	    viewHolder.typText.setText(apn.navType);
		viewHolder.brgDistText.setText(" "+brg+(spaces)+dist);
		
    	viewHolder.nameText.setText(apn.apName + "," + apn.getCSC());
	    
	    return convertView;
	}

	public void mySetSelectedPosition(int pos) {
	    notifyDataSetChanged();
	}

}
