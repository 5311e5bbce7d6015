package com.ixdatro.congressclique;

import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Congress Committee is a group of Senate or House members who are specially 
 * assigned to this Committee to review topics in an area of concern. 
 * For example, there is an Agriculture committee, and an Armed Services committee to name a few.
 * <p> 
 * Committees can be parted into Sub-Committees for even greater focus. For example, 
 * the Committee on Veterans Affairs also has a Subcommittee on Health. We do not use this
 * sub-sub-committee information, however we would like to to keep track of its chair.
 * 
 * <p> 
 * A Committee may be tied to its Senate or House of Representatives identification so that it 
 * can be quickly categorized, searched for and may be used in computation.
 *
 */

public class CongressCommittee {
	
	/**
	 * This stays null until loadCongressCommittees has parsed a file.
	 */
	static Hashtable<String, CongressCommittee> allCommittees = null;
	
	static Hashtable<String, CongressCommittee> getAllCommittees() { return allCommittees; }



	// We don't use namespaces
    private static final String ns = null;    

    
    /**
     * Load the CongressCommittee data from a XML file obtained from an InputStream,
     * processes this file, and returns a Hashtable of the Committees of the 
     * Senate and the House of Representatives.
     * 
     * @param stm - InputStream to read the xml data from.
     * @return Hashtable<String, CongressCommittee> of the  
     * 			Senate and the House of Representatives.
     */
    static public Hashtable<String, CongressCommittee> loadCongressCommittees(InputStream stm) {
    	// Null is returned if anything fails, including a committee without a code attribute,
    	// since Hashtable rejects a null key.
    	Hashtable<String, CongressCommittee> committees = null;
        try {
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        // A null encoding lets the parser detect it from the stream.
	        parser.setInput(stm, null);
	        parser.nextTag();
	        allCommittees = CongressCommittee.readCommittees(parser);
	        stm.close();
	        committees = allCommittees;
        }
        catch (Exception e) {
        	System.out.println("loadCongressCommittees " + e.getClass() + e.getMessage());
        	try { stm.close(); } catch (IOException e2) {}
        }
        return committees;
    }


    static Hashtable<String, CongressCommittee> readCommittees(XmlPullParser parser) {
    	Hashtable<String, CongressCommittee> allCommittees = new Hashtable<String, CongressCommittee>();
        try {
			parser.require(XmlPullParser.START_TAG, ns, "committees");
	        // Reading stops at the first end tag at this level, normally the closing committees
	        // tag, or at the end of a file cut short; any element other than committee is skipped whole.
	        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			    if (parser.getEventType() == XmlPullParser.START_TAG) {
			        String name = parser.getName();
			        if (name.equals("committee")) {
			        	CongressCommittee committee = CongressCommittee.readCommittee(parser);
			        	// A repeated code replaces the earlier committee.
			        	allCommittees.put(committee.sCode, committee);
			        } 
			        else {
			            skip(parser);
			        }
			    }
		    }
        }
        catch (XmlPullParserException e) {
        	// On a parse error, the committees read so far are still returned.
        	System.out.println("readCommittees " + e.getClass() + e.getMessage());
        }
        catch (IOException e) {
        	System.out.println("readCommittees " + e.getClass() + e.getMessage());
        }

       return allCommittees;
    }
	    
    static CongressCommittee readCommittee(XmlPullParser parser) {
    	CongressCommittee committee = new CongressCommittee();
    	// Any of these attributes is null when absent.
    	committee.sName = parser.getAttributeValue(ns, "displayname");
    	committee.sCode = parser.getAttributeValue(ns, "code");
    	committee.sType = parser.getAttributeValue(ns, "type");
        
    	
    	try {
    		parser.nextTag(); // could be either member or close committee tag
    		String name = parser.getName();    		
    	    // The loop walks sibling member and subcommittee elements and stops at the first other
    	    // tag, normally the committee end tag.
    	    while ((name != null) && (name.equals("member") || name.equals("subcommittee"))) {
    	    	// After a subcommittee, the parser is left on its end tag, which this branch steps
    	    	// past.
    	    	if (parser.getEventType() != XmlPullParser.START_TAG) {
    	    		// End tag of a member or subcommittee, move on to the next tag.
    	    		parser.nextTag();
    	    		name = parser.getName();
    	    		continue;
    	    	}

    		    if (name.equals("member")) {
        			String sId = parser.getAttributeValue(ns, "id");
        			String sRole = parser.getAttributeValue(ns, "role");    			    
        			// A member without a role is recorded as "member". Role matching ignores case,
        			// and if there are several chairs, the last one wins.
        			if (sRole == null) {
        				sRole = "member";
        			}
        			else {
        				if (sRole.equalsIgnoreCase("chair") || sRole.equalsIgnoreCase("chairman")) {
        					committee.sChair = sId;
        				}
        				if (sRole.equalsIgnoreCase("ranking member")) {
        					committee.sRankingMember = sId;
        				}        				
        			}
        			committee.hMembers.put(sId, sRole); 
        			// The member's end tag is consumed here, so nextTag lands on the following
        			// sibling.
        			skip(parser);
        			parser.nextTag();
        			name = parser.getName(); 
    		    }
    		    else if (name.equals("subcommittee")) {
    		    	// we get the subcommittee chair.
    		    	String sName = parser.getAttributeValue(ns, "displayname");
    		    	// Stays empty when no subcommittee member is a chair.
    		    	String sChair = "";
        			parser.nextTag();
        			name = parser.getName(); 
        			
        			// create parallel array of sub-committee chairs.
        			while ((name != null) && (name.equals("member"))) {
    		            if (name.equals("member")) {
    		                String sId = parser.getAttributeValue(ns, "id");
    		                String sRole = parser.getAttributeValue(ns, "role");    			    
    		                if (sRole != null) {
        				        if (sRole.equalsIgnoreCase("chair") || sRole.equalsIgnoreCase("chairman")) {
        				            sChair = sId;
        				        }
    		                }
        			        skip(parser);
        			        parser.nextTag();
        			        name = parser.getName(); 
    		            }		            	
        			}

        			// Sub-Committee chair
	               	committee.vSubCommitteeChair.add(new Pair<String, String>(sName, sChair));
    		    }
            }     	        
        }
        catch (XmlPullParserException e) {
    		// On failure, the committee is returned with whatever was read so far.
    		System.out.println("readCongressPerson " + e.getMessage());
    	}
    	catch (IOException e) {
    		System.out.println("readCongressPerson " + e.getMessage());
    	}
    
		return committee;
    }


    // Skips tags the parser isn't interested in. Uses depth to handle nested tags. i.e.,
    // if the next tag after a START_TAG isn't a matching END_TAG, it keeps going until it
    // finds the matching END_TAG (as indicated by the value of "depth" being 0).
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must be on a start tag. On return, it sits on the matching end tag, so the
        // caller's next call moves past the element.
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
  
    
    String sType = null;
    String sCode = null;
    String sName = null;
    
    /**
     * In the United States Senate or House of Representatives, A Chairman (sChair) carries 
     * out the responsibility of running the committee including organizing 
     * and scheduling business before the committee. The chairman also 
     * presides over committee meetings and hearings.
     */
    String sChair = null;
    
    
    /**
     * In the United States Senate or House of Representatives, the ranking member (sRankingMember) 
     * of a Congressional committee is the most senior member of the minority party.
     */
    String sRankingMember = null;    
    
    // Committee Members, member id to role.
    Hashtable<String, String> hMembers = new Hashtable<String, String>();
    // SubCommittees and their chairs, subcommittee name to chair id.
    Vector<Pair<String, String>> vSubCommitteeChair = new Vector<Pair<String, String>>();
}
