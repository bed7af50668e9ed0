/*
 * Starts the app's launcher activity under Robolectric the way a home screen would, draws its
 * window to a PNG and prints one line per tool. The activity class is resolved from the manifest
 * through the package manager, not named in the test.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does: the application from the manifest, then the activity of the
 * manifest's MAIN/LAUNCHER intent. Draws its window to target/screen.png and prints the tool
 * button titles. Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Limiting the intent to the app's own package keeps resolveActivity from matching a
		// launcher entry of another package.
		Intent lIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo lInfo = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lIntent, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> lCls = (Class<? extends Activity>) Class.forName(lInfo.activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// before they are drawn.
		Activity lActivity = Robolectric.buildActivity(lCls, lIntent).setup().get();

		View lRoot = lActivity.getWindow().getDecorView();
		// Measuring and laying out at an exact 1080×1920 gives the decor view a real size,
		// matching the bitmap it is drawn into.
		lRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		lRoot.layout(0, 0, 1080, 1920);
		Bitmap lBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		lRoot.draw(new Canvas(lBitmap));
		try (FileOutputStream lOut = new FileOutputStream(new File("target/screen.png"))) {
			lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
		}

		// A tool gets "(not shown)" when it has no button or its button was never added to a
		// parent; trim() drops the space left by an empty title.
		for (Tool aTool : GAApp.getInstance().mGlobals.theTools)
			System.out.println((aTool.mTitle1 + " " + aTool.mTitle2).trim()
					+ (aTool.mGButton != null && aTool.mGButton.getParent() != null ? "" : "  (not shown)"));
	}
}
