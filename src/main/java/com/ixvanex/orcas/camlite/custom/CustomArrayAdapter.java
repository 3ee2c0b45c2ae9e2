/*
 * List adapter that shows CameraDevice rows in a one-label layout. It highlights one selected
 * position and stripes the other rows in two alternating grays. Callers set the selection with
 * setSelectedPosition, which redraws the list.
 */
package com.ixvanex.orcas.camlite.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvanex.orcas.camlite.R;
import com.ixvanex.orcas.camlite.data.CameraDevice;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<CameraDevice> {

	private Context context;
	/**
	 * -1 means no row is selected, since list positions start at 0.
	 */
	private int selectedPos = -1;
	/**
	 * Stored by the constructor and public; nothing in this class reads it.
	 */
	public boolean isLocal;
	
	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<CameraDevice> objects, boolean isLocal) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.isLocal = isLocal;
	}
	
	public void setSelectedPosition(int pos)
	{
	    selectedPos = pos;
	    // inform the view of this change
	    notifyDataSetChanged();
	}

	public int getSelectedPosition()
	{
	    return selectedPos;
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;

	    // A recycled row view is reused, and a layout is inflated only when none is offered.
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.list_item, null);
	    }
	    
	    TextView label = (TextView) v.findViewById(R.id.label);
	    
	    // Selection wins over striping. For example, with row 4 selected, row 4 is teal, row 2
	    // gets the first gray and row 5 the second.
	    if(selectedPos == position){
            //Here I am just highlighting the background
           label.setBackgroundColor(context.getResources().getColor(R.color.teal_light));
        }else if (position%2==0){
        	label.setBackgroundColor(context.getResources().getColor(R.color.gray_alternate_1));
        }
        else{
        	label.setBackgroundColor(context.getResources().getColor(R.color.gray_alternate_2));
        }

	    // CameraDevice.toString gives "id\nip:port" when IP and a positive port are set, otherwise
	    // "name\nid". It gives null when there is no ID or no usable second line.
	    label.setText(getItem(position).toString());

	    return v;
	  }

}
