/*
 * Parses bill XML files into CongressBill objects, held in one static table keyed by type plus
 * number, and derives names, sort order, progress and chamber vote details from them.
 * getCongressBills lists a directory through AppProperties and feeds each stream to
 * loadCongressBill. That opens a pull parser and passes the root element to readBill, which routes
 * the titles, actions and state children to their handlers and skips the rest. Each handler stops
 * on the end tag of the element it was given, so the caller's loop stays in step.
 * getLatestRollcallVote links votes to the rollcalls loaded by CongressRollCallVote.
 */
package com.ixdatro.congressclique;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CongressBill {

	/**
	 * Taken from the root element's attributes; each stays null when its attribute is absent or
	 * the root is not a bill element.
	 */
	String	sSession = null;
	String  sType = null;
	String  sNumber = null;
	String  sOfficalTitle = null;
	/**
	 * Replaced by parseBillVotes when an actions element is present, otherwise left empty.
	 */
	Vector<BillVote> vVotes = new Vector<BillVote>();
	String  sState = null;
	/**
	 * Zero means not yet computed. getProgressState only stores values from 1 upward, so after the
	 * first call the cached value is returned.
	 */
	int progressState = 0;
	
	final static int FIELD_NAME = 0;
	final static int FIELD_STATE_PROGRESS = 1;
	
	/**
	 * A larger value means further along; the FIELD_STATE_PROGRESS sort relies on this order.
	 * getProgressState only produces COMMITTEE, HOUSE, SENATE, HOUSESENATE and PRESIDENT.
	 */
	static final int	PROGRESS_STATE_UNKNOWN = 0;
	static final int	PROGRESS_STATE_COMMITTEE = 1;
	static final int	PROGRESS_STATE_HOUSE = 2;
	static final int	PROGRESS_STATE_SENATE = 3;
	static final int	PROGRESS_STATE_HOUSESENATE = 4;
	static final int	PROGRESS_STATE_NOMINATION = 5;
	static final int	PROGRESS_STATE_NOMINATION_CONFIRMED = 6;
	static final int	PROGRESS_STATE_PRESIDENT = 7;
	
	/**
	 * Both maps are keyed by the bill's type attribute code; only the display map has an entry for
	 * "pn".
	 */
	static final Hashtable<String, String>	BILL_DISPLAY_TYPE_MAP = new Hashtable<String, String>();
	static final Hashtable<String, String>	BILL_FILE_TYPE_MAP = new Hashtable<String, String>();
	static {
		BILL_DISPLAY_TYPE_MAP.put("hc", "H.Con.Res.");
		BILL_DISPLAY_TYPE_MAP.put("hj", "H.J.Res.");
		BILL_DISPLAY_TYPE_MAP.put("h", "H.R.");
		BILL_DISPLAY_TYPE_MAP.put("hr", "H.Res.");
		BILL_DISPLAY_TYPE_MAP.put("s", "S");
		BILL_DISPLAY_TYPE_MAP.put("sc", "S.Con.Res.");
		BILL_DISPLAY_TYPE_MAP.put("sj", "S.J.Res.");
		BILL_DISPLAY_TYPE_MAP.put("sr", "S.Res.");
		BILL_DISPLAY_TYPE_MAP.put("pn", "Nomination");
		
		BILL_FILE_TYPE_MAP.put("hc", "hconres");
		BILL_FILE_TYPE_MAP.put("hj", "hjres");
		BILL_FILE_TYPE_MAP.put("h", "hr");
		BILL_FILE_TYPE_MAP.put("hr", "hres");
		BILL_FILE_TYPE_MAP.put("s", "s");
		BILL_FILE_TYPE_MAP.put("sc", "sconres");
		BILL_FILE_TYPE_MAP.put("sj", "sjres");
		BILL_FILE_TYPE_MAP.put("sr", "sres");
	}
	
	/**
	 * Only getBillTagName uses this table. Its codes are the map keys above, so "hc" gives
	 * "H.Con.Res." and an unknown code gives " ? ".
	 */
	static String	saTypeName[][] = {
						{"h", "H.R."},
						{"hc", "H.Con.Res."},
						{"hr", "H.Res"},
						{"hj", "H.J.Res."},						
						{"s", "S"},
						{"sc", "S.Con.Res."},
						{"sj", "S.J.Res."},						
						{"sr", "S.Res."},
						};
	
	/**
	 * Shared by both loaders. Each load adds to it, and a bill with an existing key replaces the
	 * earlier entry.
	 */
	private static Hashtable<String, CongressBill> congressBills = new Hashtable<String, CongressBill>();

	/**
	 * Orders bills by the column chosen at construction, using the FIELD_ constants.
	 */
	static class CongressBillComparator implements Comparator<CongressBill>
	{
		int sortColumn = 0;
		
		CongressBillComparator(int theSortColumn)
		{
			sortColumn = theSortColumn;
		}
		
		@Override
		public int compare(CongressBill lhs, CongressBill rhs) {
			int cmpType;
			switch (sortColumn) {
			case FIELD_NAME:
				// Types compare as plain strings, so "h" sorts before "hc" and "hc" before "s".
				cmpType = lhs.sType.compareTo(rhs.sType);
				if (cmpType == 0) {
					// Numbers compare numerically, so 9 sorts before 10; an unparsable or null
					// number counts as 0.
					int lhsNumber = 0, rhsNumber = 0; 
					try {
						lhsNumber = Integer.parseInt(lhs.sNumber);
					} catch(NumberFormatException e) {};
					try {
						rhsNumber = Integer.parseInt(rhs.sNumber);
					} catch(NumberFormatException e) {};
					cmpType = lhsNumber - rhsNumber;
				}
				break;
			case FIELD_STATE_PROGRESS:
				int lhsProgress = lhs.getProgressState();
				int rhsProgress = rhs.getProgressState();
				// Right minus left puts bills further along first: PRESIDENT (7) on the left and
				// HOUSE (2) on the right gives 2 - 7 = -5, so the enacted bill sorts first.
				cmpType = rhsProgress - lhsProgress;
				// Ties in progress are ordered by type and number
				if (cmpType == 0) {
					cmpType = new CongressBillComparator(FIELD_NAME).compare(lhs, rhs);
				}
				break;
			default:
				// Any other column treats all bills as equal.
				cmpType = 0;
			}
			return cmpType;
		}
		
	}
	
	public static Hashtable<String, CongressBill> getCongressBills() {
		return congressBills;
	}
	
	/**
	 * Keys each bill by getBillId, so type "h" and number "1234" give "h1234". A failure on one
	 * file is printed and that file skipped. A listing failure, including a null listing hitting
	 * files.length, ends the whole load. Returns the shared table, not a copy.
	 */
	static Hashtable<String, CongressBill> getCongressBills(String directory) {
		
		try {
			Object files[] = null;
			files = AppProperties.getFilesInDir(directory);
			for (int i = 0; i < files.length; i++) {
				try {
					// Each entry is either a String asset name or a File, as getFilesInDir
					// produced.
					InputStream in = AppProperties.getInputStream(directory, files[i]);
					CongressBill bill = loadCongressBill(in);
					if (bill != null) {
						String key = bill.getBillId();
						congressBills.put(key, bill);
					} else {
						System.out.println("Unable to load bill " + files[i]);
					}
				} catch (Exception e) {
					System.out.println("getCongressBills: " + e.getClass() + " " + e.getMessage());
				}
			}
		} catch (Exception e) {
			System.out.println("getCongressBills: [listing error] " + e.getClass() + " " + e.getMessage());
		}
		return congressBills;
	}
	
	/**
	 * Keys bills by file name up to ".xml", so "h1234.xml" gives "h1234". A name without ".xml"
	 * makes substring throw; the per-file catch reports it.
	 */
	static Hashtable<String, CongressBill> old_getCongressBills(String sDirectory) {
		File fDirectory = new File(sDirectory);
		if (null != fDirectory && fDirectory.isDirectory()) {
			File files[] = (new File(sDirectory)).listFiles();
			for (int i = 0; i < files.length; i++) {
				try {
					FileInputStream in = new FileInputStream(files[i]);
					CongressBill bill = loadCongressBill(in);
					if (bill != null) {
						String key = files[i].getName();
						key = key.substring(0, key.indexOf(".xml"));
						congressBills.put(key, bill);
					}
				} catch (Exception e) {
					System.out.println("getCongressBills: " + e.getClass() + " " + e.getMessage());
				}
			}
		}
		return congressBills;
	}
	
    // We don't use namespaces
    private static final String ns = null;

	/**
	 * Returns null on any failure. The stream is closed either way.
	 */
	private static CongressBill loadCongressBill(InputStream in) {
		CongressBill bill;
		try {
		    // With namespaces off, element names are plain local names. A null encoding lets the
		    // parser detect the encoding from the stream.
		    XmlPullParser parser = Xml.newPullParser();
		    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		    parser.setInput(in, null);
		    // Moves to the root start tag, which readBill requires.
		    parser.nextTag();
	        bill = CongressBill.readBill(parser);			
	        in.close();
		} catch(Exception e) {
			System.out.println("loadCongressBill " + e.getMessage());
			bill = null;
			try { in.close(); } catch (IOException e2) {}
		}
		
		return bill;		
	}

	/**
	 * On a parse error it prints the message and still returns the partly filled bill, so
	 * loadCongressBill returns a non-null bill even when the root is not a bill element.
	 */
	private static CongressBill readBill(XmlPullParser parser) {
		String tagName = null;
		CongressBill bill = new CongressBill();
		try {
	        parser.require(XmlPullParser.START_TAG, ns, "bill");
	        bill.sSession = parser.getAttributeValue(ns, "session");
	        bill.sType = parser.getAttributeValue(ns, "type");
	        bill.sNumber = parser.getAttributeValue(ns, "number");	
	        // Every child handler consumes through its own end tag, so the first END_TAG seen here
	        // is the bill's. The END_DOCUMENT test stops the loop on truncated input.
	        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	            tagName = parser.getName();
	            if (tagName.equals ("titles")) {
	            	String title = parseOfficalTitle(parser);
	            	if (title != null) {
	            		bill.sOfficalTitle = title;
	            	}
	            } else if (tagName.equals ("actions")) {
	            		bill.vVotes = CongressBill.parseBillVotes(parser);
	            } else if (tagName.equals("state")) {
	            	// nextText returns the element's text and leaves the parser on its end tag, as
	            	// the loop expects.
	            	bill.sState = parser.nextText();
	            } else {
	                skip(parser);
	            }
	        }
		}  catch (XmlPullParserException e) {
				System.out.println("readBill " + bill.sType + bill.sNumber + "<"+tagName+"> " + e.getMessage());
		} catch (IOException e) {
			System.out.println("readBill " + bill.sType + bill.sNumber + " " + e.getMessage());		
		}
	    return bill;
	}
	
	/**
	 * Called on the titles start tag. Returns the text of the first title child whose type is
	 * "official", or null, and leaves the parser on the titles end tag.
	 */
	private static String parseOfficalTitle(XmlPullParser parser) {
		String title = null;
		try {
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
				// Once the official title is found, any later children are skipped whole.
				if (null != title) {
					skip(parser);
				} else if (parser.getName().equals("title")) {
					String theType = parser.getAttributeValue(ns, "type");
					if (null != theType) {
					 if (theType.equals("official")) {
						title = parser.nextText();
					 }
					}
				}
				// An unmatched child must be consumed to its end tag; otherwise that tag would end
				// the loop early instead of the titles end tag.
				if (null == title) {
					skip(parser);
				}
			}
		}  catch (XmlPullParserException e) {
			System.out.println("parseOfficalTitle " + e.getMessage());
		} catch (IOException e) {
			System.out.println("parseOfficalTitle " + e.getMessage());		
		}
		return title;
	}
	
	/**
	 * One vote element from a bill's actions. Any attribute missing from the XML leaves its field
	 * null.
	 */
	static class BillVote {
		String sDateTime = null;
		String sWhere = null;
		String sHow = null;
		String sType = null;
		String sRoll = null;
		String sResult = null;
		String sState = null;
		String sDescription = null;
		
		boolean isHouseVote() {return sWhere.equals("h");}
		boolean isSenateVote() {return sWhere.equals("s");}
		
		/**
		 * Builds year + chamber + roll number, so a datetime starting "2013", where "h" and roll
		 * "345" give "2013h345", the key used to look up CongressRollCallVote.getAllRollcalls.
		 * Needs sDateTime to hold at least four characters.
		 */
		String getRollcallId() {
			String rollcallId = null;
			if (sWhere != null && sRoll != null) {
				String sYear = sDateTime.substring(0, 4);
				rollcallId = sYear + sWhere + sRoll;
			}
			return rollcallId;
		}
	}
	/**
	 * Called on the actions start tag. Collects a BillVote for each vote child, skips all other
	 * children and returns at the actions end tag.
	 */
	private static Vector<BillVote> parseBillVotes(XmlPullParser parser) {
		Vector<BillVote> votes = new Vector<BillVote>();
		try {
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
				if (parser.getName().equals("vote")) {
					BillVote vote = new BillVote();
					vote.sDateTime = parser.getAttributeValue(ns, "datetime");
					vote.sHow = parser.getAttributeValue(ns, "how");
					vote.sResult = parser.getAttributeValue(ns, "result");
					vote.sRoll = parser.getAttributeValue(ns, "roll");
					vote.sState = parser.getAttributeValue(ns, "state");
					vote.sType = parser.getAttributeValue(ns, "type");
					vote.sWhere = parser.getAttributeValue(ns, "where");
					// Nested elements other than text are skipped whole, so the next END_TAG seen
					// is the vote's own.
					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							if (parser.getName().equals("text")) {
								vote.sDescription = parser.nextText();
							} else {
								skip(parser);
							}
						}
					}
					votes.add(vote);
				} else {
					skip(parser);
				}
			}
		}  catch (XmlPullParserException e) {
			System.out.println("parseBillVotes " + e.getMessage());
		} catch (IOException e) {
			System.out.println("parseBillVotes " + e.getMessage());
		}
		return votes;
	}
	
	/**
	 * Must start on a start tag and counts depth to stop on its matching end tag. For <a><b/></a>,
	 * depth goes 1, 2, 1, 0, ending on </a>.
	 */
	private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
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
	
	public static String getBillTagName(String type, String number)
	{
		// The number is appended without a space, so ("h", "1234") gives "H.R.1234".
		String sTagName = " ? ";
		if (type == null || number == null) return sTagName;
		for (int i = 0; i < saTypeName.length; i++) {
			if (type.equals(saTypeName[i][0])) {
				sTagName = saTypeName[i][1] + number;
				break;
			}
		}	
		return sTagName;
	}
	
	/**
	 * Same key format getCongressBills uses for the shared table.
	 */
	String getBillId()
	{
		return sType + sNumber;
	}
	
	String getBillTagName()
	{
		return getBillTagName(sType, sNumber);
	}
	
	/**
	 * Adds a space after the display name, so type "h" and number "1234" give "H.R. 1234".
	 */
	String getFancyTagName()
	{
		return BILL_DISPLAY_TYPE_MAP.get(sType) + " " + sNumber;
	}
	
	/**
	 * For type "h" and number "1234" this gives "hr1234".
	 */
	String getFileTagName() {
		return BILL_FILE_TYPE_MAP.get(sType) + sNumber;
	}
	
	BillVote getLatestHouseRollcallVote() {
		return getLatestRollcallVote(true);
	}
	
	BillVote getLatestSenateRollcallVote() {
		return getLatestRollcallVote(false);
	}

	/**
	 * Looks at votes in the chosen chamber that carry a roll number and whose rollcall is in the
	 * loaded table, and picks the one whose rollcall has the latest date. Votes whose rollcall is
	 * not loaded are passed over. With equal dates the earlier-listed vote stays. Returns null
	 * when none qualify.
	 */
	BillVote getLatestRollcallVote(boolean bHouse) {
		BillVote latest = null;
		Hashtable<String, CongressRollCall> allRollcalls = CongressRollCallVote.getAllRollcalls();
		Iterator<BillVote> iter = vVotes.iterator();
		while (iter.hasNext()) {
			BillVote vote = iter.next();
			if (vote.sRoll != null) {
				// && binds tighter than ||, so this means (House and a House vote) or (Senate and
				// a Senate vote).
				if (bHouse && vote.isHouseVote() || !bHouse && vote.isSenateVote()) {
					if (latest == null) {
						String voteRollcallId = vote.getRollcallId();
						if (voteRollcallId != null && allRollcalls.get(voteRollcallId) != null) {
							latest = vote;
						}
					} else {
						String latestRollcallId = latest.getRollcallId();
						String voteRollcallId = vote.getRollcallId();
						if (latestRollcallId != null && voteRollcallId != null) {
							CongressRollCall latestRollcall = allRollcalls.get(latestRollcallId);
							CongressRollCall voteRollcall = allRollcalls.get(voteRollcallId);
							if (latestRollcall != null && voteRollcall != null) {
								Date dLatest = latestRollcall.getDateTime();
								Date dVote = voteRollcall.getDateTime();
								if (dVote.after(dLatest)) {
									latest = vote;
								}
							}
						}
					}
				}
			} 
		}
		return latest;
	}
	
	/**
	 * Reads the chamber from the first character of each vote's where, in either case. Both
	 * chambers give PRESIDENT when the state is exactly "ENACTED:SIGNED", otherwise HOUSESENATE.
	 * One chamber gives that chamber; no votes give COMMITTEE. Votes in h and s with another state
	 * give 4.
	 */
	int getProgressState() {
		boolean bHouseVote=false, bSenateVote=false;
		if (progressState == 0) {
			for (int i = 0; i < vVotes.size(); i++) {
				switch(vVotes.get(i).sWhere.charAt(0)) {
				case 'h':
				case 'H':
					bHouseVote = true;
					break;
				case 's':
				case 'S':
					bSenateVote = true;
					break;
				}
			}
			progressState = PROGRESS_STATE_COMMITTEE;
			if (bHouseVote && bSenateVote) {
				if (sState != null && sState.equals("ENACTED:SIGNED")) {
					progressState = PROGRESS_STATE_PRESIDENT;
				} else
				progressState = PROGRESS_STATE_HOUSESENATE;
			} else if (bHouseVote)
				progressState = PROGRESS_STATE_HOUSE;
			else if (bSenateVote)
				progressState = PROGRESS_STATE_SENATE;
		}
		return progressState;
	}
	
	/**
	 * Uses only the first vote in document order whose where starts with chamber, matched
	 * case-sensitively, and formats it as "<result how>".
	 */
	String getVoteStatus(char chamber) {
		String status;
		for (int i = 0; i < vVotes.size(); i++) {
			BillVote vote = vVotes.get(i);
			if (vote.sWhere.charAt(0) == chamber) {
				status = "<" + vote.sResult + " " + vote.sHow + ">";
				return status;
			}
		}
		return "<no vote>";		
	}
	
	/**
	 * Checks only the first vote in that chamber and is true when its how is exactly "by Unanimous
	 * Consent".
	 */
	boolean hasUnanimousConsent(char chamber) {
		boolean consent = false;
		for (int i = 0; i < vVotes.size(); i++) {
			BillVote vote = vVotes.get(i);
			if (vote.sWhere.charAt(0) == chamber) {
				consent = vote.sHow.equals("by Unanimous Consent");
				break;
			}
		}
		return consent;
	}
	
}
