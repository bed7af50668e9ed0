/*
 * Robolectric tests that drive the Crosswind, Holds and VOR activities through their widgets and
 * check the texts, slider positions and view fields that result. Helpers open a tool from the main
 * screen, type into boxes, move sliders, send touches and draw views onto bitmaps. PathCountCanvas
 * counts drawPath calls, so a test can tell whether the HSI drew its TO/FROM triangle. The jobs
 * tests walk through a user's task, and the rules tests pin band edges, signs and clamping. The
 * VOR aircraft moves only when a test advances the main looper with idleFor.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Crosswind, Holds and VOR tools and the rules behind their answers. */
@RunWith(RobolectricTestRunner.class)
public class XwindHoldsVorTest {

	/** Opens a free tool the way a user does: its button on the main screen. */
	static <T extends Activity> T openTool(Class<T> pCls) {
		// setup() runs create, start and resume, so the tool buttons exist before one is clicked.
		GAMainActivity lMain = Robolectric.buildActivity(GAMainActivity.class).setup().get();
		// Tools are looked up by the activity class's simple name, so a renamed class no longer
		// finds its button.
		GAApp.getInstance().mGlobals.findToolById(pCls.getSimpleName()).mGButton.performClick();
		Intent lIntent = shadowOf(lMain).getNextStartedActivity();
		// Robolectric records the started intent instead of launching it, so a button wired to the
		// wrong tool fails here.
		assertEquals(pCls.getName(), lIntent.getComponent().getClassName());
		// The activity is built with that same intent, so whatever the main screen put in it
		// reaches the tool.
		T lAct = Robolectric.buildActivity(pCls, lIntent).setup().get();
		// Runs work posted during setup, so layout sizes and first computations are ready before
		// the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return lAct;
	}

	/**
	 * Works for any TextView subclass, which includes the buttons and edit boxes read by these
	 * tests.
	 */
	static String text(Activity pAct, int pId) {
		return ((TextView) pAct.findViewById(pId)).getText().toString();
	}

	/**
	 * setText fires the activity's text watchers at once, so the results are recomputed before
	 * this returns.
	 */
	static void type(Activity pAct, int pId, String pText) {
		((EditText) pAct.findViewById(pId)).setText(pText);
	}

	/**
	 * setProgress calls the slider's listener only when the value changes, so setting the current
	 * value updates nothing.
	 */
	static void slide(Activity pAct, int pId, int pProgress) {
		((SeekBar) pAct.findViewById(pId)).setProgress(pProgress);
	}

	static int progress(Activity pAct, int pId) {
		return ((SeekBar) pAct.findViewById(pId)).getProgress();
	}

	static void touch(View pView, int pAction, float pX, float pY) {
		long lNow = SystemClock.uptimeMillis();
		pView.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, pAction, pX, pY, 0));
	}

	/** Counts the paths the view draws (the HSI draws its TO/FROM triangle and course tail as paths). */
	static class PathCountCanvas extends Canvas {
		int mPaths = 0;
		PathCountCanvas(Bitmap pBitmap) { super(pBitmap); }
		/**
		 * Counts first and then draws, so the bitmap still gets the output.
		 */
		@Override public void drawPath(Path pPath, Paint pPaint) { mPaths++; super.drawPath(pPath, pPaint); }
	}

	static PathCountCanvas drawHsi(VORActivity pAct) {
		VORHsiPovView lHsi = pAct.theHsiView;
		// The bitmap takes the view's laid-out size, and createBitmap throws if either side is
		// zero, so the view must be laid out first.
		PathCountCanvas lCanvas = new PathCountCanvas(Bitmap.createBitmap(lHsi.getWidth(), lHsi.getHeight(), Bitmap.Config.ARGB_8888));
		lHsi.draw(lCanvas);
		return lCanvas;
	}

	/** Needle offset from the HSI centre, in dots (2 degrees a dot, 5 dots full scale). */
	static float needleDots(VORHsiPovView pHsi) {
		// A dot is 12% of cx, truncated to whole pixels; with cx 100 a dot is 12 px.
		return (pHsi.mYlPt1.x - pHsi.cx) / (int) (.12f * pHsi.cx);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void crosswindRunway36Wind330At20() {
		XWindActivity lAct = openTool(XWindActivity.class);
		type(lAct, R.id.RwyIDText, "36");
		slide(lAct, R.id.seekWSpd, 20);
		// typed runway moved its slider, slid speed filled its box, the wind direction stays 330
		assertEquals(35, progress(lAct, R.id.seekRwy));
		assertEquals("20", text(lAct, R.id.WndSpdText));
		assertEquals("330", text(lAct, R.id.WndDirText));
		assertEquals(330, progress(lAct, R.id.seekWDir));

		// The wind is 30 degrees left of the runway, so the headwind is 20·cos30 = 17.3 and the
		// crosswind is 20·sin30 = 10, negative because it comes from the left.
		assertEquals("  17.3", text(lAct, R.id.headwindVal));
		assertEquals("- 10.0", text(lAct, R.id.crosswindVal));
		assertEquals(" 0.30", text(lAct, R.id.crfiVal));

		XWRwyView lRwy = lAct.findViewById(R.id.myRwyView1);
		// The runway view must be square and laid out, and draw must not throw.
		assertTrue(lRwy.getWidth() > 0 && lRwy.getWidth() == lRwy.getHeight());
		assertEquals(36, lRwy.rwyId);
		assertEquals(330, lRwy.windDir);
		assertEquals(20, lRwy.windSpd);
		lRwy.draw(new Canvas(Bitmap.createBitmap(lRwy.getWidth(), lRwy.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void holdsEntryForHeadingAndCourseAndNonStandardToggle() {
		HoldsActivity lAct = openTool(HoldsActivity.class);
		// With the default heading and course the entry is Direct.
		assertEquals("Recommended Entry: Direct", text(lAct, R.id.theResult));
		type(lAct, R.id.acHdgText, "250");
		type(lAct, R.id.holdCrsText, "90");
		// Heading 250 against course 90 is 160 past the course, which falls in the standard
		// Teardrop band 110–179.
		assertEquals("Recommended Entry: Teardrop", text(lAct, R.id.theResult));

		lAct.findViewById(R.id.standardButton).performClick();
		assertEquals("Non-Standard", text(lAct, R.id.standardButton));
		// Non-standard turns put 160 in the Parallel band 70–179, and a second click restores the
		// earlier answer.
		assertEquals("Recommended Entry: Parallel", text(lAct, R.id.theResult));
		lAct.findViewById(R.id.standardButton).performClick();
		assertEquals("Standard", text(lAct, R.id.standardButton));
		assertEquals("Recommended Entry: Teardrop", text(lAct, R.id.theResult));

		lAct.theCockpitView.draw(new Canvas(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		lAct.theNorthUpView.draw(new Canvas(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void vorRandomMovesThenDragPlacesAircraftForHsi() {
		VORActivity lAct = openTool(VORActivity.class);
		VORGevPovView lMap = lAct.theGevView;
		// The VOR starts at the centre of the map.
		assertEquals(new Point(lMap.getWidth() / 2, lMap.getHeight() / 2), lMap.curVorPoint);

		// Random: the aircraft moves as time passes
		Point lStart = new Point(lMap.curApPoint);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(lStart, lMap.curApPoint);

		lAct.findViewById(R.id.randomButton).performClick();
		assertEquals("Drag", text(lAct, R.id.randomButton));
		// Lets any pending timer step run after the switch to Drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		// Drag: touch 45 px south of the VOR, then drag 5 px east; the heading bar follows
		Point lVor = lMap.curVorPoint;
		touch(lMap, MotionEvent.ACTION_DOWN, lVor.x, lVor.y + 45);
		touch(lMap, MotionEvent.ACTION_MOVE, lVor.x + 5, lVor.y + 45);
		// The heading follows the drag direction, so a move due east gives 90. From the VOR the
		// aircraft is atan(5/45) = 6.34 degrees east of south, so 180 − 6.34 = 173.66.
		assertEquals(new Point(lVor.x + 5, lVor.y + 45), lMap.curApPoint);
		assertEquals(90, progress(lAct, R.id.seekAcHdg));
		assertEquals(lMap.acHdg, lAct.theHsiView.acHdg);
		assertEquals(173.66f, lAct.theHsiView.relBrg, 0.01f);	// on the 174 radial
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// In Drag mode the timer leaves the aircraft where it was dropped.
		assertEquals(new Point(lVor.x + 5, lVor.y + 45), lMap.curApPoint);

		// OBS 360: TO, needle left of centre by 6.3 degrees = 3.2 dots
		type(lAct, R.id.ObsText, "360");
		VORHsiPovView lHsi = lAct.theHsiView;
		// Two paths means the triangle and the tail. The triangle point above cy goes with TO, and
		// 6.34 degrees at 2 degrees a dot gives 3.17 dots.
		assertEquals(2, drawHsi(lAct).mPaths);
		assertTrue(lHsi.mWtPt2.y < lHsi.cy);
		assertEquals(-3.17f, needleDots(lHsi), 0.15f);

		// OBS 180: FROM, needle right
		type(lAct, R.id.ObsText, "180");
		drawHsi(lAct);
		// OBS 180 flips both the flag and the needle side.
		assertTrue(lHsi.mWtPt2.y > lHsi.cy);
		assertEquals(3.17f, needleDots(lHsi), 0.15f);

		lMap.draw(new Canvas(Bitmap.createBitmap(lMap.getWidth(), lMap.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	// ---------------------------------------------------------------- rules

	/** Standard (right) turns with course 360, so the heading is the angle the table uses. */
	@Test
	public void standardEntryBands() {
		// Built directly, without the main screen; each band edge is tested on both sides.
		HoldsActivity lAct = Robolectric.buildActivity(HoldsActivity.class).setup().get();
		String[][] lCases = { {"109", "Direct"}, {"110", "Teardrop"}, {"179", "Teardrop"},
				{"180", "Parallel"}, {"289", "Parallel"}, {"290", "Direct"} };
		for (String[] lCase : lCases) {
			type(lAct, R.id.acHdgText, lCase[0]);
			// The heading is the failure message, so a failing case names itself.
			assertEquals(lCase[0], "Recommended Entry: " + lCase[1], text(lAct, R.id.theResult));
		}
	}

	@Test
	public void nonStandardEntryBandsAndWrapPastNorth() {
		HoldsActivity lAct = Robolectric.buildActivity(HoldsActivity.class).setup().get();
		lAct.findViewById(R.id.standardButton).performClick();
		String[][] lCases = { {"69", "Direct"}, {"70", "Parallel"}, {"179", "Parallel"},
				{"180", "Teardrop"}, {"250", "Teardrop"}, {"251", "Direct"} };
		for (String[] lCase : lCases) {
			type(lAct, R.id.acHdgText, lCase[0]);
			assertEquals(lCase[0], "Recommended Entry: " + lCase[1], text(lAct, R.id.theResult));
		}
		// heading 10 against course 300 is 70 past the course, not -290
		type(lAct, R.id.holdCrsText, "300");
		type(lAct, R.id.acHdgText, "10");
		// (10 − 300 + 360) mod 360 = 70, the first Parallel heading in the non-standard bands.
		assertEquals("Recommended Entry: Parallel", text(lAct, R.id.theResult));
	}

	@Test
	public void tailwindFromTheRightIsNegativeHeadwindPositiveCrosswind() {
		XWindActivity lAct = Robolectric.buildActivity(XWindActivity.class).setup().get();
		type(lAct, R.id.RwyIDText, "36");
		type(lAct, R.id.WndDirText, "150");
		type(lAct, R.id.WndSpdText, "20");
		// A wind 150 degrees off runway 360 gives 20·cos150 = −17.3 and 20·sin150 = +10.
		assertEquals("- 17.3", text(lAct, R.id.headwindVal));
		assertEquals("  10.0", text(lAct, R.id.crosswindVal));
	}

	@Test
	public void crfiFollowsCrosswindBandsAndEndsAbove50() {
		XWindActivity lAct = Robolectric.buildActivity(XWindActivity.class).setup().get();
		type(lAct, R.id.RwyIDText, "9");
		// A wind from 360 on runway 9 is 90 degrees off, so the whole speed is crosswind and each
		// case's speed is its crosswind.
		type(lAct, R.id.WndDirText, "360");
		// Each CRFI follows its crosswind band; 60 is past 50 and reads 0.00.
		String[][] lCases = { {"13", " 0.36"}, {"20", " 0.45"}, {"40", " 0.70"}, {"45", " 0.75"}, {"60", " 0.00"} };
		for (String[] lCase : lCases) {
			type(lAct, R.id.WndSpdText, lCase[0]);
			assertEquals(lCase[0], lCase[1], text(lAct, R.id.crfiVal));
		}
	}

	/** A speed slid to 0 stays 0: the text watcher, attached once, does not lift it to 1. */
	@Test
	public void crosswindSpeedSlidToZeroStaysZero() {
		XWindActivity lAct = Robolectric.buildActivity(XWindActivity.class).setup().get();
		slide(lAct, R.id.seekWSpd, 0);
		assertEquals("0", text(lAct, R.id.WndSpdText));
		assertEquals(0, progress(lAct, R.id.seekWSpd));
		// A zero headwind prints as " 0.0", without the sign column.
		assertEquals(" 0.0", text(lAct, R.id.headwindVal));
	}

	/** A timer step past the corner leaves the map's aircraft on the clamped point, not outside the view. */
	@Test
	public void vorTimerKeepsAircraftInsideMap() {
		VORActivity lAct = Robolectric.buildActivity(VORActivity.class).setup().get();
		VORGevPovView lMap = lAct.theGevView;
		Point lCorner = new Point(lMap.getWidth() - 12, 0);
		lMap.curApPoint = new Point(lCorner);
		lAct.directionUpDown = -1;
		// 75 ms is enough for a timer step that would carry the aircraft past the corner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75));
		assertEquals(lCorner, lMap.curApPoint);
	}

	/** In Drag mode the aircraft goes to the touch and is drawn there, on the point the radial is measured from. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void vorDragDrawsAircraftAtTouch() {
		VORActivity lAct = Robolectric.buildActivity(VORActivity.class).setup().get();
		lAct.findViewById(R.id.randomButton).performClick();
		VORGevPovView lMap = lAct.theGevView;
		Point lAp = new Point(lMap.curVorPoint.x - 30, lMap.curVorPoint.y + 40);
		touch(lMap, MotionEvent.ACTION_DOWN, lAp.x + 5, lAp.y);
		// The touch starts 5 px east of the target and moves west onto it, so the aircraft lands
		// exactly on lAp.
		touch(lMap, MotionEvent.ACTION_MOVE, lAp.x, lAp.y);	// heading 270
		assertEquals(lAp, lMap.curApPoint);
		Bitmap lBmp = Bitmap.createBitmap(lMap.getWidth(), lMap.getHeight(), Bitmap.Config.ARGB_8888);
		lMap.draw(new Canvas(lBmp));
		// This is opaque purple, the aircraft's colour.
		assertEquals(0xFF800080, lBmp.getPixel(lAp.x, lAp.y));	// myPurple
	}

	/** Abeam the VOR on OBS 360 the HSI reads neither TO nor FROM, with the needle pegged. */
	@Test
	public void toFromFlagAndFullScaleNeedle() {
		VORActivity lAct = Robolectric.buildActivity(VORActivity.class).setup().get();
		// Lets layout and the first computation finish before the point is moved.
		shadowOf(Looper.getMainLooper()).idle();
		VORGevPovView lMap = lAct.theGevView;
		type(lAct, R.id.ObsText, "360");

		lMap.curApPoint = new Point(lMap.curVorPoint.x + 40, lMap.curVorPoint.y);
		// curApPoint was set directly, so the HSI is recomputed by calling CalcAndRedisplay.
		lAct.CalcAndRedisplay();
		assertEquals(90f, lAct.theHsiView.relBrg, 0.01f);
		// Only the tail is drawn, with no TO/FROM triangle, and the needle sits at full scale on
		// the left.
		assertEquals(1, drawHsi(lAct).mPaths);
		assertEquals(-5f, needleDots(lAct.theHsiView), 0.15f);
	}
}
