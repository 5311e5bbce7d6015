/*
 * Entry screen of the app. On create it loads app properties, toasting any message they return,
 * and opens a property database that MaintenanceActivity reads. On start, if no congress session
 * is loaded yet, it runs MainStartupBackground with the layout's main view as listener. The menu
 * opens help, or maintenance on the host machine, and onDestroy closes the database.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixdatro.util.SQLitePropertyAdapter;

public class MainActivity extends Activity {
	
	/**
	 * Static so other activities read the same open adapter; it is opened only while null, and
	 * cleared on destroy so the next onCreate reopens it.
	 */
	static SQLitePropertyAdapter dbProperties = null;
	CongressPerson.CongressSessionPeople congressSessionPeople = null;
	ImageButton btnSelectBill = null;
	ImageButton btnSelectCongressPerson = null;
	ImageButton btnSelectSIG = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String msg = AppProperties.setupProperties(this);
		if(msg != null)Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		if(dbProperties == null)dbProperties = new SQLitePropertyAdapter(this).open();
		initGui();
	}
	void initGui(){
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The maintenance item is shown only when isHostMachine reports true.
		if(AppProperties.isHostMachine())menu.findItem(R.id.action_main_maintenance).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if(item.getItemId() == R.id.action_main_help){
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
		}else if(item.getItemId() == R.id.action_main_maintenance){
			Intent intent = new Intent(this, MaintenanceActivity.class);
			startActivity(intent);
		}else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onStart() {
		// Each time the activity starts, the data load runs only if no session has been loaded
		// yet.
		if(CongressPerson.getCongressSessionPeople() == null){
			// The view with id mainView1 must implement the listener interface, or this cast
			// throws.
			final MainStartupBackground.MainStartupBackgroundListener mainView = (MainStartupBackground.MainStartupBackgroundListener)findViewById(R.id.mainView1);
			new MainStartupBackground(mainView).execute();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if(dbProperties != null){
			dbProperties.close();
			dbProperties = null;
		}
		super.onDestroy();
	}
}
