/*
 * Shows one person's roll-call votes filtered by a single SIG, which is named by a fragment
 * argument. The constructor loads all roll calls up front. onCreateView inflates the layout and
 * wires the vote list to its header, document line and GovTrack button. It then looks up the SIG
 * by name and hands the vote view the person id from the hosting activity, the roll calls and that
 * SIG.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

public class RollcallSigFragment extends Fragment {
    /**
     * The fragment argument holding the name of the SIG to filter by.
     */
    public static final String ARG_FILTER_NAME = "filter_name";

    /**
     * Filled once in the constructor from CongressRollCallVote.getAllRollcalls and later passed
     * unchanged to the vote view.
     */
    Hashtable<String,CongressRollCall> hRollcallVotes = null;
    CongressRollcallVoteView viewVotes = null;
    CongressRollcallVoteHeaderView viewVoteHeader = null;
    TextView txtDocline = null;
    ImageButton btnGovTrack = null;

    public RollcallSigFragment() {
            hRollcallVotes = CongressRollCallVote.getAllRollcalls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_congress_person_rollcall_dummy, container, false);

        viewVotes = (CongressRollcallVoteView) rootView.findViewById(R.id.congressRollcallVoteView);
        viewVoteHeader = (CongressRollcallVoteHeaderView) rootView.findViewById(R.id.congressRollcallVoteHeaderView);
        txtDocline = (TextView) rootView.findViewById(R.id.congress_person_rollcall_docline);
        btnGovTrack = (ImageButton) rootView.findViewById(R.id.congress_person_rollcall_docline_govtrack);
        viewVotes.setAssociatedViews(this, viewVoteHeader, txtDocline, btnGovTrack);
        viewVoteHeader.setHostListView(viewVotes);

        Activity activity = this.getActivity();
        // setRollcallVotes is called only when the host is a CongressPersonRollcallActivity,
        // because the person id is read from that activity; with any other host the inflated view
        // is returned without votes being set.
        if (activity instanceof CongressPersonRollcallActivity) {
            CongressPersonRollcallActivity myActivity = (CongressPersonRollcallActivity)activity;
            SIG sig = null;

            Vector<SIG> sigs = SIG.getAllSIGs();
            String filterName = this.getArguments().getString(ARG_FILTER_NAME);
            // This is a linear search by exact name. If no SIG matches, sig stays null and is
            // passed on to setRollcallVotes as null.
            for (int i = 0; i < sigs.size(); i++) {
                if (filterName.equals(sigs.get(i).sName)) {
                    sig = sigs.get(i);
                    break;
                }
            }
            viewVotes.setRollcallVotes(myActivity.sPersonId, hRollcallVotes, sig);
            return rootView;
        }
        return rootView;
    }

}
