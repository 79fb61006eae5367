/*
 * Supplies icon-and-text menu rows to a list, each row carrying a caller-chosen long id that
 * getItemId hands back to click listeners.
 */
package com.evdario.soline.feedly.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.soline.feedly.R;

public class MenuAdapter extends ArrayAdapter<MenuAdapter.Item> {

	public static final class Item {
		public long id;
		public int icon;
		public int text;
	}
	
	public MenuAdapter(Context context) {
		// Layout resource 0 is passed because getView inflates R.layout.menu_adapter itself.
		super(context, 0);
	}
	
	public void add(long id,int icon,int text){
		final Item item = new Item();
		item.id = id;
		item.icon = icon;
		item.text = text;
		add(item);
	}

	@Override
	public long getItemId(int position) {
		final Item item = getItem(position);
		return item.id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item item = getItem(position);
		if( convertView == null ) {
			convertView = View.inflate(getContext(), R.layout.menu_adapter, null);
		}
		final ImageView view_icon = (ImageView)convertView.findViewById(R.id.icon);
		final TextView view_text = (TextView)convertView.findViewById(R.id.text);
		// Rows are reused through convertView, so visibility is set on every bind: an icon of 0
		// hides the image view, and any other value shows it.
		view_icon.setVisibility(item.icon != 0 ? View.VISIBLE : View.GONE);
		view_icon.setImageResource(item.icon);
		view_text.setText(item.text);
		
		return convertView;
	}
	
}
