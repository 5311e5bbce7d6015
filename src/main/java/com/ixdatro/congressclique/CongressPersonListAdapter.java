package com.ixdatro.congressclique;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatro.congressclique.CongressPersonListFragment.DummyContent.DummyItem;

import java.util.List;

/**
 * Shows each person's district label and an icon chosen from their power index.
 */
public class CongressPersonListAdapter extends ArrayAdapter<DummyItem> {

	public CongressPersonListAdapter(Context context, int resource, int textViewResourceId, List<DummyItem> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Records the row's position on the recycled row view.
		if (view instanceof SelectionLinearLayout) {
			((SelectionLinearLayout) view).myItemPosition = position;
		}

		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		TextView txtCongressPersonDistrict = (TextView) view.findViewById(R.id.congressPerson_list_district);

		DummyItem item = getItem(position);
		// Builds the label as state, a dash, then S for senators or the district. A missing state
		// or district shows as an asterisk. For example, state CA with district 12 gives CA-12,
		// and a senator from CA gives CA-S. Only the first role's type is checked, so the role
		// list must not be empty.
		String district = item.person.sState;
		if (district == null)
			district = "*";
		district += "-";
		if (item.person.vRoles.firstElement().sType.equals("sen")) {
			district += "S";
		} else
			district += item.person.sDistrict == null ? "*" : item.person.sDistrict;
		txtCongressPersonDistrict.setText(district);
	

		int power_index = item.person.getPowerIndex();
		
		int imgIconId;
		switch (power_index) {
		case 0:
			imgIconId = R.drawable.pi_house_rep;
			break;
		case 1:
			imgIconId = R.drawable.pi_house_dem;
			break;
		case 2:
			imgIconId = R.drawable.pi_house_ind;
			break;
		case 6:
			imgIconId = R.drawable.pi_house_dem;
			break;
		case 7:
			imgIconId = R.drawable.pi_house_rep_chair;
			break;
		case 8:
			imgIconId = R.drawable.pi_house_ind;
			break;
		case 9:
			imgIconId = R.drawable.pi_house_dem;
			break;
		case 10: 
			imgIconId = R.drawable.pi_house_rep_chair;
			break;
		case 11:
			imgIconId = R.drawable.pi_house_ind;
			break;
		case 12:
			imgIconId = R.drawable.pi_senate_rep;
			break;
		case 13:
			imgIconId = R.drawable.pi_senate_dem;
			break;
		case 14:
			imgIconId = R.drawable.pi_senate_ind;
			break;
		case 18:
			imgIconId = R.drawable.pi_senate_dem_chair;
			break;
		case 19: 
			imgIconId = R.drawable.pi_senate_rep;
			break;
		case 20:
			imgIconId = R.drawable.pi_senate_ind;
			break;
		case 21: 
			imgIconId = R.drawable.pi_senate_dem_chair;
			break;
		case 22:
			imgIconId = R.drawable.pi_senate_rep;
			break;
		case 23:
			imgIconId = R.drawable.pi_senate_ind;
			break;
		case 50:
			imgIconId = R.drawable.pi_prez2;
			break;
		// Values with no case, such as 3 to 5 or 15 to 17, get the unknown icon.
		default:
			imgIconId = R.drawable.icon_unknown;
			break;
		}
		
		imgIcon.setImageResource(imgIconId);
		return view;
	}

}
