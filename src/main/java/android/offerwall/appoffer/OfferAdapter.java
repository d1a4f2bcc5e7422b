/*
 * An adapter over ListItem rows that maps the four item types onto three view kinds. It disables
 * header rows and recycles views by kind.
 */
package android.offerwall.appoffer;

import android.content.Context;
import android.graphics.Color;
import android.offerwall.AdInfo;
import android.offerwall.SignInApp;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class OfferAdapter extends ArrayAdapter{

	final AppOfferPage owner;
	
	public OfferAdapter(AppOfferPage page,Context context) {
		super(context, 0);
		this.owner = page;
	}
	
	@Override
	public int getItemViewType(int position){
		ListItem item = (ListItem)getItem(position);
		if(item.type == 3){
			return 2;
		}else if(item.type == 0 ||item.type ==2){
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public boolean isEnabled(int position){
		int type = getItemViewType(position);
		// Header rows cannot be clicked or selected.
		return type != 1;
	}
	
	@Override
	public final int getViewTypeCount(){
		// This must cover every value getItemViewType returns (0 to 2); otherwise the list's view
		// recycling would break.
		return 3;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int type = getItemViewType(position);
		
		// A convertView handed in here always comes from a row of the same kind, so the casts on
		// the recycled view hold.
		if(type == 0){
			
			SignInApp info = (SignInApp)((ListItem)getItem(position)).value;
			v = convertView;
			if (v == null) {
				v = new OfferItemView(owner,this.getContext());
			}
			OfferItemView itemView = (OfferItemView) v;
			// Rows alternate colors by position: for example, position 4 is white and position 5
			// is light blue-grey.
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.rgb(255, 255, 255));
			}else{
				itemView.setBackgroundColor(Color.rgb(238, 242, 247));
			}
			itemView.bind(position, info);
			
		}else if(type == 1){
			TextView label = null;
			
			v = convertView;
			if (v == null) {
				label = new TextView(this.getContext());
				label.setPadding(3, 3, 3, 3);
				label.setTextColor(Color.WHITE);
				label.setBackgroundResource(owner.getResId("android_ad_divider","drawable"));
			} else {
				label = (TextView) v;
			}
			label.setText((String) ((ListItem) getItem(position)).value);
			v = label;
		}else{
			AdInfo info = (AdInfo) ((ListItem) getItem(position)).value;
			v = convertView;
			
			if(v == null){
				v = new AdItemView(owner,this.getContext());
			}
			AdItemView itemView = (AdItemView) v;
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.rgb(255, 255, 255));
			}else{
				itemView.setBackgroundColor(Color.rgb(238, 242, 247));
			}
			itemView.bind(position, info);
		}
		return v;
	}

}
