package com.ixdatro.congressclique;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, and saves what the main screen shows as a PNG. Kept
 * out of the default test run: start it with -Dtest=StartApp (see README).
 */
public class StartApp extends AppTestCase {

	@Test
	public void showMainScreen() throws Exception {
		startApp();
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen saved to " + png.getAbsolutePath());
	}
}
