/*
 * Builds rows for a list or grid of channels from an ArrayList<ChannelDTO> held by reference, so
 * the count and rows always read its current contents. Each call inflates channel_dvr_item and
 * fills the name and description; the rest of the DTO is only logged.
 */
package com.solvirel.thehiphop.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvirel.thehiphop.R;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.util.ImageLoader;

import java.util.ArrayList;

public class ChannelsListingAdapter extends BaseAdapter {

	ArrayList<ChannelDTO> channelsList;
	private Context context;
	private ImageLoader imageLoader; 
	

	public ChannelsListingAdapter(Context context, ArrayList<ChannelDTO> channelsList)
	{
		this.context = context;
		this.channelsList = channelsList;
		this.imageLoader = ImageLoader.getInstance(context);
		Log.i("ChannelsListingAdapter::ChannelsListingAdapter()",
				"Initializing with list of size " + channelsList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Log.i("ChannelsListingAdapter::ChannelsListingAdapter()",
				" Called..");
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// a fresh row is always inflated
		View gridView = layoutInflater.inflate(R.layout.channel_dvr_item, null);
		
		ChannelDTO dvrItem = channelsList.get(position);
		// A null entry still returns the freshly inflated row, left with the layout's default
		// text.
		if (dvrItem == null)
		{
			Log.i("ChannelsListingAdapter::getView():: Error null DVR Item" , "for position" + position);
		} else {
			
		
			Log.i("ChannelsListingAdapter::ChannelsListingAdapter()",
					" Name " + channelsList.get(position).getChannelName());
			// set value into textview
			TextView textViewDvrName = (TextView) gridView
					.findViewById(R.id.dvr_name);
			// The DTO is fetched again from the list for each field rather than reusing dvrItem.
			textViewDvrName.setText(channelsList.get(position).getChannelName());
			
			Log.i("ChannelsListingAdapter::ChannelsListingAdapter()",
					" Description " + channelsList.get(position).getChannelDescription());
			// set value into textview
			TextView textViewDvrDesc = (TextView) gridView
					.findViewById(R.id.dvr_description);
			textViewDvrDesc.setText(channelsList.get(position).getChannelDescription());
			
			Log.i("ChannelsListingAdapter::ChannelsListingAdapter()",
					" LogoURL " + channelsList.get(position).getChannelHDLogoURL());
		}
		return gridView;
	}

	@Override
	public int getCount() {
		Log.i("ChannelsListingAdapter::getCount()",
				" count is " + channelsList.size());
		return channelsList.size();
	}

	/**
	 * getItem returns null and every id is 0, so a caller needing the channel has to read
	 * channelsList by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
