/*
 * Edits one envelope of the current weight-and-balance airplane, picked by index mEnvEntryToEdit
 * from the global app state: its name, its colour and its ordered list of points. initFields must
 * run before fillFields, because fillFields uses the views and adapters that initFields creates.
 * Edits go straight into the shared envelope object, and name, colour and point changes are saved
 * by rewriting all airplanes with writeWBAirplanes. The point list adapter reports edits through
 * mEnvUpdHandler, which redraws the envelope view, and the Up, Down and Delete buttons act on
 * whichever point is flagged as selected.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

public class WBEnvEditActivity extends Activity
implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	static final String TAG="WBEnvEditActivity";
	private static WBEnvEditActivity thisInstance=null;
	WBEnvPtArrayAdapter					mWBEnvPtArrayAdapter;
	ListView							mEnvPtsListView;
	EditText							mEnvNmText;
	TextWatcher							theTextWatcher;
	ColorArrayAdapter					mClrArrayAdapter;
	/**
	 * Its selection chooses the envelope's colour, and its background shows that colour.
	 */
	public Spinner						mColorSpinner;
	/**
	 * This view draws the envelopes in mEnvsToShow, which fillFields sets to a one-item list
	 * holding the envelope being edited.
	 */
	WBEnvelopeView						mEnvView;
	
	myGradientButton					mNewButton;
	myGradientButton					mDelButton;
	myGradientButton					mUpButton;
	myGradientButton					mDownButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbenv_edit);
		
		initFields();
		fillFields();
		// The keyboard starts hidden, and the window pans instead of resizing when the keyboard
		// opens, so the layout keeps its size.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	public void initFields() {
		mEnvNmText = (EditText) findViewById(R.id.envNameText);
		// The watcher reads the envelope again from the globals on each change, so it always
		// writes to the entry being edited.
		theTextWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				GAApp lApp = GAApp.getInstance();
				GAGlobals gbls=lApp.mGlobals;
				WBAirplane apl=gbls.mWBAirplane;
				WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
				lEnvelope.nm = mEnvNmText.getText().toString();
				// Each keystroke rewrites every stored airplane, not just this envelope.
				GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
			}
		};
		// The adapter keeps no list of its own and reads the points from the global envelope, so
		// notifyDataSetChanged only makes it read them again.
		mWBEnvPtArrayAdapter = new WBEnvPtArrayAdapter(this,1,mEnvUpdHandler);
		mWBEnvPtArrayAdapter.setNotifyOnChange(true);
		mEnvPtsListView = (ListView) findViewById(R.id.envptsLView);
		mEnvPtsListView.setAdapter(mWBEnvPtArrayAdapter);
		mWBEnvPtArrayAdapter.notifyDataSetChanged();
		mEnvPtsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
           });

		mColorSpinner = (Spinner) findViewById(R.id.colorSpinner);
		GAApp lApp=GAApp.getInstance(); GAGlobals gbls=lApp.mGlobals;
		Resources res = lApp.getResources();
		mClrArrayAdapter = new ColorArrayAdapter(this, 1, gbls.theColors);
		mClrArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClrArrayAdapter.setNotifyOnChange(true);
		mColorSpinner.setAdapter(mClrArrayAdapter);
		mColorSpinner.setOnItemSelectedListener(this);

		mEnvView = (WBEnvelopeView) findViewById(R.id.WBEnvelopeVw);

        mNewButton = (myGradientButton) findViewById(R.id.newPtButton);
        mNewButton.setOnClickListener(this);
        mNewButton.mType = "Square";
        mNewButton.mGradType = "AirportId";
        mNewButton.mGradientColor = 0xff00ff00;
        mNewButton.mBackColor = 0xffffffff;
        mNewButton.mTextColor = 0xff0000ff;
        // All four buttons share the same type, background colour and text colour and differ only
        // in gradient colour; a background colour of 0 is fully transparent.
        mNewButton.setBackgroundColor(0);
        
        mDelButton = (myGradientButton) findViewById(R.id.delPtButton);
        mDelButton.setOnClickListener(this);
        mDelButton.mType = "Square";
        mDelButton.mGradType = "AirportId";
        mDelButton.mGradientColor = res.getColor(R.color.myHotPink);
        mDelButton.mBackColor = 0xffffffff;
        mDelButton.mTextColor = 0xff0000ff;
        mDelButton.setBackgroundColor(0);
        
        mUpButton = (myGradientButton) findViewById(R.id.upPtButton);
        mUpButton.setOnClickListener(this);
        mUpButton.mType = "Square";
        mUpButton.mGradType = "AirportId";
        mUpButton.mGradientColor = 0xff00ffff;
        mUpButton.mBackColor = 0xffffffff;
        mUpButton.mTextColor = 0xff0000ff;
        mUpButton.setBackgroundColor(0);
        
        mDownButton = (myGradientButton) findViewById(R.id.downPtButton);
        mDownButton.setOnClickListener(this);
        mDownButton.mType = "Square";
        mDownButton.mGradType = "AirportId";
        mDownButton.mGradientColor = 0xff00ffff;
        mDownButton.mBackColor = 0xffffffff;
        mDownButton.mTextColor = 0xff0000ff;
        mDownButton.setBackgroundColor(0);
        
	}
	public void fillFields() {
		GAApp lApp=GAApp.getInstance(); GAGlobals gbls=lApp.mGlobals;
		WBAirplane apl = gbls.mWBAirplane;
		WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
		// The title is set only here, so renaming changes it only on the next fillFields call, for
		// example after a button press.
		this.setTitle("Envelope "+lEnvelope.nm);

		mEnvNmText.setText(lEnvelope.nm);
		// On the first call the name is filled in before the watcher is attached, so showing it
		// does not start a save.
		mEnvNmText.addTextChangedListener(theTextWatcher);

		// The colour is looked up by name through getColorIdx to find its position in the spinner
		// list.
		mColorSpinner.setSelection(gbls.getColorIdx(lEnvelope.colorNm));
		mColorSpinner.setBackgroundColor(lEnvelope.colorVal.val);
		mClrArrayAdapter.notifyDataSetChanged();
		
		if (mWBEnvPtArrayAdapter!=null) { mWBEnvPtArrayAdapter.notifyDataSetChanged(); } 
		
		// The view is given a fresh list holding only this envelope, so no other envelopes of the
		// airplane are drawn.
		ArrayList<WBEnvelope> theEnvArray = new ArrayList<WBEnvelope>();
		theEnvArray.add(lEnvelope);
		mEnvView.mEnvsToShow=theEnvArray;
		mEnvView.invalidate();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> pArent, View view, int pos, long id) {
		GAApp lApp=GAApp.getInstance(); GAGlobals gbls=lApp.mGlobals;
		// A negative position falls back to the first colour, while a position past the end of
		// theColors returns with nothing changed; with 5 colours, pos 5 is ignored and pos -1
		// picks index 0.
		int lIdx=pos; if (pos<0) { lIdx=0; }
		if (pos>gbls.theColors.size()-1) { return; }
		WBAirplane apl = gbls.mWBAirplane;
		WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
		ColorES theColor=gbls.theColors.get(lIdx);
		lEnvelope.colorVal=theColor;
		// colorNm is copied from the chosen colour so the name and the value stay matched when
		// saved.
		lEnvelope.colorNm=lEnvelope.colorVal.nm;
		mColorSpinner.setSelection(gbls.getColorIdx(lEnvelope.colorNm));
		mColorSpinner.setBackgroundColor(lEnvelope.colorVal.val);
		mClrArrayAdapter.notifyDataSetChanged();
		
		GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
		mEnvView.invalidate();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wbenv_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mEnvUpdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEnvView.invalidate();
		}
	};
	
	public void onClick(View v) {
		if (v == mNewButton) {
			WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
			WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
			// New points start with "0" for number, weight and location, go to the end of the list
			// and start unselected.
			WBEnvPt newPt = new WBEnvPt("0","0","0");
			newPt.selected=false;
			lEnvelope.mEnvPoints.add(newPt);
			fillFields();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		else if (v == mDelButton) {
			WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
			WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
			WBEnvPt selectedPt=null;
			// If more than one point were flagged, the last one in list order would win; touch
			// selection clears all other flags, so normally there is at most one.
			for (WBEnvPt aPt:lEnvelope.mEnvPoints) {
				if (aPt.selected) { selectedPt = aPt; }
			}
			if (selectedPt!=null) {
				lEnvelope.mEnvPoints.remove(selectedPt);
				fillFields();
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		else if (v == mUpButton) {
			WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
			WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
			WBEnvPt selectedPt=null;
			for (WBEnvPt aPt:lEnvelope.mEnvPoints) {
				if (aPt.selected) { selectedPt = aPt; }
			}
			if (selectedPt!=null) {
				int upIdx=lEnvelope.mEnvPoints.indexOf(selectedPt);
				// The first point cannot move up; for example a point at index 2 is taken out and
				// put back at index 1.
				if (upIdx>0) {
					lEnvelope.mEnvPoints.remove(selectedPt);
					lEnvelope.mEnvPoints.add(upIdx-1, selectedPt);
				}
				fillFields();
			}
		}
		else if (v == mDownButton) {
			WBAirplane apl=GAApp.getInstance().mGlobals.mWBAirplane;
			WBEnvelope lEnvelope = apl.mEnvelopes.get(apl.mEnvEntryToEdit);
			WBEnvPt selectedPt=null;
			for (WBEnvPt aPt:lEnvelope.mEnvPoints) {
				if (aPt.selected) { selectedPt = aPt; }
			}
			if (selectedPt!=null) {
				int upIdx=lEnvelope.mEnvPoints.indexOf(selectedPt);
				if (upIdx<=lEnvelope.mEnvPoints.size()-1) {
					lEnvelope.mEnvPoints.remove(selectedPt);
					int newIdx = upIdx+1;
					// A point at index 1 of 4 is taken out, leaving 3, and put back at index 2.
					// The last point (index 3) gets newIdx 4, which is past the new size of 3, so
					// it is clamped to 3 and the point goes back to the end.
					if (newIdx>lEnvelope.mEnvPoints.size()) { newIdx = lEnvelope.mEnvPoints.size(); }
					lEnvelope.mEnvPoints.add(newIdx, selectedPt);
				}
				fillFields();
			}
		}
		// This save runs for every click, even when no point was selected or nothing changed.
		GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
	}
}
