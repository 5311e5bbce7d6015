/*
 * Tests the help screen's WebView routing and the maintenance screen's downloads. openMaintenance
 * writes a settings file that points the app at a rollcall archive on external storage and at a
 * GovTrack data source, then opens maintenance from the main menu. By default the source is the
 * local files in stubs/govtrack. One test replaces it with a loopback HTTP server that cuts each
 * reply short. The tests check the status lines, which files are written or kept, and the stored
 * download limits.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** Help, and maintenance, which downloads from the GovTrack stand-in in stubs/. */
public class HelpMaintenanceTest extends AppTestCase {

	@Test
	public void helpShowsTheDocumentationAndSendsOtherSitesToTheBrowser() {
		startApp();
		shadowOf(main).clickMenuItem(R.id.action_main_help);
		Intent intent = shadowOf(main).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		WebView view = (WebView) help.findViewById(R.id.webView1);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<h2>CongressClique</h2>"));

		WebViewClient client = shadowOf(view).getWebViewClient();
		// A link on the online help host returns false, stays in the view and starts nothing; a
		// link to any other host returns true and is sent to the browser.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://" + HelpActivity.strOnlineHostUri + "/more.html"));
		assertEquals(null, shadowOf(help).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(view, "https://www.govtrack.us/"));
		Intent browse = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://www.govtrack.us/", browse.getDataString());

		shadowOf(help).clickMenuItem(R.id.action_return);
		// The return menu item finishes the help screen.
		assertTrue(help.isFinishing());
	}

	File archive;
	/**
	 * Defaults to the local stubs/govtrack directory as a file URI; a test can reassign it before
	 * calling openMaintenance, which writes it into the settings.
	 */
	String govTrackData = new File("stubs/govtrack").toURI().toString();

	/** A host machine: the settings name a rollcall archive and the GovTrack stand-in. */
	MaintenanceActivity openMaintenance() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), "CongressClique");
		archive = new File(root, "Archive");
		new File(archive, "Year2/New").mkdirs();
		new File(archive, "Year2/Keep").mkdirs();
		new File(archive, "KeepBills").mkdirs();
		// The empty h7.xml and s8.xml files are what the first status line reports as House=7 and
		// Senate=8.
		new File(archive, "Year2/h7.xml").createNewFile();
		new File(archive, "Year2/s8.xml").createNewFile();
		String assets = "<ASSETS>CongressClique/";
		// People, bills, roll calls and photos come from the shipped assets through the <ASSETS>
		// prefix, while SIGs and every archive directory are on external storage.
		writeSettings("SIGs=" + root + "/SpecialInterestGroups/\nPeople=" + assets + "People/\nBills=" + assets
				+ "Bills/\nRollcalls=" + assets + "Rollcalls/\nPhotos=" + assets + "Photos/\nAllRollcalls=" + archive
				+ "/\nNewRollcalls=" + archive + "/Year2/New/\nKeepRollcalls=" + archive + "/Year2/Keep/\nKeepBills="
				+ archive + "/KeepBills/\nGovTrackData=" + govTrackData + "\n");
		new File(root, "SpecialInterestGroups").mkdirs();
		// The settings point SIGs at external storage, so the shipped SIG file is copied there
		// before the app starts.
		Files.copy(new File("src/main/assets/CongressClique/SpecialInterestGroups/SIGs.xml").toPath(),
				new File(root, "SpecialInterestGroups/SIGs.xml").toPath());
		startApp();

		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The menu is built on a RoboMenu so that the test can check that the maintenance item is
		// visible with these settings.
		assertTrue(menu.findItem(R.id.action_main_maintenance).isVisible());
		shadowOf(main).clickMenuItem(R.id.action_main_maintenance);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MaintenanceActivity.class, intent).setup().get();
	}

	@Test
	public void downloadRollcallsThenTheirBillsFromTheStandIn() throws Exception {
		MaintenanceActivity maintenance = openMaintenance();
		assertEquals("ROLLCALL ARCHIVE: House=7, Senate=8 -- NEW DOWNLOADS: House=0, Senate=0",
				maintenance.txtMessage.getText().toString());
		assertEquals("There are 0 critical bills to download.", maintenance.txtMsgBills.getText().toString());

		// The archive holds up to House 7 and Senate 8, so these limits fetch House 8 and 9 and
		// nothing for the Senate.
		maintenance.txtMaxHouse.setText("9");
		maintenance.txtMaxSenate.setText("8");
		maintenance.btnDownloadRollcalls.performClick();
		idle();
		assertTrue(new File(archive, "Year2/New/h8.xml").exists() && new File(archive, "Year2/New/h9.xml").exists());
		assertEquals("ROLLCALL ARCHIVE: House=7, Senate=8 -- NEW DOWNLOADS: House=9, Senate=0",
				maintenance.txtMessage.getText().toString());
		// Only h8 is critical: it is kept, and its bill is waiting.
		assertTrue(new File(archive, "Year2/Keep/h8.xml").exists());
		// h9 is not critical, so it is not kept.
		assertFalse(new File(archive, "Year2/Keep/h9.xml").exists());
		assertEquals("There are 1 critical bills to download.", maintenance.txtMsgBills.getText().toString());
		// The House limit the user entered is saved in the property store.
		assertEquals("9", MainActivity.dbProperties.getProperty(MaintenanceActivity.MAIN_MAX_HOUSE));

		// Fetches h300, the bill of the critical roll call h8, into KeepBills, after which no
		// critical bills are waiting and the button is enabled again.
		maintenance.btnDownloadBills.performClick();
		idle();
		File bill = new File(archive, "KeepBills/h300.xml");
		assertTrue(new String(Files.readAllBytes(bill.toPath()), "UTF-8").contains("Rural Roads Act"));
		assertEquals("There are 0 critical bills to download.", maintenance.txtMsgBills.getText().toString());
		assertTrue(maintenance.btnDownloadBills.isEnabled());
	}

	@Test
	public void aDownloadCutShortLeavesNoFileBehind() throws Exception {
		// Port 0 takes any free port, bound to loopback with a backlog of 5.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread serve = new Thread() {
			public void run() {
				while (true) {
					try {
						// Each connection is answered on its own daemon thread, after the request
						// headers have been read up to the blank line.
						final Socket socket = server.accept();
						Thread answer = new Thread() {
							public void run() {
								try {
									BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
									String line;
									while ((line = request.readLine()) != null && !line.isEmpty())
										;
									// A chunked body that stops after its first chunk.
									socket.getOutputStream().write(
											"HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n<roll\r\n".getBytes());
									// Closing after the first chunk and with no final zero-length
									// chunk leaves the body incomplete, so the download fails
									// partway through.
									socket.close();
								} catch (IOException e) {
								}
							}
						};
						answer.setDaemon(true);
						answer.start();
					} catch (IOException e) {
						// accept throws once the server socket is closed, which ends this loop.
						return;
					}
				}
			}
		};
		serve.setDaemon(true);
		serve.start();
		// Must be set before openMaintenance, which writes this address into the settings.
		govTrackData = "http://127.0.0.1:" + server.getLocalPort() + "/";
		MaintenanceActivity maintenance = openMaintenance();
		maintenance.txtMaxHouse.setText("8");
		maintenance.txtMaxSenate.setText("8");
		maintenance.btnDownloadRollcalls.performClick();
		idle();
		server.close();
		// Nothing was left in the New directory, not even the partial start of a file.
		assertEquals(0, new File(archive, "Year2/New").list().length);
	}

	@Test
	public void aFieldThatIsNoNumberShowsItsErrorAndFetchesNothing() throws Exception {
		MaintenanceActivity maintenance = openMaintenance();
		((EditText) maintenance.findViewById(R.id.maintenance_max_house)).setText("lots");
		maintenance.btnDownloadRollcalls.performClick();
		idle();
		// The status line shows the message of the NumberFormatException from number parsing, as
		// it is.
		assertEquals("For input string: \"lots\"", maintenance.txtMessage.getText().toString());
		assertEquals(0, new File(archive, "Year2/New").list().length);
	}
}
