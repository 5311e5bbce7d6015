/*
 * Reads every file in the roll-call directory named by AppProperties, parses each through
 * CongressRollCallVote.loadCongressRollCall, and returns only the roll calls whose category is
 * "passage" or "passage-suspension".
 */
package com.ixdatro.congressclique;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Vector;

public class RollCallScanner {

	static Vector<CongressRollCall> getCriticalVotes() {
		Vector<CongressRollCall> votes = new Vector<CongressRollCall>();
		String sDir = AppProperties.rollcallsDir();
		File voteDir = new File(sDir);
		File[] voteFiles = voteDir.listFiles();
		for (File voteFile : voteFiles) {
			try {
				InputStream in = new FileInputStream(voteFile);
				CongressRollCall rollcall = CongressRollCallVote.loadCongressRollCall(in);
				// keep only passage votes
				if (rollcall.sCategory != null &&
						(rollcall.sCategory.equals("passage") || rollcall.sCategory.equals("passage-suspension"))) {
					votes.add(rollcall);
				}
			} catch (FileNotFoundException e) {
				System.out.println("getCriticalVotes "+e.getMessage());
				e.printStackTrace();
			}
		}
		System.out.println("getCriticalVotes selected/total = "+votes.size()+"/"+voteFiles.length);
		return votes;
	}

}
