/*
 * Lists a compliance summary per SIG for one person, sorted, and lets a tap on a row switch the
 * host activity's navigation to that SIG's panel. makeAdapter builds the SigPerson rows from
 * SIG.getSigCompliance for the person id argument and keeps them in listSigCompliance. onItemClick
 * then indexes the same list by row position, so the rows shown and the list must stay in the same
 * order between building the adapter and handling clicks.
 */
package com.ixdatro.congressclique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class RollcallSummaryFragment extends Fragment implements AdapterView.OnItemClickListener {

    static final String ARG_PERSON_ID = "PersonId";
    Hashtable<String,CongressRollCall> hRollcallVotes = null;
    /**
     * makeAdapter refills this list with one entry per SIG on each call.
     */
    ArrayList<SigPerson> listSigCompliance = new ArrayList<SigPerson>();

    public RollcallSummaryFragment() {
        hRollcallVotes = CongressRollCallVote.getAllRollcalls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_congress_person_rollcall_summary, container, false);

        ListView listSummary = (ListView) rootView.findViewById(R.id.congress_person_rollcall_summary);
        ArrayAdapter<SigPerson> adapter = makeAdapter();
        listSummary.setAdapter(adapter);
        listSummary.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Called from onCreateView and requires the ARG_PERSON_ID argument to be set. Clearing the
     * list first keeps repeated calls from duplicating rows.
     */
    ArrayAdapter<SigPerson> makeAdapter() {
        String sPerson = this.getArguments().getString(ARG_PERSON_ID);
        Vector<SIG> sigs = SIG.getAllSIGs();
        listSigCompliance.clear();
        for (int i = 0; i < sigs.size(); i++) {
            SIG sig = sigs.get(i);
            int[] aCompliance = SIG.getSigCompliance(sPerson, sigs.get(i));
            SigPerson sigPerson = new SigPerson(sPerson, sig, aCompliance);
            listSigCompliance.add(sigPerson);
        }

        // A default-constructed SigPerson serves as the Comparator that orders the rows.
        Collections.sort(listSigCompliance, new SigPerson());

        // The adapter is handed listSigCompliance itself, which onItemClick also reads, so row
        // position i in the ListView is element i of the list.
        SigPersonAdapter adapter = new SigPersonAdapter(this.getActivity(), R.layout.fragment_sigperson_summary, R.id.frag_sigperson_signame, listSigCompliance, 0.3f);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof CongressPersonRollcallActivity) {
            CongressPersonRollcallActivity parent = (CongressPersonRollcallActivity) activity;
            // switch the navigation to the panel of the clicked SIG
            SIG sig = listSigCompliance.get(position).sig;
            // Finds the action-bar navigation index whose option text equals the SIG name. If
            // nothing matches, the current selection is left unchanged.
            for (int i = 0; i < parent.aPanelOptions.length; i++) {
                String option = parent.aPanelOptions[i];
                if (option.equals(sig.sName)) {
                    activity.getActionBar().setSelectedNavigationItem(i);
                    break;
                }
            }
        }
    }

}
