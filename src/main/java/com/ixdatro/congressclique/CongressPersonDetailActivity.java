package com.ixdatro.congressclique;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * An activity representing a single CongressPerson detail screen.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than a {@link CongressPersonDetailFragment}.
 */

public class CongressPersonDetailActivity extends FragmentActivity
{
	/**
	 * Boolean intent extra; true makes Up return to SigRankPersonActivity instead of
	 * CongressPersonListActivity.
	 */
	static final String ARG_ALT_RETURN = "AltReturn";
	/**
	 * Set only on first creation, when there is no saved state; otherwise it stays null and the Up
	 * intent carries no item_id.
	 */
	String sCongressPersonId = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congressperson_detail);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        sCongressPersonId = getIntent().getStringExtra("item_id");
        if (savedInstanceState == null)
        {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
        	
            // The fragment receives the same item_id extra that started this activity.
            Bundle arguments = new Bundle();
            arguments.putString("item_id",
                    getIntent().getStringExtra("item_id"));
            CongressPersonDetailFragment fragment = new CongressPersonDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.congressperson_detail_container, fragment)
                .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        	case android.R.id.home:
        	    // "Up" button. Return to the activity that opened this one.
        		// * normal <- CongressPersonListActivity
        		// * sig rank <- SigRankPersonActivity
        		
        		// assume normal
        		Class<?> returnClass = CongressPersonListActivity.class;
        		
        		// use ARG_ALT_RETURN extra to override default activity
        		boolean bAltReturn = getIntent().getBooleanExtra(ARG_ALT_RETURN,false);

        		if (bAltReturn)
        			returnClass = SigRankPersonActivity.class;

                Intent upIntent = new Intent(this, returnClass);
                
                // item_id is passed back so the returning screen can show the same person.
                if (sCongressPersonId != null)
                	upIntent.putExtra("item_id", sCongressPersonId);
                
                NavUtils.navigateUpTo(this, upIntent);
        	    return true;
        	default:
        	    return super.onOptionsItemSelected(item);            
        }
    }
}
