/*
 * Robolectric tests for the weight and balance screens, the airplane file they save, and sharing
 * and importing that file. Each test builds an activity, clicks its views, and hands the intent
 * the click started to the next activity it builds. It then checks screen text, plot labels,
 * dialogs and toasts, or the saved file, which is read back through a new WBAirplanes. The tests
 * share the application's globals, which hold the airplane list and the current airplane. setUp
 * must run before each test and tearDown after it.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Weight & Balance: the W&B screens on the default N172P, sharing and importing. */
@RunWith(RobolectricTestRunner.class)
public class WeightBalanceTest {

	/**
	 * Tab-separated import data: one APL record and two STN records. Their weights, 1500 and 288,
	 * add up to the 1788 total that the import test expects.
	 */
	private static final String PA28 = "APL\tN8118V\tPiper\tPA-28-181\tc\t50\t48\t34\t1\t2550\t\n"
			+ "STN\tBasic Empty\t1500\t87\tn\tn\t0\t0\t\nSTN\tFuel\t288\t95\ty\tn\t0\t0\t\n";

	/**
	 * The application-wide globals. The tests read the current airplane and the airplane list from
	 * here after the screens have changed them.
	 */
	private GAGlobals gbls;

	@Before
	public void setUp() {
		// Reports external storage as mounted so that files under the external storage directory
		// can be written and read, as the import test does.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gbls = GAApp.getInstance().mGlobals;
		// Robolectric's spinner calls onItemSelected inside setSelection, which the colour
		// spinner's handler then calls again without end; a device reports only a change.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Clears the property so the real spinner behaviour does not carry over to other test
		// classes that run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String text(Activity pAct, int pId) {
		return ((TextView) pAct.findViewById(pId)).getText().toString();
	}

	/**
	 * Returns the intent the click started, taken from the shadow's queue, or null if the click
	 * started nothing; the share test relies on that null.
	 */
	private static Intent click(Activity pAct, int pId) {
		pAct.findViewById(pId).performClick();
		return shadowOf(pAct).getNextStartedActivity();
	}

	/**
	 * Clicks a list row with no row view, passing the position as the item id. Returns the intent
	 * the click started, if any.
	 */
	private static Intent clickRow(Activity pAct, int pListId, int pPos) {
		ListView lList = pAct.findViewById(pListId);
		lList.performItemClick(null, pPos, pPos);
		return shadowOf(pAct).getNextStartedActivity();
	}

	/** Draws the envelope plot at 600x400 and returns every text it wrote. */
	private static List<String> plotTexts(Activity pAct) {
		final List<String> lTexts = new ArrayList<String>();
		WBEnvelopeView lView = pAct.findViewById(R.id.WBEnvelopeVw);
		// Gives the view a nonzero size so that onDraw has an area to scale the plot into.
		lView.layout(0, 0, 600, 400);
		// The canvas records each drawText string instead of drawing it; all other drawing still
		// goes to the bitmap.
		lView.onDraw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String pText, float pX, float pY, Paint pPaint) {
				lTexts.add(pText);
			}
		});
		return lTexts;
	}

	/**
	 * Presses a button on the most recent alert dialog.
	 */
	private static void clickDialog(int pWhich) {
		AlertDialog lDlg = ShadowAlertDialog.getLatestAlertDialog();
		lDlg.getButton(pWhich).performClick();
		// Runs work posted to the main looper by the button handler so the tests can check its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the airplane file the app saves to, as UTF-8 text.
	 */
	private String savedFile() throws Exception {
		return new String(Files.readAllBytes(gbls.mWBAirplanes.returnFile().toPath()), "UTF-8");
	}

	/**
	 * Totals 2224 and 1984 put the fuel at 240 lb. Excess capacity 176 puts the limit at 2224 +
	 * 176 = 2400.
	 */
	@Test
	public void job1_n172pTotalsAndPlotThenOverweightBaggage() {
		ActivityController<WBActivity> lCtl = Robolectric.buildActivity(WBActivity.class).setup();
		WBActivity lWB = lCtl.get();
		assertEquals("N172P Cessna 172P", text(lWB, R.id.aplnButton));
		assertEquals("2224", text(lWB, R.id.totWgtText));
		assertEquals("1984", text(lWB, R.id.noFText));
		assertEquals("42.7", text(lWB, R.id.CGText));
		assertEquals("42.1", text(lWB, R.id.NoFCGText));
		assertEquals("176", text(lWB, R.id.XsCapText));
		assertEquals(Color.BLUE, ((TextView) lWB.findViewById(R.id.XsCapText)).getCurrentTextColor());
		List<String> lPlot = plotTexts(lWB);
		assertTrue(lPlot.contains("Outside Utility Envelope "));
		assertFalse(lPlot.contains("Outside Normal Envelope "));

		// Baggage 1 (row 3) to 200 lb through the station screen
		Intent lEdit = clickRow(lWB, R.id.stationsLView, 3);
		assertEquals(WBStnEntryEditActivity.class.getName(), lEdit.getComponent().getClassName());
		WBStnEntryEditActivity lStn = Robolectric.buildActivity(WBStnEntryEditActivity.class, lEdit).setup().get();
		((EditText) lStn.findViewById(R.id.weightText)).setText("200");
		lStn.findViewById(R.id.okButton).performClick();
		assertTrue(lStn.isFinishing());
		// Pausing and resuming WBActivity lets it redisplay the edited station before the totals
		// are checked.
		lCtl.pause().resume();

		// Baggage grows by 180 lb to reach 200, so the total is 2224 + 180 = 2404 and the excess
		// capacity is 2400 − 2404 = −4.0, shown in red.
		assertEquals("2404", text(lWB, R.id.totWgtText));
		assertEquals("-4.0", text(lWB, R.id.XsCapText));
		assertEquals(Color.RED, ((TextView) lWB.findViewById(R.id.XsCapText)).getCurrentTextColor());
		assertTrue(plotTexts(lWB).contains("Outside Normal Envelope "));
	}

	/**
	 * 30 gallons × 6 lb is 180 lb of fuel, replacing 240. The reread total is therefore 2224 − 240
	 * + 180 = 2164.
	 */
	@Test
	public void job2_stationSortAndEnvelopeEditsAreSavedAndReadOnNextStart() throws Exception {
		WBActivity lWB = Robolectric.buildActivity(WBActivity.class).setup().get();

		// Fuel (row 4) entered as 30 gallons of 6 lb
		WBStnEntryEditActivity lStn = Robolectric.buildActivity(WBStnEntryEditActivity.class,
				clickRow(lWB, R.id.stationsLView, 4)).setup().get();
		// The fuel station starts with the units box checked, so the value typed in unitsText is a
		// unit count.
		assertTrue(((android.widget.CheckBox) lStn.findViewById(R.id.unitsCkBox)).isChecked());
		((EditText) lStn.findViewById(R.id.unitsText)).setText("30");
		lStn.findViewById(R.id.okButton).performClick();
		// The station is already saved to the file once OK is pressed, with weight 180, per-unit 6
		// and count 30.
		assertTrue(savedFile().contains("STN\tFuel\t180\t48\ty\ty\t6\t30\t"));

		// Fuel moved up above Baggage 1
		WBStnsSortActivity lSort = Robolectric.buildActivity(WBStnsSortActivity.class,
				click(lWB, R.id.sortStnButton)).setup().get();
		// Selects Fuel at row 4; moving it up puts it at index 3, where the reread check finds it.
		clickRow(lSort, R.id.listView1, 4);
		lSort.findViewById(R.id.upButton).performClick();
		lSort.findViewById(R.id.doneButton).performClick();
		assertTrue(lSort.isFinishing());

		// Normal envelope (row 0), first point's weight typed as 1600
		clickRow(lWB, R.id.envelopesLView, 0);
		// The envelope edit screen opens on the envelope just selected in the list.
		Intent lEnvIntent = click(lWB, R.id.updEnvButton);
		WBEnvEditActivity lEnv = Robolectric.buildActivity(WBEnvEditActivity.class, lEnvIntent).setup().get();
		assertEquals("Normal", text(lEnv, R.id.envNameText));
		ListView lPts = lEnv.findViewById(R.id.envptsLView);
		// Adapter position 1 holds the first point, which is read back as mEnvPoints index 0.
		android.view.ViewGroup lRow = (android.view.ViewGroup) lPts.getAdapter().getView(1, null, lPts);
		((EditText) lRow.findViewWithTag("weight")).setText("1600");

		// Reads the file again with no OK press on the envelope screen, so the typed weight must
		// already have been saved.
		WBAirplane lRead = new WBAirplanes().findAplByReg("N172P");
		assertEquals("Fuel", lRead.mStations.get(3).nm);
		assertEquals("180", lRead.mStations.get(3).weight);
		assertEquals("Baggage 1", lRead.mStations.get(4).nm);
		assertEquals("1600", lRead.mEnvelopes.get(0).mEnvPoints.get(0).weight);
		lRead.calcCG();
		assertEquals(2164.0, lRead.mcgTotWeight, 0.001);
	}

	@Test
	public void job3_newCopyDeleteAndChooseAirplane() throws Exception {
		ActivityController<WBActivity> lCtl = Robolectric.buildActivity(WBActivity.class).setup();
		WBActivity lWB = lCtl.get();
		// New creates airplane N1 and makes it the current airplane.
		lWB.findViewById(R.id.WBNew).performClick();
		assertEquals("N1 New Make New Model", text(lWB, R.id.aplnButton));
		assertEquals("N1", text(lWB, R.id.regText));
		// Copying N1 adds "Copy N1" and makes it current, so the file now holds three airplanes.
		lWB.findViewById(R.id.WBCopy).performClick();
		assertEquals("Copy N1", gbls.mWBAirplane.reg);
		assertEquals("N1 Copy Complete", ShadowToast.getTextOfLatestToast());
		assertEquals(3, new WBAirplanes().theWBAirplanes.size());

		lWB.findViewById(R.id.WBDelete).performClick();
		// Confirming the delete removes Copy N1 from the file and makes N172P current.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("N172P", gbls.mWBAirplane.reg);
		assertFalse(savedFile().contains("Copy N1"));

		// choose N1 from the airplane list
		Intent lList = click(lWB, R.id.aplnButton);
		WBAirplaneListActivity lPick = Robolectric.buildActivity(WBAirplaneListActivity.class, lList).setup().get();
		// Row 1 of the airplane list is N1, and the list screen closes once it is picked.
		clickRow(lPick, R.id.aplListView, 1);
		assertTrue(lPick.isFinishing());
		lCtl.pause().resume();
		assertEquals("N1 New Make New Model", text(lWB, R.id.aplnButton));
		assertEquals("2314", text(lWB, R.id.totWgtText));
	}

	@Test
	public void job4_emailReportAndShareChosenAirplanes() throws Exception {
		WBActivity lWB = Robolectric.buildActivity(WBActivity.class).setup().get();
		// The email button starts a chooser that wraps an ACTION_SEND intent carrying the text
		// report.
		Intent lChooser = click(lWB, R.id.WBEmail);
		assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
		Intent lSend = lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, lSend.getAction());
		String lBody = lSend.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(lBody.contains("Registration: N172P"));
		// The report prints the name, weight, arm and moment in padded fixed-width columns.
		assertTrue(lBody.contains("Basic Empty       " + "         1454" + "         39" + "         56561"));
		assertTrue(lBody.contains("Excess Capacity 176.0"));
		assertTrue(lBody.contains("CG No Fuel 42.1"));

		lWB.findViewById(R.id.WBNew).performClick();
		WBAirplaneShareActivity lShare = Robolectric.buildActivity(WBAirplaneShareActivity.class,
				click(lWB, R.id.WBShare)).setup().get();
		// Sharing with no airplane chosen starts nothing and shows a dialog instead.
		assertTrue(click(lShare, R.id.WBShare) == null);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Chooses row 0, N172P, so only that airplane goes into the shared file.
		clickRow(lShare, R.id.aplShareListView, 0);
		lChooser = click(lShare, R.id.WBShare);
		lSend = lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, lSend.getAction());
		assertEquals("application/cfitoolswb", lSend.getType());
		ArrayList<Uri> lUris = lSend.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		File lFile = new File(lUris.get(0).getPath());
		assertEquals("WBAirplanes.cfitoolswb", lFile.getName());
		String lShared = new String(Files.readAllBytes(lFile.toPath()), "UTF-8");
		// The shared file opens with the same FILE header record that the saved file uses.
		assertTrue(lShared.startsWith("FILE\t2\t1\t1\n"));
		assertTrue(lShared.contains("APL\tN172P\t"));
		assertFalse(lShared.contains("APL\tN1\t"));
	}

	/**
	 * Launches the main activity with a VIEW intent, as when a file is opened from another app.
	 * Idling the looper lets the import finish and its dialog appear.
	 */
	private void openWith(Uri pUri) {
		Intent lView = new Intent(Intent.ACTION_VIEW, pUri);
		Robolectric.buildActivity(GAMainActivity.class, lView).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the message text of the most recent alert dialog.
	 */
	private String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void job5_openSharedFileAndContentUriAddsAirplanes() throws Exception {
		File lFile = new File(Environment.getExternalStorageDirectory(), "Download/shared.cfitoolswb");
		lFile.getParentFile().mkdirs();
		// Writes the FILE header followed by the PA28 records.
		try (FileWriter lW = new FileWriter(lFile)) { lW.write("FILE\t2\t1\t1\n" + PA28); }

		// A file URI outside the app's folders is imported, adding N8118V to N172P for two
		// airplanes.
		openWith(Uri.fromFile(lFile));
		assertEquals("Weight and Balance File Updated", latestDialogMessage());
		assertEquals(2, gbls.mWBAirplanes.theWBAirplanes.size());
		assertEquals(1788.0, gbls.mWBAirplanes.findAplByReg("N8118V").mcgTotWeight, 0.001);

		Uri lContent = Uri.parse("content://com.example.mail/attachment/7.wb");
		// Gives the content resolver a stream for this content URI, so the import reads the file
		// through it rather than through a path.
		shadowOf(GAApp.getInstance().getContentResolver()).registerInputStream(lContent, new FileInputStream(lFile));
		openWith(lContent);
		assertEquals("Weight and Balance File Updated", latestDialogMessage());
		// Importing N8118V a second time adds it as "Copy N8118V" at index 2 instead of replacing
		// the first.
		assertEquals("Copy N8118V", gbls.mWBAirplanes.theWBAirplanes.get(2).reg);
	}

	@Test
	public void openFileInsideAppDataFolderIsRefused() throws Exception {
		// The file sits in the app's private files folder, which the import refuses to read.
		File lFile = new File(GAApp.getInstance().getFilesDir(), "inside.wb");
		try (FileWriter lW = new FileWriter(lFile)) { lW.write(PA28); }
		openWith(Uri.fromFile(lFile));
		assertEquals("Weight and Balance File Update Error", latestDialogMessage());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("File not accessible"));
		// The refused import leaves only the default airplane.
		assertEquals(1, gbls.mWBAirplanes.theWBAirplanes.size());
	}

	@Test
	public void calcCgLeavesFuelOutOfNoFuelTotalsAndPlotsMomentForG() {
		// The limit argument 1000 sets the capacity: 1000 − 375 = 625.
		WBAirplane lApl = new WBAirplane("N1", "m", "m", "c", "", "", "", "", "1000");
		lApl.mStations.add(new WBStation("Pilot", "200", "40", "n", "n"));
		lApl.mStations.add(new WBStation("fuel tanks", "100", "50", "n", "n"));
		lApl.mStations.add(new WBStation("Aux", "60", "60", "y", "n"));
		lApl.mStations.add(new WBStation("Oil", "15", "40", "n", "n"));
		lApl.calcCG();
		// All four stations add up: 200 + 100 + 60 + 15 = 375.
		assertEquals(375.0, lApl.mcgTotWeight, 0.001);
		// "fuel tanks" and Aux are both left out, though only Aux has the flag set: 200 + 15 =
		// 215, with arm (8000 + 600) / 215 = 40.
		assertEquals(215.0, lApl.mcgTotWeight_nofuel, 0.001);
		assertEquals(40.0, lApl.mcgArm_nofuel, 0.001);
		assertEquals(625.0, lApl.mExcessCap, 0.001);
		// With plot type "g" the arm fields hold moment totals: 8000 + 5000 + 3600 + 600 = 17200,
		// or 8600 without the fuel stations.
		lApl.cgPlotType = "g";
		lApl.calcCG();
		assertEquals(17200.0, lApl.mcgArm, 0.001);
		assertEquals(8600.0, lApl.mcgArm_nofuel, 0.001);
	}

	@Test
	public void deletedStationIsSaved() {
		WBActivity lWB = Robolectric.buildActivity(WBActivity.class).setup().get();
		// Deletes row 3 from the station edit screen. Confirming drops N172P from five stations to
		// four in the saved file.
		Robolectric.buildActivity(WBStnEntryEditActivity.class, clickRow(lWB, R.id.stationsLView, 3)).setup().get()
				.findViewById(R.id.deleteButton).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(4, new WBAirplanes().findAplByReg("N172P").mStations.size());
	}

	// On a German device the fuel's 5.5 lb per unit is typed, the screen left and come back to, then saved.
	@Test
	public void stationEditKeepsTypingOverAResumeAndSavesPointDecimals() {
		// The default locale is JVM-wide, so it is saved here and restored in finally.
		Locale lWas = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			WBActivity lWB = Robolectric.buildActivity(WBActivity.class).setup().get();
			ActivityController<WBStnEntryEditActivity> lCtl = Robolectric.buildActivity(WBStnEntryEditActivity.class,
					clickRow(lWB, R.id.stationsLView, 4)).setup();
			((EditText) lCtl.get().findViewById(R.id.perUnitText)).setText("5.5");
			// The typed 5.5 must survive the pause and resume, even though German formatting uses
			// a comma.
			lCtl.pause().resume();
			lCtl.get().findViewById(R.id.okButton).performClick();
			WBStation lFuel = new WBAirplanes().findAplByReg("N172P").mStations.get(4);
			// Per-unit is saved with a point and two decimals. Weight 220 at 5.5 per unit means 40
			// units.
			assertEquals("5.50", lFuel.perUnit);
			assertEquals("220", lFuel.weight);
		} finally {
			Locale.setDefault(lWas);
		}
	}

	/**
	 * Opens the envelope edit screen for the envelope WBActivity has marked to edit, and returns
	 * that envelope's name.
	 */
	private static String editedEnvelope(Activity pWB) {
		return text(Robolectric.buildActivity(WBEnvEditActivity.class, click(pWB, R.id.updEnvButton)).setup().get(), R.id.envNameText);
	}

	@Test
	public void envelopeToEditFollowsUpDownAndStaysInRangeAfterDelete() {
		WBActivity lWB = Robolectric.buildActivity(WBActivity.class).setup().get();
		// Selects Utility at row 1. The envelope to edit must follow it when it moves up to row 0
		// and back down.
		clickRow(lWB, R.id.envelopesLView, 1);
		lWB.findViewById(R.id.upEnvButton).performClick();
		assertEquals("Utility", editedEnvelope(lWB));
		lWB.findViewById(R.id.downEnvButton).performClick();
		assertEquals("Utility", editedEnvelope(lWB));
		lWB.findViewById(R.id.delEnvButton).performClick();
		// Deleting Utility, the last envelope, must move the envelope to edit back in range, onto
		// Normal.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Normal", editedEnvelope(lWB));
	}

	@Test
	public void envelopeInsideTestClosesAnOpenOutline() {
		WBEnvelopeView lView = new WBEnvelopeView(GAApp.getInstance());
		// Four corners of a square from 100 to 300, with the first point not repeated, so the test
		// must close the outline itself.
		lView.mEnvPoints.add(lView.new Point(100, 100));
		lView.mEnvPoints.add(lView.new Point(300, 100));
		lView.mEnvPoints.add(lView.new Point(300, 300));
		lView.mEnvPoints.add(lView.new Point(100, 300));
		assertTrue(lView.pointInEnvelope(new PointF(200, 200)));
		assertFalse(lView.pointInEnvelope(new PointF(350, 200)));
		// A point right of the square and a point above it are outside; an empty outline contains
		// nothing.
		assertFalse(lView.pointInEnvelope(new PointF(200, 50)));
		lView.mEnvPoints.clear();
		assertFalse(lView.pointInEnvelope(new PointF(200, 200)));
	}

	@Test
	public void loaderSkipsUnknownLinesRenamesDuplicatesAndMakesEnvelopeForStrayPoint() {
		WBAirplanes lAps = gbls.mWBAirplanes;
		// CRLF lines with a blank line and the unknown VSP and XYZ records, which are skipped. The
		// APL line is cut short, and the ENVPT comes before any envelope record.
		lAps.loadAirplanes(false, new BufferedReader(new StringReader(
				"\r\nVSP\tx\r\nAPL\tN172P\tCessna\t\r\nXYZ\t1\r\nENVPT\t1\t1500\t35\t\r\nSTN\tPilot\t170\t37\t\r\n")));
		assertEquals(2, lAps.theWBAirplanes.size());
		WBAirplane lApl = lAps.theWBAirplanes.get(1);
		// N172P already exists, so the loaded airplane is renamed "Copy N172P". Its missing model
		// reads as an empty string.
		assertEquals("Copy N172P", lApl.reg);
		assertEquals("", lApl.model);
		// The stray point gets a new envelope named "Envelope". The short STN line leaves isFuel
		// empty, and the total is just the pilot's 170.
		assertEquals("Envelope", lApl.mEnvelopes.get(0).nm);
		assertEquals("1500", lApl.mEnvelopes.get(0).mEnvPoints.get(0).weight);
		assertEquals("", lApl.mStations.get(0).isFuel);
		assertEquals(170.0, lApl.mcgTotWeight, 0.001);
	}

	@Test
	public void unreadableSavedFileFallsBackToDefaultsAndIsRewritten() throws Exception {
		// Uses spaces instead of tabs, so the file cannot be parsed.
		try (FileWriter lW = new FileWriter(gbls.mWBAirplanes.returnFile())) { lW.write("APL N1 spaces not tabs\n"); }
		WBAirplanes lAps = new WBAirplanes();
		// The unreadable file gives way to the single default airplane with two envelopes, and the
		// file is rewritten in the tab format.
		assertEquals(1, lAps.theWBAirplanes.size());
		assertEquals(2, lAps.theWBAirplanes.get(0).mEnvelopes.size());
		assertTrue(savedFile().startsWith("FILE\t2\t1\t1\nAPL\tN172P\tCessna\t172P\tc\t"));
	}

	@Test
	public void deletingTheOnlyAirplaneLeavesAGenericOne() {
		WBActivity lWB = Robolectric.buildActivity(WBActivity.class).setup().get();
		lWB.findViewById(R.id.WBDelete).performClick();
		// Deleting the only airplane replaces it with a generic N1 whose first envelope has five
		// points; one airplane stays saved.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("N1", gbls.mWBAirplane.reg);
		assertEquals(5, gbls.mWBAirplane.mEnvelopes.get(0).mEnvPoints.size());
		assertEquals(1, new WBAirplanes().theWBAirplanes.size());
	}
}
