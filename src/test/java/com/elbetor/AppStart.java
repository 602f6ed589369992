/*
 * Robolectric test that starts the app through TestDevice, prints the class of the screen it lands
 * on and the visible texts of its view tree, then draws that screen into an ARGB bitmap saved as
 * target/start.png. Native graphics mode is set so the drawing produces real pixels.
 */
package com.elbetor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start command (see README): launches the launcher activity with the server up, plays the
 * device until the app settles, prints the screen shown and writes target/start.png. The default
 * test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity shown = TestDevice.start();
		System.out.println("Screen: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		print(root);
		// A window that was never laid out has width 0, and Bitmap.createBitmap throws on a zero
		// size; the view is therefore measured and laid out at exactly 480 by 800 first.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/**
	 * Depth first: a view that is not VISIBLE returns before its children are reached, so a hidden
	 * group hides its whole subtree; empty texts are skipped.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
