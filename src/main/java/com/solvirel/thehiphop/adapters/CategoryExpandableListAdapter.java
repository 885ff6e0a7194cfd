/*
 * Fills a two-level expandable list whose group 0 is a fixed " All Channels " row and whose other
 * groups are the countries from ChannelFilterationAndSearchManager, sorted once, with group n
 * showing sorted country n-1. Each country group expands into that country's categories, sorted,
 * with their logos. Expanding a new group re-attaches the adapter to the list, restores the scroll
 * offset and re-expands the group. lastSelectedPosition records the open group and is shared by
 * the expand listener and onGroupCollapsed. Expanding or collapsing group 0 makes the user's
 * subscribed channels the active list in GlobalSettings and reloads the listing screen.
 */
package com.solvirel.thehiphop.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.thehiphop.R;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.manager.ChannelFilterationAndSearchManager;
import com.solvirel.thehiphop.util.GlobalSettings;
import com.solvirel.thehiphop.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

	private Context adapterContext;
	/**
	 * Only its size is read here, to count groups, so it must hold as many countries as
	 * arraySetCountries or indexes past the array's end would be requested.
	 */
	private HashMap<String,HashMap<String,ArrayList<ChannelDTO>>> hMapCountries;
	/**
	 * Sorted in the constructor and never rebuilt, so later country changes in the manager are not
	 * reflected; index groupPosition - 1 addresses it.
	 */
	private Object[] arraySetCountries;
	/**
	 * Overwritten on every getChildView call with the sorted categories of that row's country, so
	 * it only ever holds the last group drawn.
	 */
	private Object[] arraySetCategories;
	private LayoutInflater inflater;
	/**
	 * -1 means no group selected; group 0 is also excluded by the > 0 check in onGroupCollapsed.
	 */
	private int lastSelectedPosition;
    private ImageLoader imageLoader;
    private ExpandableListView refExListView;
    private String tagAppClass = "CategoryExpandableListAdapter";

	public CategoryExpandableListAdapter(
				Context context, 
				ExpandableListView expandableListRef) {
		super();
		Log.i(this.tagAppClass, "CategoryExpandableListAdapter:: Called");
		this.adapterContext = context;
		this.arraySetCategories = null;
		this.refExListView = expandableListRef;
		
		//Countries [Countries list]
		this.hMapCountries = ChannelFilterationAndSearchManager.gethMapCountries();
		// The elements are cast to String later, so the sort uses String's natural order.
		this.arraySetCountries = ChannelFilterationAndSearchManager.getAvailableCountries().toArray();
//		Sort the countries...
		Arrays.sort(arraySetCountries, 0, arraySetCountries.length);

        imageLoader = ImageLoader.getInstance(context);

		this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		//Reset .. no group selected yet
		this.lastSelectedPosition = -1;

		//Set the callback listeners..
		this.refExListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Log.i(tagAppClass, "onGroupExpand:: Called groupPosition "+
									groupPosition  + " lastSelectedPosition "+
									lastSelectedPosition);
				
			    if ( lastSelectedPosition != groupPosition)
			    {
			    	// Set before expandGroup below, because that call fires this listener again
			    	// for the same position, and the guard above then returns instead of looping.
			    	lastSelectedPosition =  groupPosition;
			    		                    
			    	try
					 {
						// The first visible child's top, negative when it is partly scrolled off
						// (for example -20 when 20 pixels are above the list), is reused as the
						// offset for the expanded group.
						View v = refExListView.getChildAt(0);
						int topOfList = (v == null) ? 0 : v.getTop();

						Log.i(tagAppClass, "onGroupExpand():: groupPosition " + groupPosition + " topOfList " + topOfList);

						// re-attach the adapter to refresh the list
						refExListView.setAdapter(CategoryExpandableListAdapter.this);

						// keep the expanded group at the previous scroll offset
						refExListView.setSelectionFromTop(groupPosition, topOfList);

						// Re-attaching the adapter drops the list's expansion state, so the group
						// has to be expanded again here.
						refExListView.expandGroup(groupPosition);
					} catch (Throwable e) {
						e.printStackTrace();
					}	   
			    }  
				
			}			
		});
	
		
		Log.i(tagAppClass, "CategoryExpandableListAdapter:: Exiting");
		
	}

	public int getLastSelectedPosition() {
		return lastSelectedPosition;
	}
	
	public void setLastSelectedPosition(int lastSelectedPosition) {
		this.lastSelectedPosition = lastSelectedPosition;
	}
	
	/**
	 * Only the inflater is stored; the context argument is not used.
	 */
	public void setInflater(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
	}
	
	@Override
	public View getChildView(
							int groupPosition, 
							int childPosition, 
							boolean isLastChild,
							View convertView, 
							ViewGroup parent ) 
	{
		View row;
		
		String categoryName = "";
		String categoryLogoURL = "";
		
		if( convertView == null ) {
			row = inflater.inflate( R.layout.category_group_list_item, null );
		} else {
			row = convertView;
		}
		
		//The first group (All Channels) has no categories..
		if (groupPosition > 0)
		{
			// Group 0 reports no children, so only country groups reach this point; groupPosition
			// 3 reads arraySetCountries[2].
			String countrySelected = (String) arraySetCountries[groupPosition - 1];
//		Get the available Categories here for this specific Country based on the position..
			this.arraySetCategories = ChannelFilterationAndSearchManager.getAvailableCategoriesForCountry(countrySelected).toArray();
			Arrays.sort(arraySetCategories, 0, arraySetCategories.length);

			categoryName = (String)arraySetCategories[childPosition];
//		Also get the logo for this specific category..
			categoryLogoURL = ChannelFilterationAndSearchManager.getCategoryLogoURLForCategory(categoryName);
		}

//		 Get the items from the layout
		
		TextView categoryNameTxt = (TextView) row.findViewById(R.id.category_name);  
		ImageView categoryLogoImg = (ImageView) row.findViewById(R.id.category_logo);
		
//		Set the UI based on dynamic values..
		categoryNameTxt.setText(categoryName);		
		imageLoader.DisplayImage(categoryLogoURL, categoryLogoImg);
		
		return row;
	}

	@Override
	public View getGroupView(
							int groupPosition, 
							boolean isExpanded,
							View convertView, 
							ViewGroup parent) 
	{
		View row;
		
		// Label kept for group 0; country groups replace it along with the logo URL.
		String country = " All Channels ";
		String countryLogoURL = "";
		
		if( convertView == null ) {
			row = inflater.inflate( R.layout.country_group_item, null );
		} else {
			row = convertView;
		}

		if (groupPosition > 0)
		{
			//Get the country for this...
			country = (String) arraySetCountries[groupPosition - 1];
//		 Also get the logo for this specific Country..
			countryLogoURL = ChannelFilterationAndSearchManager.getCountryLogoURLForCountry(country);
		}
	
//		 Get the items from the layout
		TextView countryNameTxtView = (TextView) row.findViewById(R.id.country_name);  
		ImageView countryLogoImgView = (ImageView) row.findViewById(R.id.country_logo);
		
//		Set the UI based on dynamic values..
		countryNameTxtView.setText(country);		
		imageLoader.DisplayImage(countryLogoURL, countryLogoImgView);
		
		return row;
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		int totalCategories = 0;
		// The " All Channels " group never expands into categories.
		if (groupPosition == 0)
		{
			return totalCategories;
		}

		//Otherwise we can continue with the modules from the array 
		String country = (String) arraySetCountries[groupPosition - 1];
		totalCategories = 
				ChannelFilterationAndSearchManager.getCategoriesHMapByCountry(country).size();
		
		return totalCategories;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// One extra group for the " All Channels " row: 5 countries give 6 groups.
		return hMapCountries.size()+1;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
		super.onGroupCollapsed(groupPosition);		
		// When a group other than the recorded one collapses while a country group is recorded,
		// the collapsed position becomes the recorded one and the previously recorded group is
		// collapsed.
		if (this.lastSelectedPosition > 0 && groupPosition != lastSelectedPosition)
		{
			Log.i(	tagAppClass, 
					"onGroupCollapsed:: COLLAPSING lastSelectedPosition "+ 
					this.lastSelectedPosition);
			int tmpPosition = this.lastSelectedPosition;
			this.lastSelectedPosition = groupPosition;
//			Collapse.. the other group...
			this.refExListView.collapseGroup(tmpPosition);			
		}
		
		// Set the active list first so the reload and the channels button handler work from the
		// subscribed channels.
		if (groupPosition == 0)
		{
			Log.i(tagAppClass, "onGroupCollapsed:: SENDING USER TO ALL CHANNELS");
			GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
			GlobalSettings.getRefActivityChListingScreen().reloadChannelsBasedOnCurrentSelection();
			GlobalSettings.getRefActivityChListingScreen().onBtnChannelsClicked(null);
			
		}
				
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
		super.onGroupExpanded(groupPosition);
		
		// Same switch as on collapse, so either toggle of group 0 leads the user to all subscribed
		// channels.
		if (groupPosition == 0)
		{
			Log.i(tagAppClass, "onGroupExpanded:: SENDING USER TO ALL CHANNELS");
			GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
			GlobalSettings.getRefActivityChListingScreen().reloadChannelsBasedOnCurrentSelection();
			GlobalSettings.getRefActivityChListingScreen().onBtnChannelsClicked(null);
			return;
		}

	}

	@Override
	public long getGroupId(int groupPosition) {

		return 0;
	}

	/**
	 * Every group and child id is 0, so ids cannot identify rows across changes.
	 */
	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}


    public ExpandableListView getRefExListView() {
        return refExListView;
    }

    public void setRefExListView(ExpandableListView refExListView) {
        this.refExListView = refExListView;
    }
}
