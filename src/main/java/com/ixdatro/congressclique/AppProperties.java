/*
 * Holds the app's configuration as a Properties object, plus screen facts, all in static state
 * shared by the whole app. setupProperties must run first with the Activity. It loads
 * application.properties from external storage; when that yields nothing, it fills in defaults,
 * creates the app and SIG directories and seeds the SIG definitions. The accessors then hand out
 * directory strings. getInputStream and getFilesInDir read those strings, sending a directory that
 * starts with the assets marker to the AssetManager and any other to the file system.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppProperties extends Properties {
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix marking a directory value as a path inside the app's assets; getInputStream and
	 * getFilesInDir strip it before calling the AssetManager.
	 */
	static final String USE_ASSETS = "<ASSETS>";
	/**
	 * Absolute prefix; setupProperties keeps values starting with it unchanged instead of joining
	 * them to the external storage root.
	 */
	static final String USE_EXTERNAL_SD = "/storage/extSdCard/";
	static final String PROP_SIGS = "SIGs";
	static final String PROP_PEOPLE = "People";
	static final String PROP_BILLS = "Bills";
	static final String PROP_ROLLCALLS = "Rollcalls";
	static final String PROP_PHOTOS = "Photos";	
	static final String PROP_ALLROLLCALLS = "AllRollcalls";	
	static final String PROP_NEWROLLCALLS = "NewRollcalls";	
	static final String PROP_KEEPROLLCALLS = "KeepRollcalls";	
	static final String PROP_KEEPBILLS = "KeepBills";		
	/**
	 * The root of GovTrack's data tree that maintenance downloads from. It is an address, not a
	 * directory, so it has no entry in defaultProperties; a missing entry gives the public server.
	 */
	static final String PROP_GOVTRACK_DATA = "GovTrackData";
	static final String DEFAULT_GOVTRACK_DATA = "https://www.govtrack.us/data/";
	/**
	 * Key and default-value pairs, used only when the loaded properties are empty. Index 0 must
	 * stay the SIGs entry, because setupProperties reads defaultProperties[0][1] to find the
	 * bundled SIG definitions in assets.
	 */
	static String defaultProperties[][] = {
				{PROP_SIGS, "CongressClique/SpecialInterestGroups/"},
				{PROP_PEOPLE, USE_ASSETS + "CongressClique/People/"},
				{PROP_BILLS, USE_ASSETS + "CongressClique/Bills/"},
				{PROP_ROLLCALLS, USE_ASSETS + "CongressClique/Rollcalls/"},
				{PROP_PHOTOS, USE_ASSETS + "CongressClique/Photos/"},
				{PROP_ALLROLLCALLS, USE_EXTERNAL_SD + "CongressClique/Rollcalls/"},
				{PROP_NEWROLLCALLS, USE_EXTERNAL_SD + "CongressClique/Rollcalls/New/"},
				{PROP_KEEPROLLCALLS, USE_EXTERNAL_SD + "CongressClique/Rollcalls/Keep/"},
				{PROP_KEEPBILLS, USE_EXTERNAL_SD + "CongressClique/Bills/Keep/"}};		
	/**
	 * Relative to the external storage root, and each starts with a separator because
	 * setupProperties appends it straight onto the root string.
	 */
	static String pathAppDir = "/CongressClique";
	static String pathPropertyFile = pathAppDir + "/application.properties";
	static String pathSigDir = pathAppDir + "/SpecialInterestGroups";
	static String pathSigDefs = pathSigDir + "/SIGs.xml";

	/**
	 * Null until setupProperties runs, so any directory accessor called earlier throws
	 * NullPointerException.
	 */
	static AppProperties properties = null;
	static Activity activity = null;
	static DisplayMetrics displayMetrics = null;
	/**
	 * Meaningful only once displayMetrics has been filled in by isSmallScreen.
	 */
	static boolean bSmallScreen = true;
	
	static AssetManager getAssets() {
		return activity.getAssets();
	}

	/**
	 * Computed once and cached. A screen is small when either side is under 500 pixels, so 480x800
	 * is small and 720x1280 is not. Needs activity to be set.
	 */
	static boolean isSmallScreen()
	{
		if (displayMetrics == null) {
			displayMetrics = activity.getResources().getDisplayMetrics();
			bSmallScreen = ((displayMetrics.widthPixels < 500) || (displayMetrics.heightPixels < 500));
		}
		return bSmallScreen;
	}
	
	/**
	 * Counts the device as the host machine when the configured all-rollcalls directory exists on
	 * disk.
	 */
	static boolean isHostMachine()
	{
		//FIXME: Find a more efficient way to do this
		String strHostMachineDir = allRollcallsDir();
		return (new File(strHostMachineDir)).exists();
	}
	
	/**
	 * Integer division truncates, so a 480x800 screen gets a 411x685 window. The isSmallScreen
	 * call in the condition also fills displayMetrics, which the next line needs.
	 */
	static void adjustDlgForSmallScreen(Dialog dlg) {
		if (isSmallScreen()) {
			dlg.getWindow().setLayout(displayMetrics.widthPixels*6/7, displayMetrics.heightPixels*6/7);
		}					
	}
	
	/**
	 * Returns null on success or an error message on failure. Each call replaces the shared
	 * properties with a fresh, empty instance before loading.
	 */
	static String setupProperties(Activity theActivity)
	{
		activity = theActivity;
		properties = new AppProperties();

		/*
		 *  Locate the application properties file on external storage
		 */
		String pathProperties = Environment.getExternalStorageDirectory().toString() + pathPropertyFile;
		File fileProperties = new File(pathProperties);
		// A missing properties file is not an error; setup falls through to the defaults below.
		if (fileProperties.exists()) {
			/*
			 *  Load the properties in the application properties file
			 */
			FileInputStream in = null;
			try {
				in = new FileInputStream(fileProperties);
				properties.load(in);
				in.close();
			} catch(Exception e) {
				// Closing here keeps the stream from leaking when load fails; the early return
				// skips the defaults, so properties may hold only part of the file.
				try { if (in != null) in.close(); } catch (IOException e2) {}
				return "Unable to load properties: " + e.getMessage();
			}
		}
		// Defaults apply only when nothing was loaded. A file with even one entry suppresses every
		// default and all directory creation, so accessors for absent keys return null, except
		// govTrackDataDir.
		if (properties.isEmpty()) {
			String defaultStorage = Environment.getExternalStorageDirectory().toString();
			for (int i = 0; i < defaultProperties.length; i++) {
				String pathname = defaultProperties[i][1];
				// A relative default such as "CongressClique/SpecialInterestGroups/" becomes root
				// + "/CongressClique/SpecialInterestGroups/".
				if (!pathname.startsWith(USE_ASSETS) && !pathname.startsWith(USE_EXTERNAL_SD)) {
					pathname = defaultStorage + "/" + pathname;
				}
				properties.put(defaultProperties[i][0], pathname);
			}
			// mkdir creates a single level, so the app directory must exist before the SIG
			// directory inside it is made.
			File fileAppDir = new File(defaultStorage + pathAppDir);
			if (!fileAppDir.exists()) {
				if (!fileAppDir.mkdir()) {
					return "CongressClique: Unable to create application directory.";
				}
			}
			File fileSigDir = new File(defaultStorage + pathSigDir);
			if (!fileSigDir.exists()) {
				if (!fileSigDir.mkdir()) {
					return "CongressClique: Unable to create SIG directory.";
				}
			}
			// Runs once, while SIGs.xml is absent. It loads the bundled definitions from the
			// assets copy of the SIG directory and hands them to SIG.saveSig.
			File fileSigDefinitions = new File(defaultStorage + pathSigDefs);
			if (!fileSigDefinitions.exists()) {
				try {
					String pathSIGs = USE_ASSETS + defaultProperties[0][1];
					SIG.getAllSIGs(pathSIGs);
					SIG.saveSig();
				} catch(IOException e) {
					return "SetupProperties: " + e.getClass() + e.getMessage();
				}
			}
		}
		return null;
	}

	static String allRollcallsDir() { return properties.getProperty(PROP_ALLROLLCALLS);}
	static String newRollcallsDir() { return properties.getProperty(PROP_NEWROLLCALLS);}
	static String keepRollcallsDir() { return properties.getProperty(PROP_KEEPROLLCALLS);}
	static String keepBillsDir() { return properties.getProperty(PROP_KEEPBILLS);}
	static String rollcallsDir() { return properties.getProperty(PROP_ROLLCALLS);}
	static String photosDir() { return properties.getProperty(PROP_PHOTOS);}
	static String billsDir() { return properties.getProperty(PROP_BILLS);}
	static String peopleDir() { return properties.getProperty(PROP_PEOPLE);}
	static String sigDir() { return properties.getProperty(PROP_SIGS);}
	static String govTrackDataDir() { return properties.getProperty(PROP_GOVTRACK_DATA, DEFAULT_GOVTRACK_DATA);}


	/**
	 * The caller must close the returned stream. The directory must end with a separator because
	 * the file name is appended directly: "<ASSETS>CongressClique/Bills/" with "a.xml" opens asset
	 * "CongressClique/Bills/a.xml".
	 */
	public static InputStream getInputStream(String directory, String fileName) throws IOException {
		InputStream in = null;
		if (directory.startsWith(USE_ASSETS)) {
			String subPath = directory.substring(USE_ASSETS.length());
			in = getAssets().open(subPath+fileName);
		} else {
			File file = new File(directory + fileName);
			in = new FileInputStream(file);
		}
		return in;
	}
	
	/**
	 * Accepts both kinds of entry getFilesInDir returns: String names from an asset listing and
	 * File objects from a disk listing. A File is opened as is, ignoring directory; any other type
	 * gives null.
	 */
	public static InputStream getInputStream(String directory, Object fileName) throws IOException {
		if (fileName instanceof String)
			return getInputStream(directory, (String)fileName);
		else if (fileName instanceof File)
			return new FileInputStream((File)fileName);
		else
			return null;
			
	}
	
	/**
	 * Yields String names for asset directories and File objects for disk directories;
	 * File.listFiles gives null when the path is not a readable directory.
	 */
	public static Object[] getFilesInDir(String directory) throws IOException {
		Object files[] = null;
		if (directory.startsWith(USE_ASSETS)) {
			// Asset paths are listed without the trailing separator
			String subPath = directory.substring(USE_ASSETS.length(), directory.length()-1);
			files = getAssets().list(subPath);
		} else {
			files = new File(directory).listFiles();
		}
		return files;
	}
}
