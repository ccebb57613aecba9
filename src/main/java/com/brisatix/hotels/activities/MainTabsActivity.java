/*
 * Hosts two tabs, a search screen and a history list, and drives them from two custom buttons
 * whose backgrounds follow the current tab. The TabHost is kept in a static field so that the
 * Agent handed to the history tab can switch tabs through it. An info button opens a
 * WebViewActivity, and activity results that reach this host are passed down to the search tab
 * when it is the one showing.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

import com.brisatix.hotels.R;
import com.brisatix.hotels.classes.Agent;
import com.brisatix.hotels.common.Common;

public class MainTabsActivity extends TabActivity {
	
	/**
	 * Because this field is static, any code holding tabAgent reaches the host set in onCreate;
	 * the field stays null until then.
	 */
	public static TabHost tabHost;
	
	private Agent tabAgent = new Agent() {
		// Any exception, such as the NullPointerException raised while tabHost is still unset, is
		// printed instead of reaching the caller.
		public void setCurrentTab(int index) {
        	try{
        		tabHost.setCurrentTab(index);
        	}catch (Exception e) {
				e.printStackTrace();
			}
        }
    };

    private Button tab1Button;

    private Button tab2Button;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
    	getWindow().setSoftInputMode(
    		    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		setContentView(R.layout.tabs_above);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// Tab - Search
		
		Intent intent = new Intent(this, SearchActivity.class);
		TabHost.TabSpec tab1 = tabHost.newTabSpec(getString(R.string.search))
				.setIndicator(getString(R.string.search))
				.setContent(intent);

		// Tab - History
		
		Intent intent2 = new Intent(this, HistoryListActivity.class);
		// The history tab receives the Agent so it can switch tabs through this host.
		intent2.putExtra("agent", tabAgent);
		TabHost.TabSpec tab2 = tabHost.newTabSpec(getString(R.string.history))
				.setIndicator(getString(R.string.history))
				.setContent(intent2);

		// Add the tabs
		
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		
		tab1Button = (Button) findViewById(R.id.tab1_button);
		tab1Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Index 0 is the search tab, because it was added first.
				if (tabHost.getCurrentTab() != 0) {
					tabHost.setCurrentTab(0);
				}
			}
		});

		tab2Button = (Button) findViewById(R.id.tab2_button);
		tab2Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tabHost.getCurrentTab() != 1) {
					tabHost.setCurrentTab(1);
				}
			}
		});
		
		Button infoButton = (Button) findViewById(R.id.info_button);
		infoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent infoIntent = new Intent(MainTabsActivity.this, WebViewActivity.class);
				infoIntent.putExtra("http://www.brisatix.com/icars.html", "http://www.hotel-app.example/icars.html");
				startActivity(infoIntent);
			}
		});

		// The first added tab is current at start, so its button starts out highlighted;
		// tab1Button has to be bound before this call.
		setDrawable(1);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Tab index 0 maps to case 1 of setDrawable, and any other index maps to case 2.
				if(tabHost.getCurrentTab() == 0) {
    				setDrawable(1);
    			} else {
    				setDrawable(2);
    			}
			}
		});
		
		Button tabButton = (Button) findViewById(R.id.tab1_button);
	    
	    Common.setDrawablePadding(tabButton);
	    
	    tabButton = (Button) findViewById(R.id.tab2_button);
	    
	    Common.setDrawablePadding(tabButton);
	    
	}

    /**
     * Returns 'false' to prevent any searching.
     * @see android.app.Activity#onSearchRequested()
     */
   @Override
    public boolean onSearchRequested() {
        return false;
    }
   
	@Override
	protected void onDestroy() {
		
		
		super.onDestroy();
		
	}    
   
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
	                // Pass the result on to the current child
	                // Activity if it is the SearchActivity
       

	    Activity currentActivity =
	                        getLocalActivityManager().getCurrentActivity();

	    // Only a SearchActivity child receives the result; when the history tab is showing, the
	    // result goes no further.
	    if (currentActivity instanceof SearchActivity) {
       		
	    	((SearchActivity)currentActivity).onActivityResult(
            		requestCode, resultCode, data);
            
	    }
    }   

	/**
	 * Case 1 highlights the first button and clears the second, case 2 does the reverse, and any
	 * other value leaves both backgrounds unchanged.
	 */
	private void setDrawable(int position){

    	switch(position){
	    	
	    	case 1:
	    		tab1Button.setBackgroundResource(R.drawable.background);
	    		tab2Button.setBackgroundResource(R.drawable.transpernet);
	    		
	    	break;
	    	
	    	case 2:
	    		tab1Button.setBackgroundResource(R.drawable.transpernet);
	    		tab2Button.setBackgroundResource(R.drawable.background);
	    	break;  	
    	}
    }
}
