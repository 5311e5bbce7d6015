/*
 * Loads the app's startup data off the UI thread. Before running, it tells its listener that work
 * is starting. In the background it loads people, roll-call votes, bills, nominations and SIGs in
 * that order, using file names from AppProperties. Afterwards it toasts any failure and tells the
 * listener whether loading succeeded.
 */
package com.ixdatro.congressclique;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.Properties;

public class MainStartupBackground extends AsyncTask<Void, Integer, Void> {

	public interface MainStartupBackgroundListener{
		void startingMainStartupBackground();
		void finishingMainStartupBackground(boolean bOkToProceed);
	}
	/**
	 * Besides getting the callbacks, the listener is cast to a View to get the context for the
	 * error toast.
	 */
	MainStartupBackgroundListener listener = null;

	public MainStartupBackground(MainStartupBackgroundListener listener) {
		super();
		this.listener = listener;
	}

	static final int WORKING_BACKGROUND_COLOR = Color.RED;
	/**
	 * Set only when a load step throws, so null after the run means every step completed.
	 */
	String backgroundToastMessage = null;
	
	@Override
	protected void onPreExecute() {
		if(listener != null)listener.startingMainStartupBackground();
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... params) {
		try{
			// Any exception stops the remaining steps, and its message is kept for the toast shown
			// on the UI thread.
			Properties properties = AppProperties.properties;
			CongressPerson.loadCongressSession((String)properties.get("People"));
			CongressRollCallVote.getAllRollcalls((String)properties.get("Rollcalls"));
			CongressBill.getCongressBills((String)properties.get("Bills"));
			CongressNomination.createNominations();
			SIG.getAllSIGs((String)properties.get("SIGs"));
		}catch(Exception e){
			backgroundToastMessage = ("Error loading startup data: " + e.getMessage());
		}
		return null;
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onPostExecute(Void result) {
		if(backgroundToastMessage != null)Toast.makeText(((View)listener).getContext(), backgroundToastMessage, Toast.LENGTH_LONG).show();
		if(listener != null)listener.finishingMainStartupBackground(backgroundToastMessage == null);
		super.onPostExecute(result);
	}
}
