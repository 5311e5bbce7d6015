/*
 * Maintenance screen for fetching data files. It fills edit fields with the stored house, senate
 * and download limits from MainActivity's property database, and asks DownloadFilesFromURL for the
 * current roll-call numbers and the count of bills to fetch. A button click saves the entered
 * limits, builds a file list and starts the utility as a background task. The listener callbacks
 * disable both buttons while the task runs; when it ends they create a fresh utility and refresh
 * the messages.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class MaintenanceActivity extends Activity 
		implements View.OnClickListener, DownloadFilesFromURL.BackgroundDownloadListener {

	static final String MAIN_MAX_HOUSE = "MainMaxHouse";
	static final String MAIN_MAX_SENATE = "MainMaxSenate";
	static final String MAIN_MAX_DOWNLOAD = "MainMaxDownload";
	EditText txtMaxHouse = null;
	EditText txtMaxSenate = null;
	EditText txtMaxDownload = null;
	Button btnDownloadRollcalls = null;
	TextView txtMessage = null;
	TextView txtMsgBills = null;
	Button btnDownloadBills = null;
	DownloadFilesFromURL utility = null;
	/**
	 * Four counts from getHouseSenateMinVote: archive house, archive senate, new house and new
	 * senate, in the order formatBasicMinVoteMessage labels them.
	 */
	int[] voteMin = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance);
		initGui();
	}
	void initGui(){
		txtMaxHouse = (EditText)findViewById(R.id.maintenance_max_house);
		txtMaxSenate = (EditText)findViewById(R.id.maintenance_max_senate);
		txtMaxDownload = (EditText)findViewById(R.id.maintenance_max_download);
		btnDownloadRollcalls = (Button)findViewById(R.id.maintenance_download_rollcalls);
		txtMessage = (TextView)findViewById(R.id.maintenance_message);
		txtMsgBills = (TextView)findViewById(R.id.maintenance_msg_bills);
		btnDownloadBills = (Button)findViewById(R.id.maintenance_download_bills);
		// Needs MainActivity.dbProperties to be open already; stored limits default to 0, 0 and
		// 50.
		String value = MainActivity.dbProperties.getProperty(MAIN_MAX_HOUSE, "0");
		txtMaxHouse.setText(value);
		value = MainActivity.dbProperties.getProperty(MAIN_MAX_SENATE, "0");
		txtMaxSenate.setText(value);
		value = MainActivity.dbProperties.getProperty(MAIN_MAX_DOWNLOAD, "50");
		txtMaxDownload.setText(value);
		utility = new DownloadFilesFromURL(this);
		voteMin = utility.getHouseSenateMinVote(false);
		txtMessage.setText(formatBasicMinVoteMessage());
		txtMsgBills.setText(formatBillsDownloadMsg());
		btnDownloadRollcalls.setOnClickListener(this);
		btnDownloadBills.setOnClickListener(this);
		// The listener is attached last, after the initial counts are read.
		utility.listener = this;
	}
	String formatBasicMinVoteMessage(){
		String msg = "ROLLCALL ARCHIVE: House=" + voteMin[0] + ", Senate=" + voteMin[1];
		msg += " -- NEW DOWNLOADS: House=" + voteMin[2] + ", Senate=" + voteMin[3];
		return msg;
	}
	String formatBillsDownloadMsg(){
		// Sets the cap to 1000 before listing, so the count is limited to 1000 files; this
		// replaces whatever cap was set earlier on the same utility.
		utility.setMaxFileDownloadCount(1000);
		Vector<String[]> files = utility.getBillFiles();
		return "There are " + files.size() + " critical bills to download.";
	}
	void handleDownloadBills(){
		try{
			String strMaxDownload = txtMaxDownload.getText().toString();
			MainActivity.dbProperties.setProperty(MAIN_MAX_DOWNLOAD, strMaxDownload);
			// The text is saved before it is parsed, so a non-numeric entry is still stored, and
			// the parse error's message is then shown in txtMsgBills.
			int maxDownload = Integer.parseInt(strMaxDownload);
			utility.setMaxFileDownloadCount(maxDownload);
			Vector<String[]> prescription = utility.getBillFiles();
			if(prescription.isEmpty()){
				Toast.makeText(this, "No files to download.", Toast.LENGTH_LONG).show();
			}else{
				utility.setPrescribedFiles(prescription);
				// An AsyncTask can be executed only once, so after this call the utility is not
				// reused; finishingBackgroundDownload builds a new one.
				utility.execute("Prescribed");
				String msg = formatBillsDownloadMsg();
				msg += "  Fetching " + prescription.size() + " file(s).";
				txtMsgBills.setText(msg);
			}
		}catch(Exception e){
			txtMsgBills.setText(e.getMessage());
		}
	}
	void handleDownloadRollcalls(){
		try{
			String strMaxHouse = txtMaxHouse.getText().toString();
			MainActivity.dbProperties.setProperty(MAIN_MAX_HOUSE, strMaxHouse);
			String strMaxSenate = txtMaxSenate.getText().toString();
			MainActivity.dbProperties.setProperty(MAIN_MAX_SENATE, strMaxSenate);
			String strMaxDownload = txtMaxDownload.getText().toString();
			MainActivity.dbProperties.setProperty(MAIN_MAX_DOWNLOAD, strMaxDownload);
			int maxHouse = Integer.parseInt(strMaxHouse);
			int maxSenate = Integer.parseInt(strMaxSenate);
			int maxDownload = Integer.parseInt(strMaxDownload);
			// Each chamber's search starts one past its known archive number and runs to the
			// entered maximum; with an archive house value of 120 and a max of 150, house
			// roll-calls 121 to 150 are searched.
			utility.setRollcallSearchLimits(voteMin[0] + 1, maxHouse, voteMin[1] + 1, maxSenate);
			utility.setMaxFileDownloadCount(maxDownload);
			Vector<String[]> prescription = utility.getRollcallFiles();
			if(prescription.isEmpty()){
				Toast.makeText(this, "No files to download.", Toast.LENGTH_LONG).show();
			}else{
				utility.setPrescribedFiles(prescription);
				utility.execute("Prescribed");
				String msg = formatBasicMinVoteMessage();
				msg += ", Fetching " + prescription.size() + " files.";
				txtMessage.setText(msg);
			}
		}catch(Exception e){
			// Any parse or listing failure ends here, and its message replaces the status text.
			txtMessage.setText(e.getMessage());
		}
	}
	@Override
	public void onClick(View v) {
		if(v == btnDownloadRollcalls){
			handleDownloadRollcalls();
		}else if(v == btnDownloadBills){
			handleDownloadBills();
		}
	}
	@Override
	public void startingBackgroundDownload() {
		btnDownloadRollcalls.setEnabled(false);
		btnDownloadRollcalls.setText(R.string.caption_processing);
		btnDownloadBills.setEnabled(false);
		btnDownloadBills.setText(R.string.caption_processing);
	}
	@Override
	public void finishingBackgroundDownload(boolean bOkToProceed) {
		// A fresh utility is needed because the finished task cannot run again; the counts are
		// read again to reflect any files just downloaded.
		utility = new DownloadFilesFromURL(this);
		utility.listener = this;
		voteMin = utility.getHouseSenateMinVote(false);
		txtMessage.setText(formatBasicMinVoteMessage());
		txtMsgBills.setText(formatBillsDownloadMsg());
		btnDownloadRollcalls.setEnabled(true);
		btnDownloadRollcalls.setText(R.string.caption_download_rollcalls);
		btnDownloadBills.setEnabled(true);
		btnDownloadBills.setText(R.string.caption_download_bills);
	}
}
