/*
 * Boots MainActivity through startMain, which waits for the first category's rows. It then walks
 * the window's view tree, prints every visible non-empty text, and draws the same tree into a PNG.
 * Native graphics mode is what lets draw() fill the bitmap with rendered content.
 */
package com.raldator.jiajufengshui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in site, prints the texts on
 * the screen and writes the screen to target/screen.png. Not a test; README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		View screen = startMain().getWindow().getDecorView();
		print(screen);
		// A zero width or height would make createBitmap throw, so the decor view must already be
		// laid out here.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	private static void print(View view) {
		// A hidden group is skipped together with all its children, so text inside a GONE panel is
		// never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button extend TextView, so their text prints too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
