/*
 * Hosts two tabs, the note list and the contacts list, plus a button that starts or stops the
 * CallStateObserver service. Shared preferences keep two flags: bInit marks that the first launch
 * has happened, and bEnabled records whether the service should run. On first launch both flags
 * are set and the service is started. After that the button label follows bEnabled, and each press
 * flips the flag, the service and the label together.
 */
package com.pelvira.callnotes;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

public class HomeTabActivity extends TabActivity {
	TabHost.TabSpec mAllNotesSpec;
	/**
	 * Name of the private preferences file that holds both flags.
	 */
	public static final String PREFS_NAME = "CallNotes";
	Button mDisableEnableButton;
	boolean bEnabled;
	Intent svcIntent;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeactivity);
        
        /** TabHost will have Tabs */
        TabHost tabHost = getTabHost();                
         
        /**
         * TabSpec used to create a new tab.
         * By using TabSpec only we can able to setContent to the tab.
         * By using TabSpec setIndicator() we can set name to tab.
         */
         
        Resources res=getResources();
        // Each tab tag doubles as its indicator label, and each tab's content is a separate
        // activity started from an Intent.
        mAllNotesSpec = tabHost.newTabSpec("All Notes").setIndicator("All Notes", res.getDrawable(R.drawable.normalnotes)).setContent(new Intent(this, HomeScreenActivity.class));
               
        tabHost.addTab(mAllNotesSpec); // Adding all notes tab
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("Contacts").setIndicator("Contacts", res.getDrawable(R.drawable.contacts)).setContent(new Intent(this, ContactsListActivity.class));
        tabHost.addTab(tabSpec); // Adding contacts tab
        
        mDisableEnableButton =(Button) findViewById(R.id.enabledisable);

        // Opens on the All Notes tab, which is index 0.
        tabHost.setCurrentTab(0);

        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        boolean bInit = settings.getBoolean("bInit", false);
        final SharedPreferences.Editor editor = settings.edit();

        svcIntent = new Intent(this.getBaseContext(), CallStateObserver.class);
        // on first launch enable the application and start the service
        if(!bInit){
            editor.putBoolean("bInit", true);
            editor.putBoolean("bEnabled", true);
            editor.commit();
        	this.getBaseContext().startService(svcIntent);
        }

        
        // Read after the first-launch block, so a fresh install sees true here.
        bEnabled = settings.getBoolean("bEnabled", false);
        
        if(bEnabled){
        	mDisableEnableButton.setText("Disable Application");
        }else{
        	mDisableEnableButton.setText("Enable Application");
        }
        
        // toggles the service and the stored enabled state
        mDisableEnableButton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 // Rereads the stored flag instead of trusting the field, so each press acts on
	        	 // the persisted state.
	        	 bEnabled = settings.getBoolean("bEnabled", false);
	        	 if(bEnabled){
	        		 bEnabled = false;
	        		 HomeTabActivity.this.stopService(svcIntent);
	        		 Toast.makeText(getBaseContext(), "Call Notes Application is disabled", Toast.LENGTH_SHORT).show();
	        		 mDisableEnableButton.setText("Enable Application");
	        		 editor.putBoolean("bEnabled", false);
	        		 editor.commit();
	        	 }else{
	        		 bEnabled = true;
	        		 HomeTabActivity.this.getBaseContext().startService(svcIntent);
	    	        Toast.makeText(getBaseContext(), "Call Notes Application is enabled", Toast.LENGTH_SHORT).show();
	    	        mDisableEnableButton.setText("Disable Application");
	    	        
	    	        editor.putBoolean("bEnabled", true);
	       		 	editor.commit();	        		 
	    	    }
	         }
        });
        
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu items are handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
		
		
	}
    
}
