/*
 * Builds the content view for a price range popup with a minimum and a maximum seek bar. Each
 * bar's progress is an offset from the field min, so a shown price is min plus progress; every
 * progress change rewrites its label with the currency code from the "prefs" SharedPreferences
 * (default "USD") and stores that price there as a string under "minprice" or "maxprice".
 * setMinMax sets the range and resets both bars, and setMinMaxProgress then places the bars at
 * given prices, relying on the min that setMinMax set. Buttons, bars and labels are static, so
 * other classes reach the widgets of the last instance built.
 */
package com.brisatix.hotels.classes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.activities.SecondaryTabsActivity;

public class FilterPriceFilterContentView 
{
	private View contentView;
	private Context context;
	
	private Button btnCancel;
	/**
	 * Static so other classes can attach behaviour to Done; this class sets no click listener on
	 * it.
	 */
	public static Button btnDone;
	
	public static SeekBar seekBarMinimum;
	public static SeekBar seekBarMaximum;
	
	public static TextView txtMinimum;
	public static TextView txtMaximum;
	
	/**
	 * Price bounds used to convert progress to a price; the listeners use 0 and 13000 until
	 * setMinMax replaces them.
	 */
	private int min = 0, max = 13000;
	
	public View getContentView()
	{
		return this.contentView;
	}
	
	/**
	 * Example: setMinMax(500, 3000) gives both bars a range of 0 to 2500, puts the maximum bar at
	 * 2500 (shown as 3000) and the minimum bar at 0 (shown as 500). Because setProgress fires
	 * onProgressChanged when the value changes, this call can also overwrite the stored "minprice"
	 * and "maxprice".
	 */
	public void setMinMax(int min, int max)
	{
		this.min = min;
		this.max = max;

		Log.v("BrisaTixHotels","min, max: " +min+", "+max);
		Log.v("BrisaTixHotels","seekBarMinimum: "+this.seekBarMinimum.getProgress());
		Log.v("BrisaTixHotels","seekBarMaximum: "+this.seekBarMaximum.getProgress());
		
		// Ranges are set before progress, because SeekBar clamps progress to its current max.
		this.seekBarMaximum.setMax(max-min);
		this.seekBarMinimum.setMax(max-min);
		
		this.seekBarMaximum.setProgress(max-min);
		this.seekBarMinimum.setProgress(0);
	
		this.txtMaximum.setText("Maximum: "+this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CurrencyCode", "USD")+" "+max);
		// The bar was just reset to 0, so this shows min itself.
		this.txtMinimum.setText("Minimum: "+this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CurrencyCode", "USD")+" "+(seekBarMinimum.getProgress()+min));		
	}
	
	//method to initialize all components
	private void initComponents()
	{
		//get the parent view(popup_window) for the components
		//getLayoutInflater() - returns standard LayoutInflator for this context
		//inflate() - //Inflate a new view hierarchy from the specified XML node
		this.contentView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.price_filter,null);
		
		this.btnCancel = (Button)this.contentView.findViewById(R.id.btnCancel);
		this.btnDone = (Button)this.contentView.findViewById(R.id.btnDone);
		
		// The ids must match views in price_filter; findViewById returns null for a missing id and
		// the later listener setup would then fail.
		this.seekBarMaximum = (SeekBar)this.contentView.findViewById(R.id.seekBarMaximum);
		this.seekBarMinimum = (SeekBar)this.contentView.findViewById(R.id.seekBarMinimum);
		
		this.txtMaximum = (TextView)this.contentView.findViewById(R.id.txtMaximum);
		this.txtMinimum = (TextView)this.contentView.findViewById(R.id.txtMinimum);
	}
	
	//method to define listeners for components
	private void setListenersForComponents()
	{
		// Cancel clears the lower radio group and dismisses the activity's price filter popup.
		this.btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				((SecondaryTabsActivity)context).radioGroupBelow.clearCheck();
				((SecondaryTabsActivity)context).getPriceFilterPopupWindow().dismiss();
			}
		});		
		
		this.seekBarMaximum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{			
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				// Converts bar position to price: with min 500 and progress 1200 the label reads
				// the currency code followed by 1700.
				txtMaximum.setText("Maximum: "+context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CurrencyCode", "USD")+" "+(min+progress));
				// commit writes synchronously; this also runs for programmatic setProgress calls,
				// not just user drags.
				context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("maxprice", (min+progress)+"").commit();
			}
		});
		
		this.seekBarMinimum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{			
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				txtMinimum.setText("Minimum: "+context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CurrencyCode", "USD")+" "+(min+progress));
				context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("minprice", (min+progress)+"").commit();
			}
		});
	}
	
	/**
	 * Takes prices, not offsets: with this.min 500, setMinMaxProgress(800, 2000) sets the minimum
	 * bar to 300 and the maximum bar to 1500. SeekBar clamps values outside 0 to its max. Call it
	 * after setMinMax so this.min and the bar ranges match the prices.
	 */
	public void setMinMaxProgress(int min, int max)
	{
		this.seekBarMaximum.setProgress(max-this.min);
		this.seekBarMinimum.setProgress(min-this.min);
		Log.v("BrisaTixHotels","seekBarMinimum: "+this.seekBarMinimum.getProgress()+this.min);
		Log.v("BrisaTixHotels","seekBarMaximum: "+this.seekBarMaximum.getProgress()+this.min);
	}
	
	/**
	 * Only inflates, wires listeners and fills the labels; the bar ranges are not set until
	 * setMinMax is called.
	 */
	public FilterPriceFilterContentView(Context context)
	{
		this.context = context;
		
		// These locals shadow the fields and only supply the initial label values.
		int min = 0; 
		int max = 13000;
				
		//initialize components
		this.initComponents();
		
		//set listeners for components
		this.setListenersForComponents();
	
		this.txtMaximum.setText("Maximum: "+this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CurrencyCode", "USD")+" "+max);
		this.txtMinimum.setText("Minimum: "+this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("CurrencyCode", "USD")+" "+min);		
	}
}
