/*
 * Launches the activity that the package manager reports as this app's launcher, then prints the
 * visible text of its window and saves a PNG of it. Because the class comes from the launch
 * intent, changing the launcher in the manifest needs no change here; printTexts walks the decor
 * view recursively, and the bitmap is drawn from that same root.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import testsupport.Await;
import testsupport.BackendRunner;

/**
 * The start command (mvn -q test -Dtest=StartApp): with the backend stand-in running, launches the
 * manifest's launcher activity, prints the texts on screen and saves target/start.png.
 */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Class.forName throws if the component's class is not on the test classpath, and
		// asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Await.until("layout", () -> true);
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + ":");
		printTexts(root);
		// A view that has not been laid out reports 0 by 0, and createBitmap rejects a zero size,
		// so each side is clamped to at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		// Only TextViews that are shown print, so text inside hidden branches is skipped; buttons
		// and edit fields are TextView subclasses, so they print too.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
