/*
 * Shows favourite channels in an ArrayAdapter, binding each row's name, category and logo from its
 * ChannelDTO. Rows are recycled, and each bind rewires the row's FavoritesImageView: its list
 * index, the channel listing screen from GlobalSettings as context, and the channel, before
 * rendering the icon from that state.
 */
package com.solvirel.thehiphop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.thehiphop.R;
import com.solvirel.thehiphop.custom_comps.FavoritesImageView;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.util.GlobalSettings;
import com.solvirel.thehiphop.util.ImageLoader;

import java.util.List;

public class FavoritesListAdapter extends ArrayAdapter<ChannelDTO>  {
	private Context context;
	private LayoutInflater vi;
	private ImageLoader imageLoader;
	
	public FavoritesListAdapter(Context context, int rowViewResourceId, List<ChannelDTO> objects) {
		super(context, rowViewResourceId, objects);
		
		this.context = context;
		imageLoader = 	ImageLoader.getInstance(context);
		
		vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final ChannelDTO channel = getItem(position);
    	View v;
        // Recycled rows keep their old children, so every field below is reset on each bind.
        if( convertView == null ) {
            v = vi.inflate( R.layout.channel_list_item, null );
        } else {
            v = convertView;
        }
        
        TextView channelName = (TextView) v.findViewById(R.id.channel_name);
        TextView channelCategory = (TextView) v.findViewById(R.id.channel_category);
        ImageView channelLogo = (ImageView) v.findViewById(R.id.channel_logo);
        // The layout's imgFavoritesIcon must be a FavoritesImageView or this cast throws.
        FavoritesImageView imgFavoritesIcon = (FavoritesImageView) v.findViewById(R.id.imgFavoritesIcon);

//         SEt the index into the Fav's ICON.
        imgFavoritesIcon.setMyIndexInList(position);
        
        channelName.setText(channel.getChannelName());
        channelCategory.setText(channel.getChannelCategory());
        this.imageLoader.DisplayImage(channel.getChannelHDLogoURL(), channelLogo);
        
        //SHOW FAVS ICON...
    	imgFavoritesIcon.setMyContext(GlobalSettings.getRefActivityChListingScreen());
		// Reassigned on every bind so a recycled row's icon does not keep the previous channel; it
		// must precede the render call below.
		imgFavoritesIcon.setAssignedChannel(channel);
		
      //AND RENDER BASED ON CURRENT STATE
    	imgFavoritesIcon.renderIconBasedOnChannelsState();
      
        return v;               
	}

}
