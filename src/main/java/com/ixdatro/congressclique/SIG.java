/*
 * Holds interest-group definitions (a name, an optional short name, description and House and
 * Senate advocates, plus a table of roll calls with the vote the group prefers on each) and keeps
 * the full list in one static Vector that every static method shares. An XML stream is read
 * through an Android pull parser: readSigDefs walks the root, parseSIG reads each group,
 * parseSigBill reads each bill and skip passes over unknown elements. Adding, removing or fully
 * loading rewrites the whole list as XML into the configured directory, unless that directory is
 * the asset marker. findSIG, addSIG, removeSIG and the writer dereference allSIGs, so a load must
 * have assigned it first.
 */
package com.ixdatro.congressclique;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SIG implements Comparable<SIG> {
	
	/**
	 * One group's stance on one roll call, stored in the owning SIG's hRollcalls under its sRoll.
	 */
	static class SIG_Rollcall {
		/**
		 * Reads the fifth character of sRoll, so sRoll needs at least five characters; for
		 * "2013h45" it returns 'h'.
		 */
		char getVoteChamber() {return sRoll.charAt(4);}
		char getBillChamber() {return sBill.charAt(0);}
		String sRoll;		// Roll call number: first 4 char is year; 5th char is the chamber
		String sPosition;	// Preferred vote
		String sBill;		// Bill number in question
		String sComment = null;
		/**
		 * Set to 1 by parseSigBill when the attribute is absent or not an integer;
		 * getSigCompliance ignores it.
		 */
		int iBillWeight;	// Bill "Weight"
	}
	
	String sName;
	String sShortName;
	String sDescription = null;
	String sHouseAdvocate = null;
	String sSenateAdvocate = null;
	
	// Roll call identifier is the key to SIG_Rollcall struct that contains the SIG definition for that rollcall.
	Hashtable<String, SIG_Rollcall> hRollcalls = new Hashtable<String, SIG_Rollcall>();
	
	/**
	 * Returns the name alone, which is null when the SIG element had no name attribute.
	 */
	@Override
	public String toString() {
		return sName;
	}

	// Work with Special Interest Groups (SIG)
	
	static final String sSigFileName = "SIGs.xml";
	/**
	 * Null until a load assigns it; a load whose read stops early still assigns the partial list,
	 * even though the loader then returns null.
	 */
	static private Vector<SIG> allSIGs = null;
	/**
	 * Returns the cached list without loading anything; null before the first load.
	 */
	static Vector<SIG> getAllSIGs() {return allSIGs;}
	/**
	 * Each call re-parses the stream and replaces allSIGs; returns null on failure.
	 */
	static Vector<SIG> getAllSIGs(String pathSIGs) throws IOException {
		InputStream inSIGs = AppProperties.getInputStream(pathSIGs, sSigFileName);
		return loadSpecialInterestGroupDefinitions(inSIGs);
	}
	/**
	 * Duplicate names are not checked; the whole file is rewritten after each add.
	 */
	static void addSIG(SIG sig) {
		allSIGs.add(sig);
		saveSig();
	}
	/**
	 * Linear, case-sensitive search in which the first match wins; returns null if nothing
	 * matches, and name must be non-null because equals is called on it.
	 */
	static SIG findSIG(String name) {
		SIG sig = null;
		for (int i = 0; i < SIG.allSIGs.size(); ++i) {
			if (name.equals(SIG.allSIGs.get(i).sName)) {
				sig = SIG.allSIGs.get(i);
				break;
			}
		}
		return sig;
	}
	/**
	 * SIG does not override equals, so Vector.remove drops this exact instance, not another group
	 * with the same name.
	 */
	static void removeSIG(SIG sig) {
		allSIGs.remove(sig);
		saveSig();
	}
	/**
	 * Returns {matches, counted}; if a group lists three roll calls and the person voted on two of
	 * them in a chamber they sat in, matching one, the result is {1, 2}. sPerson must be a key in
	 * the session people map.
	 */
	static int[] getSigCompliance(String sPerson, SIG sig) {
		int[] aCompliance = {0,0};
		Hashtable<String, CongressRollCall> hRollcallVotes = CongressRollCallVote.getAllRollcalls();
		CongressPerson person = CongressPerson.getCongressSessionPeople().get(sPerson);
		boolean bPersonHouse = person.isOrWasRepresentative();
		boolean bPersonSenator = person.isOrWasSenator();
		Enumeration<String> enumr = sig.hRollcalls.keys();
		while (enumr.hasMoreElements()) {
			String sigRollcallKey = enumr.nextElement();
			SIG.SIG_Rollcall sigRollcall = sig.hRollcalls.get(sigRollcallKey);
			CongressRollCall rollcall = hRollcallVotes.get(sigRollcall.sRoll);
			// A roll call that is not loaded isn't counted.
			// If this person was not doing business in the house and the roll call was a house votes; don't count it.
			if (rollcall != null && ((bPersonHouse && rollcall.isHouseVote()) || (bPersonSenator && rollcall.isSenateVote()))) {
				CongressRollCallVote vote = rollcall.get(sPerson);
				// If this person did not vote on this, don't count it.
				if (vote != null) {
					// Index 1 is the denominator, raised only when a recorded vote exists.
					aCompliance[1]++;
					String preferredVote = sigRollcall.sPosition;
					// Exact, case-sensitive comparison of the recorded value with the preferred
					// position.
					if (vote.sValue.equals(preferredVote)) aCompliance[0]++;
				}
			}
		}
		return aCompliance;
	}
	
	static void saveSig() {
		// Don't update the default asset file.
		String dirSig = AppProperties.sigDir();
		if (dirSig.startsWith("<ASSETS>")) return;
		// The directory and file name are joined with no separator added, so sigDir must end with
		// one.
		String localSigFileSpec = dirSig + sSigFileName;
		try {
			File file = new File(localSigFileSpec);
			// Opening the stream truncates any existing file before the new list is written.
			FileOutputStream output = new FileOutputStream(file);
			saveSig(output);
			output.flush();
			output.close();
		}
		catch (IOException e) {
			// Failures are only logged, so callers such as addSIG cannot tell whether the file was
			// written.
			System.out.println("saveSig " + e.getClass() + e.getMessage());
			e.printStackTrace();
		}
	}

	// Escape text for use in XML attribute values and element content.
	private static String escapeXml(String s) {
		if (s == null) return null;
		// "&" must be replaced first. Otherwise the "&" in "&lt;" would be escaped again, giving
		// "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Writes groups in Vector order and bills in Hashtable order, which is unspecified. It emits
	 * optional attributes only when non-null and uses the same element and attribute names the
	 * parser reads, so the output can be loaded again.
	 */
	private static void saveSig(OutputStream output) {
		PrintStream printer = new PrintStream(output);
		printer.println(TAG_SIG_START);
		Enumeration<SIG> enumr = allSIGs.elements();
		while (enumr.hasMoreElements()) {
			SIG sig = enumr.nextElement();
			printer.print("  <SIG name=\"" + escapeXml(sig.sName) + "\"" + (sig.sShortName != null ? " short=\"" + escapeXml(sig.sShortName) + "\"" : ""));
			if (sig.sHouseAdvocate != null) printer.print(" houseadvocate=\"" + escapeXml(sig.sHouseAdvocate) + "\"");
			if (sig.sSenateAdvocate != null) printer.print(" senateadvocate=\"" + escapeXml(sig.sSenateAdvocate) + "\"");
			printer.println(">");
			if (sig.sDescription != null) {
				printer.println("    " + "<description>" + escapeXml(sig.sDescription) + "</description>" );
			}
			Enumeration<SIG.SIG_Rollcall> enumr2 = sig.hRollcalls.elements();
			while (enumr2.hasMoreElements()) {
				SIG.SIG_Rollcall bill = enumr2.nextElement();
				// nextText returns "" for an empty bill element, so after a reload sComment is
				// usually non-null and the open-and-close form is written.
				if (bill.sComment == null) {
					printer.println("    " + "<bill id=\"" + escapeXml(bill.sBill) +  "\" roll=\"" + escapeXml(bill.sRoll) + 
							"\" position=\"" + escapeXml(bill.sPosition) + "\" weight=\"" + bill.iBillWeight + "\"/>");
				}
				else {
					printer.print("    " + "<bill id=\"" + escapeXml(bill.sBill) +  "\" roll=\"" + escapeXml(bill.sRoll) + 
							"\" position=\"" + escapeXml(bill.sPosition) + "\" weight=\"" + bill.iBillWeight + "\">");
					printer.print(escapeXml(bill.sComment));
					printer.println("</bill>");
				}
			}
			printer.println("  " + "</SIG>");
		}
		printer.println(TAG_SIG_END);
	}
	
	/**
	 * Loads the list and then saves it straight back, unless a parse error cut it short. allSIGs
	 * must be assigned first because saveSig writes from it. Returns null on any exception.
	 */
	private static Vector<SIG> loadSpecialInterestGroupDefinitions(InputStream in) {
		Vector<SIG> vSigs = null;
		try {
		    XmlPullParser parser = Xml.newPullParser();
		    // With namespaces off, elements and attributes are matched by their plain names, and
		    // ns is null.
		    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		    parser.setInput(in, null);
		    // Moves to the root start tag, which readSigDefs requires.
		    parser.nextTag();
		    // readSigDefs catches its own errors and returns what it has read so far, so this
		    // assignment happens even for a bad file.
		    allSIGs = readSigDefs(parser);
		    in.close();
		    // Only a list read up to the closing SIGs tag is saved back over the file.
		    if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == 1 && "SIGs".equals(parser.getName())) saveSig();
		    vSigs = allSIGs;
		}
		catch (Exception e) {
			System.out.println("loadCongressBill " + e.getMessage());
			// The stream may already be closed here; a second failure is ignored.
			try { in.close(); } catch (IOException e2) {}
		}
		return vSigs;
	}
	
	/**
	 * Null here matches an attribute by name alone, since namespace processing is off.
	 */
	private static final String ns = null;
	
	/**
	 * The loop ends at the root end tag because parseSIG and skip each consume their element
	 * through its own end tag; otherwise an inner end tag would stop it early.
	 */
	static Vector<SIG> readSigDefs(XmlPullParser parser) {
		Vector<SIG> defs = new Vector<SIG>();
		try {
			parser.require(XmlPullParser.START_TAG, ns, "SIGs");
			// The END_DOCUMENT test stops the loop on input that ends before the closing tag.
			while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				
				if (name.equals("SIG")) {
					SIG sig = parseSIG(parser);
					if (sig != null) {
						defs.add(sig);
					}
				}
				else {
					skip(parser);
				}
			}  
		}
		catch (Exception e) {
			System.out.println("readSigDefs " + e.getClass() + e.getMessage());
		}
		return defs;
	}
	
	/**
	 * Must be called with the parser on a SIG start tag, because the attributes are read there.
	 * The SIG is returned even when an exception stops the child loop partway.
	 */
	static SIG parseSIG(XmlPullParser parser) {
		SIG sig = new SIG();
		sig.sName = parser.getAttributeValue(ns, "name");
		sig.sShortName = parser.getAttributeValue(ns, "short");
		sig.sHouseAdvocate = parser.getAttributeValue(ns, "houseadvocate");
		sig.sSenateAdvocate = parser.getAttributeValue(ns, "senateadvocate");
		try {
			while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
			        continue;
			    }
			    String name = parser.getName();
			    if (name.equals("bill")) {
			    	SIG_Rollcall issue = parseSigBill(parser);
			    	if (issue != null) {
			    		// A second bill with the same roll replaces the first, because the table
			    		// is keyed by sRoll.
			    		sig.hRollcalls.put(issue.sRoll, issue);
			    	}
			    	else skip(parser);
			    }
			    else if (name.equals("description")) {
			    	// nextText leaves the parser on the description end tag, so the next loop step
			    	// continues after it.
			    	sig.sDescription = parser.nextText();
			    }
			    else {
			    	skip(parser);
			    }
			}
		}
		catch (Exception e) {
			System.out.println("readSigDefs " + e.getClass() + e.getMessage());
		}
		return sig;
	}
	
	static SIG_Rollcall parseSigBill(XmlPullParser parser) {
		SIG_Rollcall bill = new SIG_Rollcall();
		bill.sBill = parser.getAttributeValue(ns, "id");
		bill.sPosition = parser.getAttributeValue(ns, "position");
		bill.sRoll = parser.getAttributeValue(ns, "roll");
		bill.iBillWeight = 1;
		try {
			String sWeight = parser.getAttributeValue(ns, "weight");
			// Integer.parseInt(null) throws NumberFormatException, so a missing weight keeps 1;
			// "3" gives 3 and "x" gives 1.
			bill.iBillWeight = Integer.parseInt(sWeight);
		}
		catch (Exception e) {
		}
		try {
			// Reads the element's text and moves to its end tag.
			bill.sComment = parser.nextText();
		}
		catch (Exception e) {
			System.out.println("parseSigBill " + e.getClass() + e.getMessage());
		}
		// A roll such as "123" becomes "2013123", while "2014h5" is unchanged; this runs before
		// parseSIG uses sRoll as the table key.
		if (!bill.sRoll.startsWith("20")) bill.sRoll = "2013" + bill.sRoll;
		return bill;
	}
	
	/**
	 * Must start on a start tag and returns on its matching end tag; for <a><b/></a> the depth
	 * goes 1, 2, 1, 0.
	 */
	static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}

	@Override
	public int compareTo(SIG another) {
		// Case-sensitive String order; throws if either name is null.
		return sName.compareTo(another.sName);
	}

	/**
	 * Only the element name is checked by readSigDefs; the session attribute is written but not
	 * read.
	 */
	static final String TAG_SIG_START = "<SIGs session=\"113\">";
	static final String TAG_SIG_END = "</SIGs>";
}
