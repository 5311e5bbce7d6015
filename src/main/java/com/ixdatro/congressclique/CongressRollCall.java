/*
 * Holds one roll-call vote: the attributes and child texts read from a roll element, plus this
 * table, which maps each voter id to that voter's recorded vote. Helpers classify the roll call by
 * chamber and category, build its bill and roll-call ids, and format its date. getFancyName reads
 * CongressBill's shared table, so bills are expected to be loaded first.
 */
package com.ixdatro.congressclique;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Keys are voter ids from voter elements; a repeated id replaces the earlier entry.
 */
class CongressRollCall extends Hashtable<String, CongressRollCallVote> {
	private static final long serialVersionUID = 1L;
	static final String
		CAT_PASSAGE = "passage",
		CAT_NOMINATION = "nomination";
	
	static String INPUT_FORMAT_DATETIME = "yyyy-MM-dd'T'HH:mm";
	/**
	 * Categories that isCriticalRollcall treats as critical; the values match CAT_PASSAGE and
	 * CAT_NOMINATION.
	 */
	static String[] criticalCategories = { "passage", "nomination" };
	
	static final String	
		OUTPUT_FORMAT_DATE = "MMM d, yyyy";	
	
	String sWhere = null,
			sSession = null,
			sQuestion = null,
			sYear = null,
			sRoll = null,
			sSource = null,
			sDatetime = null,
			sUpdated = null,
			sAye = null, sNay = null, sNv = null, sPresent = null,
			sCategory = null,
			sResult = null,
			sType = null,
			sNumber = null;
	
	List<String> vOptions = new Vector<String>();
	
	/**
	 * SimpleDateFormat keeps mutable state, so each roll call owns its own pair.
	 */
	DateFormat 
		outputDateFormat = new SimpleDateFormat(OUTPUT_FORMAT_DATE, Locale.US),
	    inputDateTimeFormat = new SimpleDateFormat(INPUT_FORMAT_DATETIME, Locale.US);

	/**
	 * Requires sWhere to be set; a null value throws NullPointerException here and in the other
	 * chamber and category checks.
	 */
	public boolean isHouseVote() {
		return sWhere.equals("house");
	}

	public boolean isSenateVote() {
		return sWhere.equals("senate");
	}
	
	public boolean isNomination() { 
		return sCategory.equals("nomination"); 
	}
	
	boolean isCriticalRollcall() {
		boolean bCritical = false;
		for (int i = 0; i < criticalCategories.length; i++) {
			if (sCategory.equals(criticalCategories[i])) {
				bCritical = true;
				break;
			}
		}

		return bCritical;
	}
	
	
	public String getBillId() {
		return ( sType + sNumber );
	}

	/**
	 * The chamber's first letter joins year and roll number, e.g. year "2013", where "house", roll
	 * "45" gives "2013h45"; this is the key CongressRollCallVote.getAllRollcalls stores.
	 */
	public String getRollcallId() {
		return ( sYear + sWhere.charAt(0) + sRoll );
	}
	
	/**
	 * For "2013-01-03T12:15" this gives "Jan 3, 2013"; if parsing fails, the raw datetime string
	 * is returned.
	 */
	public String getFormattedDate() {
		Date date = getDateTime();
		return ( date==null ? sDatetime: outputDateFormat.format(date) );
	}

	/**
	 * Returns null after logging when the text does not match the input pattern.
	 */
	public Date getDateTime() {
		Date date = null;
		try {
			date = inputDateTimeFormat.parse(sDatetime);
		}
		catch (ParseException e) {
			System.out.println("Rollcall:getDateTime: " + e.getClass() + " " + sDatetime);
			e.printStackTrace();
		}
		return( date );
	}

	/**
	 * Nominations are always named "Confirmation"; other roll calls require their bill id to be
	 * present in CongressBill's table.
	 */
	public String getFancyName() {
		String sName = null;
		if (isNomination())
			sName = "Confirmation";
		else {
			Hashtable<String,CongressBill> bills = CongressBill.getCongressBills();
			String sBill = getBillId(); 
			CongressBill bill = bills.get(sBill);
			sName = bill.getFancyTagName();
		}
		return( sName );
	}
}
