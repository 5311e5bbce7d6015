/*
 * Shows one congressperson's details: name, photo, a committee list, and controls that open their
 * web, YouTube, Twitter or GovTrack pages or their roll-call votes. onCreate looks up the item ID
 * argument in the shared static DummyContent lookup, filling that lookup from the session's people
 * if it is empty. onCreateView binds the views only when that item was found, and onClick depends
 * on the view fields set during that binding. The fragment also acts as the comparator that orders
 * the committee list, and as the listener passed to the advocate-assignment dialog opened from the
 * options menu.
 */
package com.ixdatro.congressclique;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.congressclique.CongressPerson.CongressSessionPeople;
import com.ixdatro.congressclique.CongressPersonListFragment.DummyContent;
import com.ixdatro.congressclique.CongressPersonListFragment.DummyContent.DummyItem;
import com.ixdatro.congressclique.Dlg_AssignAdvocate.Dlg_AssignAdvocateListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * A fragment representing a single CongressPerson detail screen. This fragment
 * is either contained in a {@link CongressPersonListActivity} in two-pane mode
 * (on tablets) or a {@link CongressPersonDetailActivity} on handsets.
 */
public class CongressPersonDetailFragment extends Fragment implements  Comparator<String>, View.OnClickListener, Dlg_AssignAdvocateListener {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * The content this fragment is presenting.
	 */
	private DummyItem mItem;
	
	/**
	 * These are set in onCreateView only when an item was found. onClick identifies the tapped
	 * control by comparing the clicked view against these fields by identity.
	 */
	ImageView imgPhoto = null;
	ImageView imgLinkGovTrack = null;
	Button	btnVotingRecord = null;
	ImageView imgLinkWeb = null;
	ImageView imgLinkYouTube = null;
	ImageView imgLinkTwitter = null;
	ListView listCommittees = null;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public CongressPersonDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// getArguments() must be non-null here. Without the ID key, mItem stays null and
		// onCreateView leaves the layout unbound.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			String personId = getArguments().getString(ARG_ITEM_ID);
			
			// The lookup is static and shared with the list fragment. Filling it here lets a
			// detail screen opened before the list has loaded still resolve the ID. If the ID is
			// still absent after filling, mItem is null.
			if (DummyContent.ITEM_MAP.isEmpty()) {
				CongressSessionPeople congressSessionPeople = CongressPerson.getCongressSessionPeople();
				DummyContent.setContent(congressSessionPeople);
			}
			mItem = DummyContent.ITEM_MAP.get(personId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_congressperson_detail2,
				container, false);
		// Show the person's name, photo, links and committees.
		if (mItem != null) {
			((TextView) rootView.findViewById(R.id.congressperson_detail)).setText(mItem.person.sName);
			imgPhoto = (ImageView) rootView.findViewById(R.id.congressperson_detail_image);
			Bitmap bm = mItem.person.getImage();
			if (bm != null)
				imgPhoto.setImageBitmap(bm);
			btnVotingRecord = (Button) rootView.findViewById(R.id.congressperson_detail_votingrecord); 
			imgLinkWeb = (ImageView) rootView.findViewById(R.id.congressperson_detail_link_web);
			imgLinkYouTube = (ImageView) rootView.findViewById(R.id.congressperson_detail_link_youtube);
			imgLinkTwitter = (ImageView) rootView.findViewById(R.id.congressperson_detail_link_twitter);
			imgLinkGovTrack = (ImageView) rootView.findViewById(R.id.congressperson_detail_link_govtrack);
			listCommittees = (ListView) rootView.findViewById(R.id.congressperson_detail_committees);
			
			listCommittees.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			listCommittees.setBackgroundColor(Color.LTGRAY);
			
			// A missing membership vector is replaced by an empty list, so the adapter shows no
			// rows instead of failing.
			Vector<String> committees = mItem.person.vCommitteeMemberships;
			if (committees == null)
				committees = new Vector<String>();

			// The person's own vector is sorted in place, with this fragment as the comparator, so
			// chaired committees come first.
			Collections.sort(committees, this);
			
			CommitteeArrayAdapter adapter = 
					new CommitteeArrayAdapter(getActivity(), R.layout.activity_congressperson_list_item, 
							R.id.txtTitle, committees, mItem);
			listCommittees.setAdapter(adapter);
			btnVotingRecord.setOnClickListener(this);
			imgLinkWeb.setOnClickListener(this);
			imgLinkYouTube.setOnClickListener(this);
			imgLinkTwitter.setOnClickListener(this);
			imgLinkGovTrack.setOnClickListener(this);
		}
		return rootView;
	}

	
	/**
	 * Each row turns a committee short name into the full name from the committee table. It adds a
	 * chair or ranking-member icon when the person holds that role.
	 */
	class CommitteeArrayAdapter extends ArrayAdapter<String> {
		DummyItem mItem = null;
		Hashtable<String, CongressCommittee>	hCommittes = CongressCommittee.getAllCommittees();
		public CommitteeArrayAdapter(Context context, int resource,
				int textViewResourceId, List<String> objects,
				DummyItem mItem) {
			super(context, resource, textViewResourceId, objects);
			this.mItem = mItem;
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			TextView txtCommitteeName = (TextView) view.findViewById(R.id.txtTitle);
			TextView txtCongressPerson = (TextView) view.findViewById(R.id.congressPerson_list_district);
			// The row layout is shared with the person list, so its district text is hidden for
			// committee rows.
			txtCongressPerson.setVisibility(View.GONE);
			
			String committeeShortName = getItem(position);
			// The short name from the membership list is the key into the committee table.
			txtCommitteeName.setText(hCommittes.get(committeeShortName).sName);
			
			// Rows are recycled, so any previous icon is cleared before a new one may be set.
			imgIcon.setImageBitmap(null);
			
			int iconSelection = 0;
			Vector<String> comm = mItem.person.vCommitteeChair;
			if (comm != null) {
				int index = mItem.person.vCommitteeChair.indexOf(committeeShortName);
				if (index != -1) {
					iconSelection = R.drawable.icon_chair;
				}
			}
			// Chair takes precedence: the ranking-member list is checked only when the person does
			// not chair this committee.
			if (iconSelection == 0) {
				comm = mItem.person.vCommitteeRankingMember;
				if (comm != null) {
					int index = mItem.person.vCommitteeRankingMember.indexOf(committeeShortName);
					if (index != -1) {
						iconSelection = R.drawable.icon_rankingmember;
					}
				}
			}
			if (iconSelection != 0) {
				imgIcon.setImageResource(iconSelection);
			}
			
			
			return view;
		}
	}

	/**
	 * Orders committees the person chairs first, then alphabetically.
	 */
	@Override
	public int compare(String lhs, String rhs) {
		// For example, with a chaired set of {"B"}, compare("B", "A") finds only the left side
		// chaired and returns -1, so B sorts before A. When both names are chaired or both are
		// unchaired, the order falls back to String.compareTo. With no chair vector at all, the
		// order is purely alphabetical.
		Vector<String> comm = mItem.person.vCommitteeChair;
		if (comm == null)
			return lhs.compareTo(rhs);
		
		boolean bLeftChair = comm.contains(lhs);
		boolean bRightChair = comm.contains(rhs);
		if (bLeftChair && bRightChair || !bLeftChair && !bRightChair)
			return lhs.compareTo(rhs);
		return bLeftChair? -1: 1;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.congress_person_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = false;
		// The dialog receives this person's ID and this fragment as its listener, and is adjusted
		// for small screens before showing. Every other menu item goes to the default handling.
		if (item.getItemId() == R.id.congressperson_assignadvocate && mItem != null) {
			Dlg_AssignAdvocate dlg = new Dlg_AssignAdvocate(getActivity(), mItem.id, this);
			AppProperties.adjustDlgForSmallScreen(dlg);
			dlg.show();
			
			
			bHandled = true;
		} else
			bHandled = super.onOptionsItemSelected(item);
		return bHandled;
		
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onClick(View v) {
		if (mItem != null) {
			String url = null;
			// The web link uses the URL of the person's first role. If that URL is null, a toast
			// is shown instead.
			if (v == imgLinkWeb) {
				if (mItem.person.vRoles.firstElement() != null)
					url = mItem.person.vRoles.firstElement().sUrl;
				if (url == null) {
					Toast.makeText(getActivity(), "This congressperson does not have a web page.", Toast.LENGTH_SHORT).show();
				}
			}
			// This chain is separate from the web check, so a tap on the web link passes through
			// it with url unchanged. For YouTube and Twitter, the stored ID is appended to the
			// site's base URL, and a toast is shown when the ID is null. GovTrack URLs are built
			// from the lowercased first and last names plus the person ID: first "A", last "B" and
			// ID "7" give .../members/a_b/7. Locale.US keeps the lowercasing independent of the
			// device locale.
			if (v == imgLinkYouTube) {
				if (mItem.person.sYouTubeId != null) {
					url = String.format("http://www.youtube.com/%s", mItem.person.sYouTubeId);
				} else
					Toast.makeText(getActivity(), "This congressperson does not have YouTube account.", Toast.LENGTH_SHORT).show();
			} else if (v == imgLinkTwitter) {
				if (mItem.person.sTwitterId != null) {
					url = String.format("http://www.twitter.com/%s", mItem.person.sTwitterId);
				} else
					Toast.makeText(getActivity(), "This congressperson does not have a Twitter account.", Toast.LENGTH_SHORT).show();
			} else if (v == imgLinkGovTrack) 
				url = String.format("%1$s%2$s/%3$s",
						"https://www.govtrack.us/congress/members/",
						mItem.person.sFirstName.toLowerCase(Locale.US) + "_" + mItem.person.sLastName.toLowerCase(Locale.US),
						mItem.person.sId);
			else if (v == btnVotingRecord) {
				Intent intent = new Intent(getActivity(), CongressPersonRollcallActivity.class);
				intent.putExtra("personId", mItem.id);
				// The roll-call screen receives, as returnMode, whether the host is the list
				// activity (the two-pane case).
				Boolean bListMode = getActivity() instanceof CongressPersonListActivity;
				intent.putExtra("returnMode", bListMode);
				startActivity(intent);
			}
			
			// Any URL chosen above is opened with an ACTION_VIEW intent. The voting-record path,
			// the missing-account cases and a web link without a URL all leave url null, so
			// nothing is opened here.
			if (url != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(intent);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ixdatro.congressclique.Dlg_AssignAdvocate.Dlg_AssignAdvocateListener#onDialogExit(com.ixdatro.congressclique.Dlg_AssignAdvocate, boolean)
	 */
	@Override
	public void onDialogExit(Dlg_AssignAdvocate dialog, boolean bOkProcessed) {
	}
	
}
