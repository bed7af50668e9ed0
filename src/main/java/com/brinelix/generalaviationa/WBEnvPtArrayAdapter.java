/*
 * Shows the points of the envelope being edited as rows of two numeric editors, location then
 * weight, under a header row built from mTitlePt. The adapter holds no data of its own: each call
 * reads the envelope from the global state, and list position n maps to point n-1. Touching an
 * editor makes its point the only selected one. Editing writes the text back into the point and
 * saves all airplanes. Both cases send a message to the handler passed in, so the owning screen
 * can redraw.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WBEnvPtArrayAdapter extends ArrayAdapter<WBEnvPt> {
	static final String     TAG="WBEnvPtArrayAdapter";

	public Context						mContext;
	Handler								mEnvUpdHandler;
    /**
     * Row 0 is drawn from this placeholder point, whose weight and location fields hold the column
     * titles.
     */
    WBEnvPt							    mTitlePt=new WBEnvPt();
    GAGlobals							mGbls;
	
	public WBEnvPtArrayAdapter(Context context,int textViewResourceId,Handler pEnvUpdHandler) {
		// The resource id argument is not passed on; the rows are built in code by getView.
		super(context,1);
		GAApp lApp=GAApp.getInstance(); mGbls=lApp.mGlobals;
		mContext=context; mEnvUpdHandler=pEnvUpdHandler;
        mTitlePt.inches="Loc. (eg.Inches)"; mTitlePt.weight="Weight/Moment";
	}

	public int getCount() {
		WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
		WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
		// Pretend the array is one longer so header can be added as position 0 in view
		return lEnvelope.mEnvPoints.size()+1;
	}

	public WBEnvPt getItem(int position) {
		WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
		WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
		if (position == 0) { return this.mTitlePt; } // Header line in view
		// will get header from title pt; so position -1
		int lPos=position-1;
		return lEnvelope.mEnvPoints.get(lPos);
	}

	public long getItemId(int position) {
		// The id is simply the list position, so the header has id 0.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is never reused, so each row gets fresh
		// editors and watchers.
		LinearLayout aLL = new LinearLayout(mContext);
		WBEnvPt lPt; LinearLayout.LayoutParams layoutParams2;
		Resources res=GAApp.getInstance().getResources();
        aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
		aLL.setWeightSum(1);

		WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
		WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
		if (position==0) {
			// Header line
			lPt=this.mTitlePt;
			TextView lInchesVw = new TextView(mContext);
			lInchesVw.setTypeface(Typeface.MONOSPACE);
			lInchesVw.setTextColor(Color.BLACK);
			lInchesVw.setTextSize(15);
			lInchesVw.setMaxLines(2);
			lInchesVw.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
			lInchesVw.setGravity(Gravity.CENTER);

			TextView lWeightVw = new TextView(mContext);
			lWeightVw.setTypeface(Typeface.MONOSPACE);
			lWeightVw.setTextColor(Color.BLACK);
			lWeightVw.setTextSize(15);
			lWeightVw.setMaxLines(2);
			lWeightVw.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
			lWeightVw.setGravity(Gravity.CENTER);
			
			layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .5f);
			layoutParams2.setMargins(2, 2, 2, 0);
			aLL.addView(lInchesVw,layoutParams2);
			aLL.addView(lWeightVw,layoutParams2);

			lInchesVw.setText(lPt.inches);
			lWeightVw.setText(lPt.weight);
		}
		else {
			// will get header from title pt; so position -1
			int lPos=position-1;
			// With the header at 0, list position 3 shows the point at index 2.
			lPt=lEnvelope.mEnvPoints.get(lPos);
            aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
			EditText lInchesVw = new EditText(mContext);
			lInchesVw.setTypeface(Typeface.MONOSPACE);
			lInchesVw.setTextColor(Color.BLUE);
			lInchesVw.setTextSize(16);
			// setHeight takes pixels, so the row height does not scale with screen density.
			lInchesVw.setHeight(36);
			lInchesVw.setBackgroundColor(res.getColor(R.color.myLtGoldenRod));
			lInchesVw.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			lInchesVw.setTag("inches");
			lInchesVw.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

			EditText lWeightVw = new EditText(mContext);
			lWeightVw.setTypeface(Typeface.MONOSPACE);
			lWeightVw.setTextColor(Color.BLUE);
			lWeightVw.setTextSize(16);
			lWeightVw.setHeight(36);
			lWeightVw.setBackgroundColor(res.getColor(R.color.myLtGoldenRod));
			lWeightVw.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			lWeightVw.setTag("weight");
			lWeightVw.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			
			layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .5f);
			layoutParams2.setMargins(4, 4, 4, 4);
			aLL.addView(lInchesVw,layoutParams2);
			aLL.addView(lWeightVw,layoutParams2);
			
			// These references let the touch listener reset the colour of other rows' editors when
			// the selection moves.
			lPt.mEditText1=lInchesVw;
			lPt.mEditText2=lWeightVw;
			if (lPt.selected) {
                lInchesVw.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myCornsilk));
                lWeightVw.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myCornsilk));
			}

			// The text is filled in before the watchers are attached, so showing a row does not
			// save anything.
			lInchesVw.setText(lPt.inches);
			lWeightVw.setText(lPt.weight);
			
			lInchesVw.addTextChangedListener(new EnvPtNumericTextWatcher(lInchesVw,lPt));
			lWeightVw.addTextChangedListener(new EnvPtNumericTextWatcher(lWeightVw,lPt));
			
			lInchesVw.setOnTouchListener(new TouchEnvPtListener(lInchesVw,lPt));
			lWeightVw.setOnTouchListener(new TouchEnvPtListener(lWeightVw,lPt));
		}
		
		return aLL;
	}

	private class TouchEnvPtListener implements View.OnTouchListener {
		private EditText mEditText;
		WBEnvPt  mPt;

		public TouchEnvPtListener(EditText pEditText,WBEnvPt pPt) { 
			mEditText=pEditText; mPt=pPt; 
		}
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			String onlyClass="";
			if (action==MotionEvent.ACTION_UP) {
				// The check matches only when the view's runtime class name is exactly EditText,
				// so a subclass of EditText would not trigger selection.
				String className = ""+v.getClass();
				int pos = className.lastIndexOf('.')+1;
				onlyClass=className.substring(pos);
				LogES.e(TAG,"onTouch ["+onlyClass);
				if (onlyClass.equals("EditText")) {
					// unselect all
					WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
					WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
					for (WBEnvPt aPt:lEnvelope.mEnvPoints) { 
						aPt.selected=false; 
						// points whose rows were never shown have no edit fields yet
						if (aPt.mEditText1!=null) {
							aPt.mEditText1.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
						}
						if (aPt.mEditText2!=null) {
							aPt.mEditText2.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
						}
					}
					// After every point has been cleared, only the touched point is selected, and
					// only the touched editor is highlighted; the other editor in its row keeps
					// the plain colour until it is drawn again.
					mPt.selected=true;
					mEditText.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myCornsilk));

					Message lMsg = new Message();
					lMsg.obj=this; mEnvUpdHandler.sendMessage(lMsg); 
				}
			}
			// Returning false leaves the touch unconsumed, so the EditText still handles focus and
			// the cursor as usual.
			return false;
		}
	}

	private class EnvPtNumericTextWatcher implements TextWatcher {
		private EditText	mEditText;
		WBEnvPt  mPt;

		public EnvPtNumericTextWatcher(EditText pEditText,WBEnvPt pPt) {
			mEditText=pEditText; mPt=pPt;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The tag set in getView ("inches" or "weight") tells which field of the point this
			// editor writes.
			String fldInEnvelope = (String)mEditText.getTag();
			String val = mEditText.getText().toString();
			// Partial entries such as "-", "." or "-." and an empty field are stored as "0", while
			// the editor keeps showing what was typed, so "-" can still grow into "-5".
			if (val==null) { val = "0"; }
			else if (val.equals("-")) { val = "0"; }
			else if (val.equals(".")) { val = "0"; }
			else if (val.equals("-.")) { val = "0"; }
			else if (val.equals("")) { val = "0"; }
			try {
				Float.parseFloat(val);
			} catch (Exception ex) {
				LogES.e(TAG,"afterTextChanged Exception ["+fldInEnvelope+"]["+val+"] "+ex.getLocalizedMessage());
				// Any other text that Float cannot parse is also stored as "0".
				if (!val.equals("-") && !val.equals(".") && !val.equals("-.")) { val = "0"; }
			}
			// Any tag other than "inches" writes the weight.
			if (fldInEnvelope.equals("inches")) {
				mPt.inches=val;
			} else {
				mPt.weight=val;
			}
			Message lMsg = new Message();
			lMsg.obj=this; mEnvUpdHandler.sendMessage(lMsg);
			
			GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
		}
}	

}
