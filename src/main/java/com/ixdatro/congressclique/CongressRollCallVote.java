/*
 * Loads roll-call XML files into a shared static table and represents one voter's entry within a
 * roll call. getAllRollcalls(String) walks two subdirectories through AppProperties and parses
 * each file via loadCongressRollCall, readRollCall and readCongressRoleCallVote, storing each
 * result under its getRollcallId key. The no-argument overload and getCriticalRollcallVotes only
 * read that same table, so they see nothing until a loader has run. The table is only ever added
 * to, so reloading replaces entries that share a key.
 */
package com.ixdatro.congressclique;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CongressRollCallVote {
	/**
	 * A null namespace matches plain tag and attribute names, since namespace processing is turned
	 * off.
	 */
	private static final String ns = null;
	public static Hashtable<String, CongressRollCall> hAllRollcalls = new Hashtable<String, CongressRollCall>();
	
	/**
	 * Filled from one voter element's attributes; sId is the key under which the owning roll call
	 * stores this object.
	 */
	String
		sId = null,
		sVote = null,
		sValue = null,
		sState = null;
	
	public static Hashtable<String, CongressRollCall> getAllRollcalls() {
		return( hAllRollcalls );
	}
	
	/**
	 * Year2 is read after Year1, so an equal key from Year2 overwrites. A failing file is logged
	 * and skipped, and a listing failure still returns whatever was loaded so far.
	 */
	public static Hashtable<String, CongressRollCall> getAllRollcalls(String sDirectory) {
		try {
			
			String[] aDirectories = {
					sDirectory + "Year1/",
					sDirectory + "Year2/"
			};		
			for (String sDir : aDirectories) {
				Object[] aFileList = AppProperties.getFilesInDir(sDir);
	
				for (int i = 0; i < aFileList.length; i++) {
					try {
						InputStream in = AppProperties.getInputStream(sDir,
								aFileList[i]);
						CongressRollCall rollcall = loadCongressRollCall(in);
						if (rollcall != null) {
							String sKey = rollcall.getRollcallId();
							hAllRollcalls.put(sKey, rollcall);
						}
					} catch (Exception e) {
						System.out.println("getCongressBills: " + e.getClass()
								+ " " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			System.out.println("getCongressBills: [listing error] " + e.getClass() + " " + e.getMessage());
		}
		return (hAllRollcalls);
	}
	
	/**
	 * Keys entries by file name minus ".xml" rather than by getRollcallId; a name without ".xml"
	 * makes indexOf return -1, and the resulting substring exception is caught for that file.
	 */
	public static Hashtable<String, CongressRollCall> old_getAllRollcalls(
			String sDirectory) {
		File fDirectory = new File(sDirectory);
		if (fDirectory != null && fDirectory.isDirectory() == true) {
			File[] files = new File(sDirectory).listFiles();
			for (int i = 0; i < files.length; i++) {
				try {
					FileInputStream in = new FileInputStream(files[i]);
					CongressRollCall rollcall = CongressRollCallVote
							.loadCongressRollCall(in);
					if (rollcall != null) {
						String sKey = files[i].getName();
						sKey = sKey.substring(0, sKey.indexOf(".xml"));
						hAllRollcalls.put(sKey, rollcall);
					}
				} catch (Exception e) {
					System.out.println("getAllRollcalls: " + e.getClass() + " " + e.getMessage());
				}
			}
		}
		return (hAllRollcalls);
	}	
	
	/**
	 * Returns an empty vector until the table has been filled; a roll call with no category throws
	 * NullPointerException.
	 */
	static Vector<CongressRollCall> getCriticalRollcallVotes() {
		Vector<CongressRollCall> vRollcalls = new Vector<CongressRollCall>();
		
		Hashtable<String,CongressRollCall> hAllRollcallVotes = getAllRollcalls();
		 
		Collection<CongressRollCall> rollcalls = hAllRollcallVotes.values();
		for (CongressRollCall rollcall : rollcalls) {
			if ( rollcall.isCriticalRollcall() )
				vRollcalls.add(rollcall);
		}

		return (vRollcalls);
	}	
	
	/**
	 * Errors inside readRollCall are caught there, so a partly read file still yields a roll call.
	 * Null comes only from failures in parser setup, nextTag or runtime exceptions. The stream is
	 * closed on both paths.
	 */
	public static CongressRollCall loadCongressRollCall(InputStream in)  {
		CongressRollCall rollcall = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();
			rollcall = readRollCall(parser);
			in.close();
		} catch (Exception e) {
			System.out.println("loadCongressSession " + e.getMessage());
			rollcall = null;
			try { in.close(); } catch (IOException e2) {}
		}
		return (rollcall);
	}

	/**
	 * Only FIELD_NAME is handled; any other column makes every pair compare equal.
	 */
	static class CongressRollCallComparator implements
			Comparator<CongressRollCall> {
		int sortColumn = 0;

		CongressRollCallComparator(int theSortColumn) {
			sortColumn = theSortColumn;
		}

		@Override
		public int compare(CongressRollCall p1, CongressRollCall p2) {
			int result = 0;
			switch (sortColumn) {
			case FIELD_NAME:
				// Plain string comparison, so "h12" sorts before "h9".
				String p1Name = p1.sType + p1.sNumber;
				String p2Name = p2.sType + p2.sNumber;
				result = p1Name.compareTo(p2Name);
				break;
			}

			return (result);
		}
	}

	/**
	 * Reads a &lt;roll&gt; element: its attributes, the bill, category,
	 * question, result, options and the individual voters.
	 */
	static CongressRollCall readRollCall(XmlPullParser parser) {
		CongressRollCall rollCall = new CongressRollCall();
		try {

			// A root other than roll throws; the catch below then returns an empty roll call.
			parser.require(XmlPullParser.START_TAG, ns, "roll");
			rollCall.sSession = parser.getAttributeValue(ns, "session");
			rollCall.sAye = parser.getAttributeValue(ns, "aye");
			rollCall.sDatetime = parser.getAttributeValue(ns, "datetime");
			rollCall.sNay = parser.getAttributeValue(ns, "nay");
			rollCall.sNv = parser.getAttributeValue(ns, "nv");
			rollCall.sPresent = parser.getAttributeValue(ns, "present");
			rollCall.sRoll = parser.getAttributeValue(ns, "roll");
			rollCall.sSource = parser.getAttributeValue(ns, "source");
			rollCall.sUpdated = parser.getAttributeValue(ns, "updated");
			rollCall.sWhere = parser.getAttributeValue(ns, "where");
			rollCall.sYear = parser.getAttributeValue(ns, "year");

			String tagInner = null;
			// The first END_TAG returned by next() ends the loop. Every child element is consumed
			// by nextText or skip, so that tag is the roll element's own end.
			while (true) {
				if (parser.next() == XmlPullParser.END_TAG)
					break;

				int nEventType = parser.getEventType();
				if (nEventType == XmlPullParser.START_TAG) {
					tagInner = parser.getName();
					// After the voter's attributes are read, skip advances to the voter's end tag,
					// so it is not mistaken for the roll's end.
					if (tagInner.equals("voter")) {
						CongressRollCallVote voter = readCongressRoleCallVote(parser);
						rollCall.put(voter.sId, voter);
						skip(parser);
						continue;
					} else if (tagInner.equals("category")) {
						// nextText leaves the parser on this element's end tag, and the following
						// next() moves past it.
						rollCall.sCategory = parser.nextText();
						continue;
					} else if (tagInner.equals("question")) {
						rollCall.sQuestion = parser.nextText();
						continue;
					} else if (tagInner.equals("result")) {
						rollCall.sResult = parser.nextText();
						continue;
					} else if (tagInner.equals("bill")) {
						rollCall.sType = parser.getAttributeValue(ns, "type");
						rollCall.sNumber = parser.getAttributeValue(ns, "number");
						skip(parser);	// in case contained data..
						continue;
					} else if (tagInner.equals("option")) {
						rollCall.vOptions.add( parser.nextText() );
						continue;
					} else {
						skip(parser);
					}
				}
			}

		} catch (XmlPullParserException e) {
			System.out.println("readSessionPeople " + e.getMessage());
		} catch (IOException e) {
			System.out.println("readSessionPeople " + e.getMessage());
		}
		return (rollCall);
	}
	
	/**
	 * Reads the attributes of a single &lt;voter&gt; element.
	 */
	static CongressRollCallVote readCongressRoleCallVote(XmlPullParser parser) {
		// Attributes that are missing stay null; a null id makes the Hashtable put in readRollCall
		// throw.
		CongressRollCallVote individualVote = new CongressRollCallVote();
		individualVote.sId = parser.getAttributeValue(ns, "id");
		individualVote.sState = parser.getAttributeValue(ns, "state");
		individualVote.sValue = parser.getAttributeValue(ns, "value");
		individualVote.sVote = parser.getAttributeValue(ns, "vote");
		return (individualVote);
	}
	
	
	static final int FIELD_NAME = 0;

	/**
	 * Must start on a START_TAG. Depth counts nesting: for a containing an empty b, depth goes 1,
	 * then 2 at b's start, then 1 at b's end, then 0 at a's end, leaving the parser on a's end
	 * tag.
	 */
	static void skip(XmlPullParser parser) throws XmlPullParserException,
			IOException {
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
}
