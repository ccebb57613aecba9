/*
 * Builds the content view for a star rating filter popup holding six checkboxes, for no rating and
 * for one to five stars, each inside its own table row. Touching a row flips its checkbox, All and
 * None set every box at once, and Cancel clears the activity's lower radio group and dismisses the
 * star rating popup. The checkboxes and the Done button are static, so other classes read the
 * choices from the most recently built instance. The constructor inflates the layout before wiring
 * listeners, since each listener setup dereferences the inflated views.
 */
package com.brisatix.hotels.classes;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;

import com.brisatix.hotels.R;
import com.brisatix.hotels.activities.SecondaryTabsActivity;

public class FilterStarRatingContentView 
{
	private Button btnCancel;
	public static Button btnDone;
	private Button btnAll;
	private Button btnNone;
	
	/**
	 * Static, so each new instance replaces them; outside code reading these sees only the latest
	 * popup's boxes.
	 */
	public static CheckBox cbxNoRating;
	public static CheckBox cbxOneStar;
	public static CheckBox cbxTwoStar;
	public static CheckBox cbxThreeStar;
	public static CheckBox cbxFourStar;
	public static CheckBox cbxFiveStar;
	
	private TableRow tbrNoRating;
	private TableRow tbrOneStar;
	private TableRow tbrTwoStar;
	private TableRow tbrThreeStar;
	private TableRow tbrFourStar;
	private TableRow tbrFiveStar;	
	
	private View contentView;
	private Context context;
	
	public static final String TAG = "FilterStarRatingContentView : ";
	
	public View getContentView()
	{
		return this.contentView;
	}
	
	private void loadFilterPreferences()
	{
	}
	
	//method to define listeners for components
	private void setListenersForComponents()
	{
		// The toggle runs for each touch event the row receives, whatever its action, so it is not
		// limited to one flip per gesture.
		this.tbrNoRating.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{				
				// Flips the box; equivalent to setting it to the opposite of isChecked().
				if(cbxNoRating.isChecked())
				{
					cbxNoRating.setChecked(false);
				}
				else
				{
					cbxNoRating.setChecked(true);
				}
				
				// Returning false leaves the event unconsumed, so the row's normal touch handling
				// still runs.
				return false;
			}
		});
		
		// Same flip pattern as the no-rating row, applied to the one-star box; the remaining rows
		// repeat it for two to five stars.
		this.tbrOneStar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(cbxOneStar.isChecked())
				{
					cbxOneStar.setChecked(false);
				}
				else
				{
					cbxOneStar.setChecked(true);
				}
				
				return false;
			}
		});
		
		this.tbrTwoStar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(cbxTwoStar.isChecked())
				{
					cbxTwoStar.setChecked(false);
				}
				else
				{
					cbxTwoStar.setChecked(true);
				}
				
				return false;
			}
		});
		
		this.tbrThreeStar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(cbxThreeStar.isChecked())
				{
					cbxThreeStar.setChecked(false);
				}
				else
				{
					cbxThreeStar.setChecked(true);
				}
				
				return false;
			}
		});
		
		this.tbrFourStar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(cbxFourStar.isChecked())
				{
					cbxFourStar.setChecked(false);
				}
				else
				{
					cbxFourStar.setChecked(true);
				}
				
				return false;
			}
		});
		
		// The last row's listener, for the five-star box.
		this.tbrFiveStar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(cbxFiveStar.isChecked())
				{
					cbxFiveStar.setChecked(false);
				}
				else
				{
					cbxFiveStar.setChecked(true);
				}
				
				return false;
			}
		});
		
		// All checks every one of the six boxes, whatever their current state.
		this.btnAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				cbxNoRating.setChecked(true);
				cbxOneStar.setChecked(true);
				cbxTwoStar.setChecked(true);
				cbxThreeStar.setChecked(true);
				cbxFourStar.setChecked(true);
				cbxFiveStar.setChecked(true);
			}
		});
		
		// None unchecks every one of the six boxes.
		this.btnNone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				cbxNoRating.setChecked(false);
				cbxOneStar.setChecked(false);
				cbxTwoStar.setChecked(false);
				cbxThreeStar.setChecked(false);
				cbxFourStar.setChecked(false);
				cbxFiveStar.setChecked(false);
			}
		});
		
		// Cancel clears the lower radio group and dismisses the star rating popup through the
		// activity.
		this.btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((SecondaryTabsActivity)context).radioGroupBelow.clearCheck();
				((SecondaryTabsActivity)context).getStarRatingPopupWindow().dismiss();
			}
		});
	}
	
	//method to initialize all components	
	private void initComponents()
	{
		//get the parent view for the components
		//getLayoutInflater() - returns standard LayoutInflator for this context
		//inflate() - //Inflate a new view hierarchy from the specified XML node
		this.contentView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.star_rating,null);
		
		// All four buttons come from the star_rating layout; a missing id leaves a null field that
		// the listener setup would then dereference.
		this.btnAll = (Button)this.contentView.findViewById(R.id.btnAll);
		this.btnDone = (Button)this.contentView.findViewById(R.id.btnDone);
		this.btnCancel = (Button)this.contentView.findViewById(R.id.btnCancel);
		this.btnNone = (Button)this.contentView.findViewById(R.id.btnNone);
		
		// In the layout the checkbox ids carry a btn prefix, so these lookups use btnNoRating and
		// the like even though the views are checkboxes.
		this.cbxNoRating = (CheckBox)this.contentView.findViewById(R.id.btnNoRating);
		this.cbxOneStar = (CheckBox)this.contentView.findViewById(R.id.btnOneStar);
		this.cbxTwoStar = (CheckBox)this.contentView.findViewById(R.id.btnTwoStar);
		this.cbxThreeStar = (CheckBox)this.contentView.findViewById(R.id.btnThreeStar);
		this.cbxFourStar = (CheckBox)this.contentView.findViewById(R.id.btnFourStar);
		this.cbxFiveStar = (CheckBox)this.contentView.findViewById(R.id.btnFiveStar);
		
		// The rows are kept only to attach the touch listeners that flip the matching checkbox.
		this.tbrNoRating = (TableRow)this.contentView.findViewById(R.id.tbrNoRating);
		this.tbrOneStar = (TableRow)this.contentView.findViewById(R.id.tbrOneStar);
		this.tbrTwoStar = (TableRow)this.contentView.findViewById(R.id.tbrTwoStar);
		this.tbrThreeStar = (TableRow)this.contentView.findViewById(R.id.tbrThreeStar);
		this.tbrFourStar = (TableRow)this.contentView.findViewById(R.id.tbrFourStar);
		this.tbrFiveStar = (TableRow)this.contentView.findViewById(R.id.tbrFiveStar);
	}
	
	/**
	 * Order matters: initComponents must run before setListenersForComponents, which dereferences
	 * every row and button field.
	 */
	public FilterStarRatingContentView(Context context)
	{
		this.context = context;
		
		//initialize components
		this.initComponents();
		
		//set the listeners for the component
		this.setListenersForComponents();
		
		//load the preferences for filters
		this.loadFilterPreferences();		
	}
}
