/*
 * Tests start-up loading, the main screen's circles, the settings file and the error path.
 * forgetLoadedData() and writeSettings() must come before startApp() so that the next start reads
 * the data again under the settings just written. The main view's status fields show whether
 * start-up is still running, has finished, or has failed.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Start-up, the main screen's circles and the settings file. */
public class StartupTest extends AppTestCase {

	@Test
	public void startupLoadsShippedDataWhileMainViewShowsInitializing() throws Exception {
		forgetLoadedData();
		// With AsyncTask work held in a paused executor, the main view can be seen in its
		// initializing state before the load has run.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainView view = (MainView) main.findViewById(R.id.mainView1);
		assertEquals(MainView.STATUS_INITIALIZING, view.sStatusMessage);
		assertTrue(view.bWaitingForInitialization);

		// runAll() runs the queued load and idle() delivers its result, which clears the status
		// message.
		background.runAll();
		idle();
		assertNull(view.sStatusMessage);
		assertTrue(!view.bWaitingForInitialization);
		assertEquals(9, CongressPerson.getCongressSessionPeople().size());
		assertTrue(CongressRollCallVote.getAllRollcalls().keySet().containsAll(java.util.Arrays.asList(
				"2013h12", "2013h13", "2013s20", "2014h7", "2014s5", "2014s8")));
		// "pn123" is loaded as a CongressNomination, not a plain bill.
		assertTrue(CongressBill.getCongressBills().get("pn123") instanceof CongressNomination);
		assertEquals(2, SIG.getAllSIGs().size());
		// The first run copies the shipped SIGs to external storage, where changes are saved.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"CongressClique/SpecialInterestGroups/SIGs.xml").exists());
		assertTrue(MainActivity.dbProperties != null);
	}

	@Test
	public void tapOnEachCircleStartsItsList() {
		startApp();
		MainView view = (MainView) main.findViewById(R.id.mainView1);
		// Each tap hits the stored centre of a circle and should start one list activity.
		tap(view, view.fBillX, view.fBillY);
		assertEquals(CongressBillsListActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(view, view.fSigX, view.fSigY);
		assertEquals(SIGListActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(view, view.fPersonX, view.fPersonY);
		assertEquals(CongressPersonListActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Outside every circle nothing starts.
		tap(view, 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void settingsFileReplacesTheDefaultDirectories() throws Exception {
		File sigDir = new File(Environment.getExternalStorageDirectory(), "MySigs");
		sigDir.mkdirs();
		FileWriter sigs = new FileWriter(new File(sigDir, "SIGs.xml"));
		sigs.write("<SIGs><SIG name=\"Own Group\" short=\"Own\"/></SIGs>");
		sigs.close();
		// Each key names a directory; "<ASSETS>" paths point inside the shipped assets, and SIGs
		// points at the directory written above.
		writeSettings("SIGs=" + sigDir + "/\nPeople=<ASSETS>CongressClique/People/\n"
				+ "Rollcalls=<ASSETS>CongressClique/Rollcalls/\nBills=<ASSETS>CongressClique/Bills/\nAllRollcalls=/none/\n");
		forgetLoadedData();
		startApp();

		// The SIG directory is read back with the trailing slash it was given, and only the one
		// SIG written there is loaded.
		assertEquals(sigDir + "/", AppProperties.sigDir());
		assertEquals(1, SIG.getAllSIGs().size());
		assertEquals("Own Group", SIG.getAllSIGs().get(0).sName);
		assertEquals(9, CongressPerson.getCongressSessionPeople().size());
		// No defaults are merged into a settings file.
		assertNull(AppProperties.photosDir());
		// The GovTrack data URL is still expected to have a value, even though the settings file
		// has no key for it.
		assertEquals("https://www.govtrack.us/data/", AppProperties.govTrackDataDir());
	}

	@Test
	public void missingDataFileEndsInTheErrorMessage() throws Exception {
		File empty = new File(Environment.getExternalStorageDirectory(), "Empty");
		empty.mkdirs();
		// The People directory is empty, so loading fails and the main view shows the error status
		// along with a toast.
		writeSettings("People=" + empty + "/\nAllRollcalls=/none/\n");
		forgetLoadedData();
		startApp();

		MainView view = (MainView) main.findViewById(R.id.mainView1);
		assertEquals(MainView.STATUS_ERROR, view.sStatusMessage);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error loading startup data: "));
		// The screen stays locked: a tap on a circle starts nothing.
		tap(view, view.fBillX, view.fBillY);
		assertNull(shadowOf(main).getNextStartedActivity());

		// A people file that fails to parse is reported as such.
		FileWriter people = new FileWriter(new File(empty, "people.xml"));
		people.write("<people><person lastname=\"No Id\"/></people>");
		people.close();
		// With committees.xml copied from the shipped assets, the expected message names
		// people.xml, whose person has no id.
		Files.copy(new File("src/main/assets/CongressClique/People/committees.xml").toPath(), new File(empty, "committees.xml").toPath());
		forgetLoadedData();
		startApp();
		assertEquals("Error loading startup data: Unable to load people.xml", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNarrowMainViewStillSizesItsTitle() {
		startApp();
		MainView view = new MainView(main);
		// Even at a width of 10 pixels, the title is expected to measure at least 7 pixels wide.
		view.layout(0, 0, 10, 100);
		assertTrue(view.pTitle.measureText(view.sTitle) >= 7);
	}

	Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * A tap is a down event and an up event 50 ms later at the same point, both sent through
	 * dispatchTouchEvent.
	 */
	static void tap(MainView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
