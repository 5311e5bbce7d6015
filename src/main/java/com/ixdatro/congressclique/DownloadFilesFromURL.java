/*
 * Downloads congressional data files from the remote data directory into local folders on a
 * background AsyncTask. The first argument to execute picks a kind: rollcalls, bills, photos or a
 * prescribed list, and the matching builder returns entries of remote source, local destination
 * and an optional label, skipping files already on disk. doInBackground streams each source to its
 * destination, publishing a percentage to the progress dialog that onPreExecute creates and
 * onPostExecute dismisses. Bill lookup reads rollcalls already fetched into Year2/New and copies
 * the critical ones to a sibling Keep folder along the way. The listener is told when a run starts
 * and when it ends.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Vector;

class DownloadFilesFromURL extends AsyncTask<String, String, String> {

	static final String	DOWNLOAD_ROLLCALLS	= "Rollcalls";
	static final String	DOWNLOAD_BILLS 		= "Bills";
	static final String	DOWNLOAD_PHOTOS 	= "Photos";
	static final String	DOWNLOAD_PRESCRIBED	= "Prescribed";
	
	static final String PROP_MAINTENANCE = "AllowMaintenance";
	static final String PROP_MAINTENANCE_ALLOW = "Allow";
	
	/**
	 * Optional; when null the start and finish callbacks are skipped.
	 */
	BackgroundDownloadListener listener = null;
	
	private Activity mainActivity = null;
	private ProgressDialog pDialog = null; 
	/**
	 * Incremented once per successful download.
	 */
	int newFileCount = 0;
	/**
	 * Caps the lists built by getRollcallFiles and getBillFiles; the photo and old bill lists use
	 * their own fixed caps.
	 */
	int maxFileDownloadCount = 50;		// maximum number of files collected for one download
	
	/**
	 * These minimum and maximum bounds are inclusive ends of the number ranges scanned by
	 * getRollcallFiles.
	 */
	int minHouseVote = 1;		// assume that roll call numbering starts at 1
	int minSenateVote = 1;		// assume that roll call numbering starts at 1
	int maxHouseVote = 137;		// default upper bound of house roll calls to look for
	int maxSenateVote = 79;		// default upper bound of senate roll calls to look for
	
	DownloadFilesFromURL (Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Returns true only when the AllowMaintenance property is present and exactly equals Allow; a
	 * missing property counts as disabled.
	 */
	static boolean isDownloadEnabled() {
		String v = MainActivity.dbProperties.getProperty(DownloadFilesFromURL.PROP_MAINTENANCE);
		if (v != null && v.equals(DownloadFilesFromURL.PROP_MAINTENANCE_ALLOW))
			return true;
		else
			return false;
	}
	
	void setMaxFileDownloadCount(int maxCount) {
		maxFileDownloadCount = maxCount;
	}

	void setRollcallSearchLimits(int minH, int maxH, int minS, int maxS) {
		this.minHouseVote = minH;
		this.maxHouseVote = maxH;
		this.minSenateVote = minS;
		this.maxSenateVote = maxS;
	}
	
	/**
	 * Used only for the Prescribed kind, so it must be set before execute; each element follows
	 * the same source, destination, optional label layout.
	 */
	Vector<String[]> vPrescribedFiles = null;
	
	void setPrescribedFiles(Vector<String[]> vPrescribedFiles) {
		this.vPrescribedFiles = vPrescribedFiles;
	}
	
	/**
	 * Scans one year folder and its New subfolder for names like h42.xml, taking the chamber from
	 * the first character and the number from the text up to the first dot. Slots start at 0, so a
	 * chamber with no files reports 0. For example, Year2 holding h10 and New holding h8 and h12
	 * gives results[0] = 10 and results[2] = 12.
	 */
	int[] getHouseSenateMinVote(boolean bYear1) {
		int[] results = new int[4]; // first is house, 2nd is senate, third is house new, 4th is senate new

		String destDir = AppProperties.allRollcallsDir();

		if (bYear1)
			destDir += "Year1/";
		else
			destDir += "Year2/";
		
		File dir = new File(destDir);
		File[] files = dir.listFiles();
        
		for (File file : files) {
			if (file.isFile()) {
				String name = file.getName();
				char chamber = name.charAt(0);
				int index = name.indexOf('.');
				String strNumber = name.substring(1, index);
				int number = Integer.parseInt(strNumber);
				if (chamber == 'h' && number > results[0]) {
					// increase house count
					results[0] = number;
				} else if (chamber == 's' && number > results[1]) {
					// increase senate count
					results[1] = number;
				}
			}
		}
		
		File dirNew = new File(dir, "New");
		files = dirNew.listFiles();
        
		for (File file : files) {
			if (file.isFile()) {
				String name = file.getName();
				char chamber = name.charAt(0);
				int index = name.indexOf('.');
				String strNumber = name.substring(1, index);
				int number = Integer.parseInt(strNumber);
				// Compares against the year-directory maxima, so results[2] and [3] are set only
				// by New files numbered above those. They keep the highest such file.
				if (chamber == 'h' && number > Math.max(results[0], results[2])) {
					// increase house count
					results[2] = number;
				} else if (chamber == 's' && number > Math.max(results[1], results[3])) {
					// increase senate count
					results[3] = number;
				}
			}
		}
		
		return results;
	}
	
    void makeProgressDialog() {
    	pDialog = new ProgressDialog(mainActivity);
		pDialog.setMessage("Downloading files. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
		pDialog.show();
	}
	
    /**
     * Before starting background thread Show Progress Bar Dialog
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress dialog must exist before the first onProgressUpdate, which runs on the UI
        // thread after this method.
        makeProgressDialog();
        mainActivity.showDialog(progress_bar_type);
        if (listener != null)
        	listener.startingBackgroundDownload();
    }
    
	/**
	 * Builds downloads only for Congress 113, year 2014, into Year2/New. House numbers are scanned
	 * before Senate ones and the cap is checked after each number, so with a cap of 50 and 60
	 * missing House files the Senate range is never reached. Each element is source URL,
	 * destination path and an id such as h7.
	 */
	Vector<String[]> getRollcallFiles() {
		String srcDir = AppProperties.govTrackDataDir() + "congress/113/votes/";
		String srcType = "/data.xml";
		String destDir = AppProperties.allRollcallsDir();
		String destType = ".xml";

		srcDir += "2014/";
		destDir += "Year2/New/";

		int maxFileCount = maxFileDownloadCount;

		Vector<String[]> vFiles = new Vector<String[]>();
		
		for (int i = minHouseVote; i <= maxHouseVote; i++) {
			String identifier = "h" + i;
			String src = srcDir + identifier + srcType;
			String dest = destDir + identifier + destType;
			File file = new File(dest);
			if (!file.exists()) {
				// it wasn't already downloaded. add it to the download list
				String[] elements = { src, dest, identifier };
				vFiles.add(elements);
			}
			if (vFiles.size() >= maxFileCount)
				return vFiles;
		}
		
		for (int i = minSenateVote; i <= maxSenateVote; i++) {
			String identifier = "s" + i;
			String src = srcDir + identifier + srcType;
			String dest = destDir + identifier + destType;
			File file = new File(dest);
			if (!file.exists()) {
				// it wasn't already downloaded. add it to the download list
				String[] elements = { src, dest, identifier };
				vFiles.add(elements);
			}
			if (vFiles.size() >= maxFileCount)
				return vFiles;
		}
		
		return vFiles;
	}

	Vector<String[]> getBillFiles()  {
		Vector<String[]> vFiles = new Vector<String[]>();
		int maxFileCount = maxFileDownloadCount;

		// first we have to get all rollcalls where the vote count was 'critical'
		String rollcallNewDir = AppProperties.allRollcallsDir();
		rollcallNewDir += "Year2/New/";
		
		File fNewRollcallsDir = new File(rollcallNewDir);
		File[] afNewRollcalls = fNewRollcallsDir.listFiles();
		
		// Each rollcall file in Year2/New is parsed; only critical ones are kept and lead to a
		// bill download, and the cap is checked after each rollcall.
		for (File voteFile : afNewRollcalls) {
			try {
				InputStream in = new FileInputStream(voteFile);
				CongressRollCall rollcall = CongressRollCallVote.loadCongressRollCall(in);
				
				if (rollcall != null && rollcall.isCriticalRollcall()) {
					copyRollcallNewToRollcallKeep(voteFile);
				    addBillToFilesList(rollcall, vFiles);
				}
			} catch(FileNotFoundException e) {
				System.out.println("getBillFiles " + e.getMessage());
				e.printStackTrace();
			}
			if (vFiles.size() >= maxFileCount)
				return vFiles;
		}

		return vFiles;
	}
	
	void addBillToFilesList(CongressRollCall rollcall, Vector<String[]> vFiles) {
		String srcDir = AppProperties.govTrackDataDir() + "congress/113/bills/";
		String srcType = "/data.xml";
		String destType = ".xml";
		
		String billType = rollcall.sType;
		if (billType == null) {
			System.out.println("vote rollcall has 'null' bill type. #"+rollcall.sWhere+rollcall.sRoll);
		} else {
			// The local name uses the short bill type code while the remote path uses the mapped
			// folder, e.g. sType hr and sNumber 5 give local hr5.xml and remote
			// bills/hres/hres5/data.xml. Elements carry no label, so error logging falls back to
			// the destination path.
			String dest = AppProperties.keepBillsDir() + billType + rollcall.sNumber + destType;
			File file = new File(dest);
			if (!file.exists()) {
				// not present. download.
				int voteType = -1;
				for (int j = 0; j < billTypes.length; j++) {
					if (billType.equals(billTypes[j][0])) {
						voteType = j;
						break;
					}
				}
				// Types absent from billTypes are logged and skipped rather than added.
				if (voteType == -1) {
					System.out.println("vote rollcall has unknown bill type. "+billType+" in #"+rollcall.sWhere+rollcall.sRoll);
					return;
				}
				String src = srcDir + billTypes[voteType][1] + rollcall.sNumber + srcType;

				String[] elements = { src, dest };
				vFiles.add(elements);
			}
		}
	}
	
	void copyRollcallNewToRollcallKeep(File voteFile) {
		// Keep is a sibling of New under the same year folder, e.g. Year2/New/h12.xml is copied to
		// Year2/Keep/h12.xml; an existing copy is left untouched and copy failures are only
		// printed.
		File commonParent = voteFile.getParentFile().getParentFile();
		File fileDest = new File(commonParent, "Keep/"+voteFile.getName());
		if (!fileDest.exists()) {
			try {
				copy(voteFile, fileDest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // One transferTo call moves the file's whole size; both streams are closed in finally
            // even if it throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            inStream.close();
            if (outStream != null) outStream.close();
        }
    }
    
	Vector<String[]> old_getBillFiles()  {
		String srcDir = AppProperties.govTrackDataDir() + "congress/113/bills/";
		String srcType = "/data.xml";
		String destDir = AppProperties.billsDir();
		String destType = ".xml";

		Vector<String[]> vFiles = new Vector<String[]>();

		// first we have to get all rollcalls where the vote count was 'critical'
		Vector<CongressRollCall> votes = RollCallScanner.getCriticalVotes();
		for (int i = 0; i < votes.size(); i++) {
			CongressRollCall vote = votes.get(i);
			
			String billType = vote.sType;
			if (billType == null) {
				System.out.println("vote rollcall has 'null' bill type. #"+vote.sWhere+vote.sRoll);
				continue;
			}
			String dest = destDir + billType + vote.sNumber + destType;
			File file = new File(dest);
			if (!file.exists()) {
				// not present. download.
				int voteType = -1;
				for (int j = 0; j < billTypes.length; j++) {
					if (billType.equals(billTypes[j][0])) {
						voteType = j;
						break;
					}
				}
				if (voteType == -1) {
					System.out.println("vote rollcall has unknown bill type. "+billType+" in #"+vote.sWhere+vote.sRoll);
					continue;
				}
				String src = srcDir + billTypes[voteType][1] + vote.sNumber + srcType;
				
				String[] elements = { src, dest };
				vFiles.add(elements);
				if (vFiles.size() >= 50)
					return vFiles;
			}
		}
		
		return vFiles;
	}
	
	/**
	 * First column is the short code found in a rollcall's sType and used in local names; second
	 * is the remote folder and file prefix. Lookup is by exact match, so row order does not
	 * matter.
	 */
	static final String billTypes[][] = {
		{"hc", "hconres/hconres"},
		{"hj", "hjres/hjres"},
		{"h", "hr/hr"},
		{"hr", "hres/hres"},
		{"s", "s/s"},
		{"sc", "sconres/sconres"},
		{"sj", "sjres/sjres"},
		{"sr", "sres/sres"}
	};

	Vector<String[]> getPhotoFilesToCopy() {
        String srcDir = AppProperties.govTrackDataDir() + "photos/";
        String srcType = "-200px.jpeg";
        String destDir = AppProperties.photosDir();
        String destType = "-200px.jpg";
        String s = AppProperties.peopleDir();

        CongressPerson.CongressSessionPeople congressSessionPeople;
        try {
            // Returns null if the people data cannot be loaded; doInBackground treats that like an
            // empty list and reports completion.
            congressSessionPeople = CongressPerson.loadCongressSession(s);
        } catch (IOException e1) {
            System.out.println("Error accessing people: " + e1.getMessage());
            return null;
        }

        Vector<String[]> vFiles = new Vector<String[]>();
        Enumeration<CongressPerson> people = congressSessionPeople.elements();
        CongressPerson person = null;

        while (people.hasMoreElements()) {
        	try {
        		person = people.nextElement();
        		// A non-numeric id throws, which the catch below logs before moving on to the next
        		// person.
        		int id = Integer.parseInt(person.sId);
        		if (id > 412585) {	// photos are only fetched for ids up to this number
        			System.out.println("getPhotoFilesToCopy: skipping " + id);
        			continue;
        		}
				String src = srcDir + person.sId + srcType;
				String dest = destDir + person.sId + destType;
				File file = new File(dest);
				if (!file.exists()) {
					// it wasn't already downloaded. add it to the download list
					String[] items = { src, dest, person.sName };
					vFiles.add(items);
				}
				// Checked with greater-than, so up to 31 photos are returned per run.
				if (vFiles.size() > 30)
					return vFiles;
        	} catch (Exception e) {
                Log.e("Error: ", e.getClass()+": "+e.getMessage()+person.toString());
			}
        }
        
        return vFiles;
	}
	
	@Override
    protected String doInBackground(String... dataSet) {
		Vector<String[]> vFiles = null;

		// An unknown kind leaves vFiles null, which also ends in the completion toast.
		if (dataSet[0].equals(DOWNLOAD_PHOTOS))
			vFiles = getPhotoFilesToCopy();
		else if (dataSet[0].equals(DOWNLOAD_ROLLCALLS))
			vFiles = getRollcallFiles();
		else if (dataSet[0].equals(DOWNLOAD_BILLS))
			vFiles = getBillFiles();
		else if (dataSet[0].equals(DOWNLOAD_PRESCRIBED))
			vFiles = vPrescribedFiles;

		// An empty list means nothing is left to fetch, so the user is told the kind is complete
		// and no download starts.
		if (vFiles == null || vFiles.size() == 0) {
			final String message = dataSet[0]+ " download is complete.";
			// toasts have to be shown on the UI thread
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(mainActivity, message, Toast.LENGTH_LONG);
					toast.show();
				}
			});
			return dataSet[0];
		}
		
		for (int i = 0; i < vFiles.size(); i++) {
			String[] files = vFiles.get(i);
			InputStream input = null;
			OutputStream output = null;
            try {
                URL url = new URL(files[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                output = new FileOutputStream(files[1]);
                
                byte data[] = new byte[1024];
    			
    			int count;
                while ((count = input.read(data)) != -1) {
                    // write the chunk to the file
                    output.write(data, 0, count);
                }

                // flushing the output data stream
                output.flush();
                // closing the stream
                output.close();
                // Clearing output after a good close keeps the catch from deleting a finished file
                // if closing the input then fails.
                output = null;
                input.close();

                newFileCount++;
                // Computed before this file counts, so with 4 files progress reads 0, 25, 50, 75
                // and never 100; failed files publish nothing.
                String result[] = { "" + (((i*100)/vFiles.size())) };
                publishProgress(result);
                // Pauses five seconds after each successful file before the next request.
                Thread.sleep(5000);
			} catch (Exception e) {
                Log.e("Error: ", e.getClass()+": "+e.getMessage()+(files.length > 2 ? files[2] : files[1]));
                // A file cut short is removed, so that a later run fetches it again.
                try {
                    if (output != null) {
                        output.close();
                        new File(files[1]).delete();
                    }
                    if (input != null) input.close();
                } catch (IOException e2) {
                }
			}
		}
        
		return dataSet[0];
	}

    /**
     * Updating progress bar
     * */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        pDialog.setProgress(Integer.parseInt(progress[0]));
   }

    /**
     * After completing background task Dismiss the progress dialog
     * **/
    @Override
    protected void onPostExecute(String set) {
        // dismiss the dialog after the file was downloaded
        pDialog.dismiss();
        // Always reports completion as true, whether or not any file failed, and ignores the
        // returned kind name.
        if (listener != null)
        	listener.finishingBackgroundDownload(true);
    }

    public interface BackgroundDownloadListener {
    	void startingBackgroundDownload();
    	void finishingBackgroundDownload(boolean completed);
    }

	private static final int progress_bar_type = 0; 

}
