/*
 * Shows one interest group's detail: onCreate finds the list item from the ID argument, and
 * onCreateView binds its SIG to a custom list view with a header, a document line and a button,
 * preselecting a bill when a second argument is given. Whether the per-chamber or the combined
 * advocate text is filled depends on which views the inflated layout contains. Menu actions open
 * add, edit and remove dialogs; edit and remove act on the row selected in the list view's
 * filtered items and report back through the two onDialogExit callbacks, which redraw or rebind
 * the list.
 */
package com.ixdatro.congressclique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A fragment representing a single SIG detail screen. This fragment is
 * either contained in a {@link SIGListActivity} in two-pane mode (on
 * tablets) or a {@link SIGDetailActivity} on handsets.
 */
public class SIGDetailFragment extends Fragment 
	implements
		Dlg_EditBillPosition.Dlg_EditBillPositionListener,
		Dlg_RemoveBillPosition.Dlg_RemoveBillPositionListener {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";
	/**
	 * Optional; when present, onCreateView passes it to setBillSelection.
	 */
	public static final String ARG_ITEM_BILL = "item_id_bill";

	/**
	 * The dummy content this fragment is presenting.
	 */
	private SIGListFragment.DummyContent.DummyItem mItem;

	/**
	 * These views stay null until onCreateView maps them, and an advocate view stays null in
	 * layouts that lack it.
	 */
	SIGListHeaderView vSIGHeader = null;
	SIGListView vSIG = null;
	TextView txtDocline = null;
	ImageButton btnBillGovTrack = null;
	TextView txtAdvHouse = null;
	TextView txtAdvSenate = null;
	TextView txtAdvocates = null;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public SIGDetailFragment() {
		// Enables this fragment's menu so onCreateOptionsMenu and onOptionsItemSelected are
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments must be non-null here; mItem stays null if the key is missing or the ID is
		// unknown, and onCreateView then leaves the views unbound.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			// Load the dummy content specified by the fragment
			// arguments.
			mItem = SIGListFragment.DummyContent.ITEM_MAP
					.get(getArguments().getString(ARG_ITEM_ID));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sig_detail5,
				container, false);
		// Map the views before anything else.
		vSIG = (SIGListView)rootView.findViewById(R.id.sig_detail_body);
		vSIGHeader = (SIGListHeaderView)rootView.findViewById(R.id.sig_detail_headers);
		txtDocline = (TextView)rootView.findViewById(R.id.sig_detail_docline);
		btnBillGovTrack = (ImageButton)rootView.findViewById(R.id.sig_detail_docline_govtrack);
		txtAdvHouse = (TextView)rootView.findViewById(R.id.sig_detail_advocate_house);
		txtAdvSenate = (TextView)rootView.findViewById(R.id.sig_detail_advocate_senate);
		txtAdvocates = (TextView)rootView.findViewById(R.id.sig_detail_advocates);
		// Show the dummy content as text in a TextView.
		if (mItem != null) {
			((TextView) rootView.findViewById(R.id.sig_detail)).setText(mItem.content);
			vSIG.setAssociatedViews(this, vSIGHeader, txtDocline, btnBillGovTrack);
			vSIG.setSIG(mItem.sig);
			vSIGHeader.setHostListView(vSIG);
			if (getArguments().containsKey(ARG_ITEM_BILL)) {
				String billId = getArguments().getString(ARG_ITEM_BILL);
				vSIG.setBillSelection(billId);
			}
			// The tablet case is recognised by both per-chamber views existing; otherwise
			// txtAdvocates must exist.
			boolean bOnTablet = txtAdvHouse != null && txtAdvSenate != null;
			if (bOnTablet) setupTabletExtras();
			else setupPhoneExtras();
		}
		return rootView;
	}
	
	/**
	 * Shows each advocate's full name, or "none" for a chamber with no advocate; an advocate ID
	 * must be a key in the session people map.
	 */
	void setupTabletExtras() {
		String sAdvocate = "none";
		if (mItem.sig.sHouseAdvocate != null) {
			CongressPerson person = CongressPerson.getCongressSessionPeople().get(mItem.sig.sHouseAdvocate);
			sAdvocate = person.sFirstName + " " + person.sLastName;
		}
		txtAdvHouse.setText(sAdvocate);
		sAdvocate = "none"; 
		if (mItem.sig.sSenateAdvocate != null) {
			CongressPerson person = CongressPerson.getCongressSessionPeople().get(mItem.sig.sSenateAdvocate);
			sAdvocate = person.sFirstName + " " + person.sLastName;
		}
		txtAdvSenate.setText(sAdvocate);
	}

	/**
	 * Builds last names only, leaving a side empty when it has no advocate: a Senate advocate
	 * named X alone gives "Advocates[/X]", and neither gives "Advocates[/]".
	 */
	void setupPhoneExtras() {
		String sAdvocates = "Advocates[";
		if (mItem.sig.sHouseAdvocate != null) {
			CongressPerson person = CongressPerson.getCongressSessionPeople().get(mItem.sig.sHouseAdvocate);
			sAdvocates = sAdvocates + person.sLastName;
		}
		sAdvocates = sAdvocates + "/";
		if (mItem.sig.sSenateAdvocate != null) {
			CongressPerson person = CongressPerson.getCongressSessionPeople().get(mItem.sig.sSenateAdvocate);
			sAdvocates = sAdvocates + person.sLastName;
		}
		sAdvocates = sAdvocates + "]";
		txtAdvocates.setText(sAdvocates);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sig_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the three items handled here; any other item goes to the superclass.
		boolean bResult = true;
		switch (item.getItemId()) {
			case R.id.sig_detail_addbill:
				// Adding needs no selected row, unlike the edit and remove cases.
				Dlg_AddBillPosition_Stub dlgAdd = new Dlg_AddBillPosition_Stub(getActivity(), null);
				AppProperties.adjustDlgForSmallScreen(dlgAdd);
				dlgAdd.show();
				break;
			case R.id.sig_detail_editpos:
				// A row outside the filtered list means nothing is selected. The row indexes the filtered list as
				// shown, not the SIG's own table.
				if (vSIG.iSelectedRow >= 0 && vSIG.iSelectedRow < vSIG.filteredListItems.size()) {
					// The row indexes filteredListItems, whose entries are cast to SIG_Rollcall.
					SIG.SIG_Rollcall rollcall = (SIG.SIG_Rollcall) vSIG.filteredListItems.get(vSIG.iSelectedRow);
					// This fragment is the listener, so closing the dialog calls the matching
					// onDialogExit below.
					Dlg_EditBillPosition dlgEdit = new Dlg_EditBillPosition(getActivity(), mItem.sig, rollcall, this);
					AppProperties.adjustDlgForSmallScreen(dlgEdit);
					dlgEdit.show();
				}
				else Toast.makeText(getActivity(), "There is no seleted bill.", Toast.LENGTH_LONG).show();
				break;
			case R.id.sig_detail_deletebill:
				if (vSIG.iSelectedRow >= 0 && vSIG.iSelectedRow < vSIG.filteredListItems.size()) {
					SIG.SIG_Rollcall rollcall = (SIG.SIG_Rollcall) vSIG.filteredListItems.get(vSIG.iSelectedRow);
					Dlg_RemoveBillPosition dlgRemove = new Dlg_RemoveBillPosition(getActivity(), mItem.sig, rollcall, this);
					AppProperties.adjustDlgForSmallScreen(dlgRemove);
					dlgRemove.show();
				}
				else Toast.makeText(getActivity(), "There is no seleted bill.", Toast.LENGTH_LONG).show();
				break;
			default:
				bResult = super.onOptionsItemSelected(item);
				break;
		}
		return bResult;
	}
	
	public SIGListFragment.DummyContent.DummyItem getmItem() {
		return mItem;
	}

	@Override
	public void onDialogExit(Dlg_EditBillPosition dialog, boolean bOkProcessed) {
		if (bOkProcessed) {
			// After an edit the list is only redrawn, not rebound; a cancelled dialog changes
			// nothing.
			vSIG.postInvalidate();
		}
	}

	@Override
	public void onDialogExit(Dlg_RemoveBillPosition dialog, boolean bOkProcessed) {
		if (bOkProcessed) {
			// After a removal the same group is bound again with setSIG, so the list is rebuilt
			// from its current roll-call table.
			vSIG.setSIG(mItem.sig);
		}
	}

}
