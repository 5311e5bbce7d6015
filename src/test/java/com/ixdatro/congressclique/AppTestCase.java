package com.ixdatro.congressclique;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app the way its launcher does, on the data shipped in assets. The app keeps its
 * loaded data in static fields, which outlive one test: each test gets a fresh property store and
 * a fresh copy of the SIGs, as on a first run. Drawing is real, since the main screen sizes its
 * title by measuring text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	MainActivity main;

	@Before
	public void resetApp() {
		if (MainActivity.dbProperties != null)
			MainActivity.dbProperties.close();
		MainActivity.dbProperties = null;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** Forgets the loaded people, so that MainActivity loads everything again. */
	static void forgetLoadedData() throws Exception {
		Field people = CongressPerson.class.getDeclaredField("congPeople");
		people.setAccessible(true);
		people.set(null, null);
	}

	MainActivity startApp() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes CongressClique/application.properties on external storage. */
	static File writeSettings(String text) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "CongressClique");
		dir.mkdirs();
		File file = new File(dir, "application.properties");
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}
}
