/*
 * Shows the raw help resource in a web view through a MyWebViewClient built from this activity,
 * the view and a host string. It offers two ways out: the action-bar Up arrow navigates to
 * MainActivity, and a return menu item finishes the activity.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ixdatro.util.MyWebViewClient;

public class HelpActivity extends Activity {

	static final String strOnlineHostUri = "www.helpsite.example";
	MyWebViewClient myWebClient = null;
	WebView docView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initGui();
	}
	void initGui(){
		setContentView(R.layout.activity_help);
		docView = (WebView)findViewById(R.id.webView1);
		// The client is attached to the view before loadDocumentation is called.
		myWebClient = new MyWebViewClient(this, docView, strOnlineHostUri);
		docView.setWebViewClient(myWebClient);
		myWebClient.loadDocumentation(R.raw.help);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Home returns true without calling super; the return item finishes the activity and then
		// lets super supply the result.
		switch(item.getItemId()){
		case android.R.id.home:
            Intent upIntent = new Intent(this, MainActivity.class);
            NavUtils.navigateUpTo(this, upIntent);
            break;
		case R.id.action_return:
			finish();
			// falls through to the default handling
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
