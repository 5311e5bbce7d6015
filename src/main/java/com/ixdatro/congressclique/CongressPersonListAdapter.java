/*
 * Binds each row of the congressperson list. The base ArrayAdapter fills the title with the item's
 * display text, and this adapter adds a state-district label and an icon chosen from the person's
 * power index. Rows that are SelectionLinearLayout instances are also given their position.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatro.congressclique.CongressPersonListFragment.DummyContent.DummyItem;

import java.util.List;

public class CongressPersonListAdapter extends ArrayAdapter<DummyItem> {

	public CongressPersonListAdapter(Context context, int resource, int textViewResourceId, List<DummyItem> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates or reuses the row and sets txtTitle to the item's toString(),
		// which is the display name.
		View view = super.getView(position, convertView, parent);
		if (view instanceof SelectionLinearLayout) {
			((SelectionLinearLayout) view).myItemPosition = position;
		}

		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		TextView txtCongressPersonDistrict = (TextView) view.findViewById(R.id.congressPerson_list_district);

		DummyItem item = getItem(position);
		// The label is the state, a dash, then either S for a first role of type "sen" or the
		// district number. A missing state or district becomes *. For example, state "CA" with
		// district "12" gives "CA-12", and a senator from "CA" gives "CA-S". Only the first role
		// is consulted.
		String district = item.person.sState;
		if (district == null)
			district = "*";
		district += "-";
		if (item.person.vRoles.firstElement().sType.equals("sen")) {
			district += "S";
		} else
			district += item.person.sDistrict == null ? "*" : item.person.sDistrict;
		txtCongressPersonDistrict.setText(district);
	

		// The icon depends on chamber, party and role. Some chair and ranking-member values map to
		// the party's plain chamber icon and others to a chair variant. Every branch assigns an
		// icon, so a recycled row never keeps the previous person's icon.
		int power_index = item.person.getPowerIndex();
		
		int imgIconId;
		switch (power_index) {
		case CongressPerson.PI_HOUSE_REPUBLICAN:
			imgIconId = R.drawable.pi_house_rep;
			break;
		case CongressPerson.PI_HOUSE_DEMOCRAT:
			imgIconId = R.drawable.pi_house_dem;
			break;
		case CongressPerson.PI_HOUSE_INDEPENDENT:
			imgIconId = R.drawable.pi_house_ind;
			break;
		case CongressPerson.PI_HOUSE_DEMOCRAT_RANKINGMEMBER:
			imgIconId = R.drawable.pi_house_dem;
			break;
		case CongressPerson.PI_HOUSE_REPUBLICAN_RANKINGMEMBER:
			imgIconId = R.drawable.pi_house_rep_chair;
			break;
		case CongressPerson.PI_HOUSE_INDEPENDENT_RANKINGMEMBER:
			imgIconId = R.drawable.pi_house_ind;
			break;
		case CongressPerson.PI_HOUSE_DEMOCRAT_CHAIR:
			imgIconId = R.drawable.pi_house_dem;
			break;
		case CongressPerson.PI_HOUSE_REPUBLICAN_CHAIR:
			imgIconId = R.drawable.pi_house_rep_chair;
			break;
		case CongressPerson.PI_HOUSE_INDEPENDENT_CHAIR:
			imgIconId = R.drawable.pi_house_ind;
			break;
		case CongressPerson.PI_SENATE_REPUBLICAN:
			imgIconId = R.drawable.pi_senate_rep;
			break;
		case CongressPerson.PI_SENATE_DEMOCRAT:
			imgIconId = R.drawable.pi_senate_dem;
			break;
		case CongressPerson.PI_SENATE_INDEPENDENT:
			imgIconId = R.drawable.pi_senate_ind;
			break;
		case CongressPerson.PI_SENATE_DEMOCRAT_RANKINGMEMBER:
			imgIconId = R.drawable.pi_senate_dem_chair;
			break;
		case CongressPerson.PI_SENATE_REPUBLICAN_RANKINGMEMBER:
			imgIconId = R.drawable.pi_senate_rep;
			break;
		case CongressPerson.PI_SENATE_INDEPENDENT_RANKINGMEMBER:
			imgIconId = R.drawable.pi_senate_ind;
			break;
		case CongressPerson.PI_SENATE_DEMOCRAT_CHAIR:
			imgIconId = R.drawable.pi_senate_dem_chair;
			break;
		case CongressPerson.PI_SENATE_REPUBLICAN_CHAIR:
			imgIconId = R.drawable.pi_senate_rep;
			break;
		case CongressPerson.PI_SENATE_INDEPENDENT_CHAIR:
			imgIconId = R.drawable.pi_senate_ind;
			break;
		case CongressPerson.PI_PREZ:
			imgIconId = R.drawable.pi_prez2;
			break;
		// Values with no case, such as the subcommittee chairs, get the unknown icon.
		default:
			imgIconId = R.drawable.icon_unknown;
			break;
		}
		
		imgIcon.setImageResource(imgIconId);
		return view;
	}

}
