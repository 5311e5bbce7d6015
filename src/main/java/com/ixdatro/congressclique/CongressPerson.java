/*
 * Models one member of congress and loads a whole session of them. loadCongressSession(dir) opens
 * people.xml and committees.xml, parses people into a table keyed by person id, and stores that
 * table in a static field. It then walks every committee and appends committee abbreviations or
 * subcommittee names to the matching people's chair, ranking member, subcommittee chair and
 * membership lists. getPowerIndex joins the first role's type and party with a Chair or
 * RankingMember suffix and maps the result through piLookup to a numeric index. A static
 * initializer fills that lookup table and picks a photo scale from the screen size.
 * CongressPersonComparator sorts people by name, by state and district, or by party.
 */
package com.ixdatro.congressclique;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// An instance of this class represents a single member of congress
public class CongressPerson
{
	// people.xml data
	//    -----------------------------------
	String sTitle = null;
	String sFirstName = null;
	String sMiddleName = null;
	String sLastName = null;
	/**
	 * Key of this person in CongressSessionPeople, the id that committee member, chair and ranking
	 * member entries are matched against, and the base of the photo file name in getImage.
	 */
	String sId = null;
	/**
	 * Kept as text; the comparator parses it as an int and uses 0 when it is not a number.
	 */
	String sDistrict = null;
	String sState = null;
	String sName = null;
	String sBirthday = null;
	String sReligion = null;
	String sGender = null;
	String sThomasId = null;
	String sIcpsrId = null;
	String sTwitterId = null;
	String sYouTubeId = null;
	String sBioGuideId = null;
	String sOsId = null;
	String sPvsId = null;
	//    people.xml->role sub elements 
	//    -----------------------------------
	Vector<Role> vRoles = new Vector<Role>();
	//    committees.xml cross-reference (matched via sId)
	Vector<String> vCommitteeChair = null;            // sCommitteeAbvName (or null)
	Vector<String> vCommitteeRankingMember = null;    // sCommitteeAbvName (or null)
	Vector<String> vSubCommitteeChair = null;         // subcommittee name (or null)
	Vector<String> vCommitteeMemberships = null;      // sCommitteeAbvName (or null)
	
	// -----------------------------------------------------------------

	public CongressPerson()
	{
	}
	
	/**
	 * True only when the title is exactly "Rep."; a null title gives false.
	 */
	public boolean isRepresentative()
	{
		return (sTitle != null && sTitle.equals("Rep.")); 
	}
	
	public boolean isSenator()
	{
		return (sTitle != null && sTitle.equals("Sen.")); 
	}
	
	/**
	 * A non-null title alone decides the answer; roles are checked only when the title is absent.
	 * For example, title "Sen." with an older "rep" role returns false.
	 */
	public boolean isOrWasRepresentative()
	{
		if (sTitle == null)
		{
			// No "Rep." or "Sen." prefix, so check the roles instead.
			for (int i=0;i<vRoles.size();i++)
			{
				// Null roles and roles without a type are passed over rather than failing the
				// scan.
				Role role = vRoles.get(i);
				if (role != null && role.sType != null && role.sType.equals("rep"))
					return true;
			}

			return false;
		}
		
		return sTitle.equals("Rep.");
	}
	
	public boolean isOrWasSenator()
	{
		if (sTitle == null)
		{
			// No "Rep." or "Sen." prefix, so check the roles instead.
			for (int i=0;i<vRoles.size();i++)
			{
				Role role = vRoles.get(i);
				if (role != null && role.sType != null && role.sType.equals("sen"))
					return true;
			}

			return false;
		}
		
		return sTitle.equals("Sen.");
	}
	
	/**
	 * Values returned by getPartyIndex, chosen from the first letter of the first role's party.
	 */
	static final int PARTY_REP = 0;
	static final int PARTY_DEM = 1;
	static final int PARTY_IND = 2;
	static final int PARTY_UKN = 3;
	
	// indices for the "muscles" of congress, as determined by commitee
	// roles
	static final int PI_UNKNOWN = -1;
	/**
	 * House indices run from 0 to 11 and Senate indices from 12 to 23; within each chamber plain
	 * members come first, then subcommittee chairs, ranking members and chairs.
	 */
	static final int PI_HOUSE_REPUBLICAN = 0;
	static final int PI_HOUSE_DEMOCRAT = 1;
	static final int PI_HOUSE_INDEPENDENT = 2;
	static final int PI_HOUSE_DEMOCRAT_SUBCHAIR = 3;
	static final int PI_HOUSE_REPUBLICAN_SUBCHAIR = 4;
	static final int PI_HOUSE_INDEPENTENT_SUBCHAIR = 5;
	static final int PI_HOUSE_DEMOCRAT_RANKINGMEMBER = 6;
	static final int PI_HOUSE_REPUBLICAN_RANKINGMEMBER = 7;
	static final int PI_HOUSE_INDEPENDENT_RANKINGMEMBER = 8;
	static final int PI_HOUSE_DEMOCRAT_CHAIR = 9;
	static final int PI_HOUSE_REPUBLICAN_CHAIR = 10;
	static final int PI_HOUSE_INDEPENDENT_CHAIR = 11;
	static final int PI_SENATE_REPUBLICAN = 12;
	static final int PI_SENATE_DEMOCRAT = 13;
	static final int PI_SENATE_INDEPENDENT = 14;
	static final int PI_SENATE_DEMOCRAT_SUBCHAIR = 15;
	static final int PI_SENATE_REPUBLICAN_SUBCHAIR = 16;
	static final int PI_SENATE_INDEPENDENT_SUBCHAIR = 17;
	static final int PI_SENATE_DEMOCRAT_RANKINGMEMBER = 18;
	static final int PI_SENATE_REPUBLICAN_RANKINGMEMBER = 19;
	static final int PI_SENATE_INDEPENDENT_RANKINGMEMBER = 20;
	static final int PI_SENATE_DEMOCRAT_CHAIR = 21;
	static final int PI_SENATE_REPUBLICAN_CHAIR = 22;
	static final int PI_SENATE_INDEPENDENT_CHAIR = 23;
	
	/**
	 * Both president keys map to this single value, which lies outside the chamber ranges.
	 */
	static final int PI_PREZ = 50;
	
	/**
	 * Keys are a role type, a party and an optional suffix, built in getPowerIndex. For example,
	 * "sen" + "Democrat" + "Chair" gives "senDemocratChair", which maps to 21.
	 */
	static Hashtable<String, Integer> piLookup = new Hashtable<String, Integer>();
	
	/**
	 * Set once by the static initializer and applied to every photo in getImage.
	 */
	static float imageScaleFactor = 1.0f;
	
	static
	{
		piLookup.put("repRepublican", PI_HOUSE_REPUBLICAN);
		piLookup.put("repDemocrat", PI_HOUSE_DEMOCRAT);
		piLookup.put("repIndependent", PI_HOUSE_INDEPENDENT);
		
		piLookup.put("senRepublican", PI_SENATE_REPUBLICAN);
		piLookup.put("senDemocrat", PI_SENATE_DEMOCRAT);
		piLookup.put("senIndependent", PI_SENATE_INDEPENDENT);
		
		piLookup.put("repRepublicanChair", PI_HOUSE_REPUBLICAN_CHAIR);
		piLookup.put("repDemocratChair", PI_HOUSE_DEMOCRAT_CHAIR);
		piLookup.put("repIndependentChair", PI_HOUSE_INDEPENDENT_CHAIR);
		
		piLookup.put("senRepublicanChair", PI_SENATE_REPUBLICAN_CHAIR);
		piLookup.put("senDemocratChair", PI_SENATE_DEMOCRAT_CHAIR);
		piLookup.put("senIndependentChair", PI_SENATE_INDEPENDENT_CHAIR);

		piLookup.put("repRepublicanRankingMember", PI_HOUSE_REPUBLICAN_RANKINGMEMBER);
		piLookup.put("repDemocratRankingMember", PI_HOUSE_DEMOCRAT_RANKINGMEMBER);
		piLookup.put("repIndependentRankingMember", PI_HOUSE_INDEPENDENT_RANKINGMEMBER);

		piLookup.put("senRepublicanRankingMember", PI_SENATE_REPUBLICAN_RANKINGMEMBER);
		piLookup.put("senDemocratRankingMember", PI_SENATE_DEMOCRAT_RANKINGMEMBER);
		piLookup.put("senIndependentRankingMember", PI_SENATE_INDEPENDENT_RANKINGMEMBER);
		
		piLookup.put("prezDemocrat", PI_PREZ);
		piLookup.put("prezRepublican", PI_PREZ);
		
		// Uses the system display metrics, so no Context is needed. A 480x800 screen has a smaller
		// side of 480, which is under 500, so photos are drawn at 0.8 scale.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		if (Math.min(screenWidth,screenHeight) < 500)
			imageScaleFactor = 0.8f;
		
	}
	
	/**
	 * Reads "<sId>-200px.jpg" from the photos directory, decodes it and resizes it by
	 * imageScaleFactor. An IOException is swallowed, so the caller can get null, or an unscaled
	 * bitmap when only close throws.
	 */
	public Bitmap getImage()
	{
		Bitmap photo = null;
		
		try
		{
			String sDir = AppProperties.photosDir();
	        InputStream is = AppProperties.getInputStream(sDir, sId+"-200px.jpg");
	    	
	    	photo = BitmapFactory.decodeStream(is); 
	    	is.close();
	        
			// The int casts truncate, so a 200 px side at 0.8 becomes 160 px; false turns off
			// filtering during the resize.
			photo = Bitmap.createScaledBitmap(photo, 
					(int)(photo.getWidth()*imageScaleFactor), 
					(int)(photo.getHeight()*imageScaleFactor), false);
			
		}
		catch (IOException ioException)
		{
		}

		return photo; 
	}
	
	/**
	 * Only the first role counts. Chair wins over ranking member, while subcommittee chairs and
	 * plain memberships do not affect the result. For example, type "rep", party "Republican" and
	 * a ranking member list give "repRepublicanRankingMember", which maps to 7. Any string not in
	 * piLookup, including one built from a null type or party, gives PI_UNKNOWN.
	 */
	public int getPowerIndex()
	{
		int pi = PI_UNKNOWN;

		if (!vRoles.isEmpty())
		{
			Role role = vRoles.get(0);
			
			String piLookupStr = role.sType+role.sParty;
			
			// A non-null list always holds at least one entry, because the loader creates these
			// lists only just before adding to them.
			if (vCommitteeChair != null)
				piLookupStr += "Chair";
			else
			if (vCommitteeRankingMember != null)
				piLookupStr += "RankingMember";
				
			Integer integerPi = piLookup.get(piLookupStr);
			
			if (integerPi != null)
				pi = integerPi;
		}
		
		return pi;
	}
	
	/**
	 * Filled on the first call and never cleared, so later changes to sState or sDistrict do not
	 * show up.
	 */
	String cacheStateDistrict = null;
			
	/**
	 * State "CA" with district "7" gives "[CA- 7]", and with "12" gives "[CA-12]". The extra space
	 * lines up one-digit and two-digit districts. State alone gives "[CA]", and neither field
	 * gives "[]".
	 */
	public String getStateDistrict()
	{
		if (cacheStateDistrict == null)
		{
			cacheStateDistrict = "[";
			
			if (sState != null)
				cacheStateDistrict += sState;
			
			if (sDistrict != null)
			{
				if (sState != null)
					cacheStateDistrict += "-";
				
				if (sDistrict.length()==1)
					cacheStateDistrict += " ";
				
				cacheStateDistrict += sDistrict;
			}
			
			cacheStateDistrict += "]";
		}
		
		return cacheStateDistrict;
	}
	
	/**
	 * Expects at least one role with a non-empty party. "Democrat" starts with 'D' and gives
	 * PARTY_DEM; any other first letter falls through to PARTY_UKN.
	 */
	public int getPartyIndex()
	{
		if (vRoles.firstElement() != null)
		{
			switch (vRoles.firstElement().sParty.charAt(0))
			{
				case 'R':
					return PARTY_REP;
					
				case 'D':
					return PARTY_DEM;
					
				case 'I':
					return PARTY_IND;
			}
		}
		
		return PARTY_UKN;			
	}
	
	/**
	 * Attributes of one role tag, kept as text exactly as read; each field is null when its
	 * attribute is missing.
	 */
	static class Role
	{
		String sType = null;
		String sState = null;
		String sDistrict = null;
		String sCurrent = null;
		String sParty = null;
		String sStartDate = null;
		String sEndDate = null;
		String sAddress = null;
		String sUrl = null;
	}
	
	// -----------------------------------------------------------------

	
	static class CongressSessionPeople extends Hashtable<String, CongressPerson>
	{
		private static final long serialVersionUID = 1L;
     	/**
     	 * Taken from the session attribute of the root people tag.
     	 */
     	String sSession = null;
    }
    
	/**
	 * Namespace processing is turned off in the parser, so every tag and attribute lookup passes a
	 * null namespace.
	 */
	private static final String ns = null;
    /**
     * Holds the table from the most recent load. It is assigned before committees.xml is read, so
     * it still holds the people when a committee failure then throws.
     */
    private static CongressSessionPeople congPeople = null;
	
	public static CongressSessionPeople getCongressSessionPeople()
    {
    	return congPeople;
    }
		
	/**
	 * Opens both files before parsing anything; an IOException from either, or people that fail
	 * to load, reaches the caller.
	 */
	public static CongressSessionPeople loadCongressSession(String dirPeople) throws IOException
    {
		InputStream inPeople = AppProperties.getInputStream(dirPeople, "people.xml");
		InputStream inCommittees = AppProperties.getInputStream(dirPeople, "committees.xml");
		
		return loadCongressSession(inPeople, inCommittees);
    }
    
	/**
	 * People must be loaded first, because every committee link is resolved by looking up a person
	 * id in congPeople. Ids with no matching person are ignored.
	 */
	private static CongressSessionPeople loadCongressSession(InputStream inPeople, InputStream inCommittees) throws IOException
	{
		System.out.println("CongressPerson.loadCongressSession");

		congPeople = loadCongressSession(inPeople);
		if (congPeople == null)
			throw new IOException("Unable to load people.xml");

		// load committee info from committees.xml
		Hashtable<String, CongressCommittee> committees = CongressCommittee.loadCongressCommittees(inCommittees);
		if (committees == null)
			throw new IOException("Unable to load committees.xml");
		
		// Hashtable enumeration order is unspecified, so the committee lists built below are not
		// in any sorted order.
		Enumeration<String> keys = committees.keys();
		
		while (keys.hasMoreElements())
		{
			String sCommitteeAbvName = keys.nextElement();
			
			CongressCommittee committee = committees.get(sCommitteeAbvName);

			if (committee != null)
			{
				// Add committee member membership links (to committees)
				Enumeration<String> memberships = committee.hMembers.keys();
				
				while (memberships.hasMoreElements())
				{
					String membershipId = memberships.nextElement();
					
					// Member ids are the keys of hMembers; their values are not used here.
					CongressPerson member = congPeople.get(membershipId);
					
					if (member != null)
					{
						if (member.vCommitteeMemberships == null)
							member.vCommitteeMemberships = new Vector<String>();
						
						member.vCommitteeMemberships.add(sCommitteeAbvName);
					}
				}
				
				// add committee chair links (from people)
				String chairId = committee.sChair;
				
				if (chairId != null)  // committees/persons without chairs exist!
				{
					CongressPerson chair = congPeople.get(chairId);
				
					if (chair != null)
					{
						if (chair.vCommitteeChair == null)
							chair.vCommitteeChair = new Vector<String>();
						
						chair.vCommitteeChair.add(sCommitteeAbvName);
					}
				}
				else
				{
					System.out.println("Committee has no chairperson: "+sCommitteeAbvName);
				}
				//
				// add subcommittee chair links (from people)
				//
				for (int i=0;i<committee.vSubCommitteeChair.size();i++)
				{
					// In each pair, first is the subcommittee name that gets stored and second is
					// the chair's person id used for the lookup.
					Pair<String,String> chairPair = committee.vSubCommitteeChair.get(i);

					CongressPerson chair = congPeople.get(chairPair.second);
					
					if (chair != null)
					{
						if (chair.vSubCommitteeChair == null)
							chair.vSubCommitteeChair = new Vector<String>();
						
						chair.vSubCommitteeChair.add(chairPair.first);
					}
				}
					
				// add ranking member links (from people)
				String sRankingMemberId = committee.sRankingMember;
				
				if (sRankingMemberId != null)   // some committees have no ranking member
				{
					CongressPerson rankingMember = congPeople.get(sRankingMemberId);
				
					if (rankingMember != null)
					{
						if (rankingMember.vCommitteeRankingMember == null)
							rankingMember.vCommitteeRankingMember = new Vector<String>();
						
						rankingMember.vCommitteeRankingMember.add(sCommitteeAbvName);
					}
				}
				else
				{
					System.out.println("Committee has no ranking member: "+sCommitteeAbvName);				
				}
				
			}
		}
		
		return congPeople;
	}
    
    /**
     * Returns null if parser setup, reading the root tag, or any exception escaping
     * readSessionPeople fails the load; the stream is closed either way.
     */
    public static CongressSessionPeople loadCongressSession(InputStream in)
    {
    	CongressSessionPeople people = null;
		try
		{
		    XmlPullParser parser = Xml.newPullParser();
		    
		    // Matches the null ns used in every lookup below.
		    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		    parser.setInput(in, null);
		    // Moves to the root start tag; readSessionPeople then requires it to be "people" or
		    // fails the parse.
		    parser.nextTag();
		    people = readSessionPeople(parser);
		    in.close();
		}
		catch (Exception e)
		{
			System.out.println("loadCongressSession "+e.getMessage());
			try { in.close(); } catch (IOException e2) {}
		}
		
		return people;
    }
    

    /**
     * Parse errors are logged, and the people read up to that point are still returned, so a
     * cut-short file yields a partial table rather than null.
     */
    static CongressSessionPeople readSessionPeople(XmlPullParser parser)
    {
    	CongressSessionPeople people = new CongressSessionPeople();
    	
    	try
    	{
	        parser.require(XmlPullParser.START_TAG, ns, "people");
	        people.sSession = parser.getAttributeValue(ns, "session");
	        
	        // Stops at the first END_TAG at this level, the closing people tag, because each
	        // person and each skipped element is consumed up to its own end tag, or at the end of a
	        // file cut short.
	        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT)
	        {
	            if (parser.getEventType() != XmlPullParser.START_TAG)
	                continue;
	            
	            String name = parser.getName();
	            
	            // Looks for the person tag
	            if (name.equals("person"))
	            {
	                CongressPerson person = readCongressPerson(parser);
	                // A repeated id replaces the earlier person. A person with no id makes
	                // Hashtable.put throw NullPointerException, which the catch in
	                // loadCongressSession(InputStream) turns into a null result.
	                people.put(person.sId, person);
	            }
	            else
	            {
	                skip(parser);
	            }
	        }    	
    	}
    	catch (XmlPullParserException e)
    	{
    		System.out.println("readSessionPeople "+e.getMessage());
    	}
    	catch (IOException e)
    	{
    		System.out.println("readSessionPeople "+e.getMessage());
    	}
    	
    	return people;
    }
    
    
    // Parses the contents of a person. Each following role tag is handed off to "parsePersonRole"
    // for processing; other child tags are skipped.
    static CongressPerson readCongressPerson(XmlPullParser parser) 
    {
    	// The attributes must be read now, while the parser is still on the person's start tag.
    	CongressPerson person = new CongressPerson();
    	
    	person.sTitle       = parser.getAttributeValue(ns, "title");
    	person.sFirstName   = parser.getAttributeValue(ns, "firstname");
    	person.sMiddleName  = parser.getAttributeValue(ns, "middlename");
    	person.sLastName    = parser.getAttributeValue(ns, "lastname");
    	person.sId          = parser.getAttributeValue(ns, "id");
    	person.sDistrict    = parser.getAttributeValue(ns, "district");
    	person.sState       = parser.getAttributeValue(ns, "state");
    	person.sName        = parser.getAttributeValue(ns, "name");
    	person.sBirthday    = parser.getAttributeValue(ns, "birthday");
    	person.sReligion    = parser.getAttributeValue(ns, "religion");
    	person.sGender      = parser.getAttributeValue(ns, "gender");
    	person.sThomasId    = parser.getAttributeValue(ns, "thomasid");
    	person.sIcpsrId     = parser.getAttributeValue(ns, "icpsrid");
    	person.sTwitterId   = parser.getAttributeValue(ns, "twitterid");
    	person.sYouTubeId   = parser.getAttributeValue(ns, "youtubeid");
    	person.sBioGuideId  = parser.getAttributeValue(ns, "bioguideid");
    	person.sOsId        = parser.getAttributeValue(ns, "osid");
    	person.sPvsId       = parser.getAttributeValue(ns, "pvsid");
    	
    	try
    	{
	        // The loop reads each role, skips any other child and leaves the parser on the person's
	        // end tag, so the caller's next() resumes after this person.
	        parser.nextTag();
	        String name = parser.getName();
	        // A person with no child tags reaches its end tag on the first nextTag and keeps an
	        // empty vRoles.
	        while (parser.getEventType() == XmlPullParser.START_TAG)
	        {
		        if (name.equals("role"))
		        	person.vRoles.add(parsePersonRole(parser));
		        // parsePersonRole reads attributes only; skip then moves to the child's end tag so
		        // nextTag reaches the following sibling.
		        skip(parser);
		        parser.nextTag();
		        name = parser.getName();
	        }
    	}
    	catch (XmlPullParserException e)
    	{
    		System.out.println("readCongressPerson "+e.getMessage());
    	}
    	catch (IOException e)
    	{
    		System.out.println("readCongressPerson "+e.getMessage());
    	}
    	        
    	return person;
    }
    
    // Reads the attributes of a role tag.
    static Role parsePersonRole(XmlPullParser parser)
    {
    	// Each missing attribute leaves its field null.
    	Role role = new Role();
    	
    	role.sType       = parser.getAttributeValue(ns, "type");
    	role.sState      = parser.getAttributeValue(ns, "state");
    	role.sDistrict   = parser.getAttributeValue(ns, "district");
    	role.sCurrent    = parser.getAttributeValue(ns, "current");
    	role.sParty      = parser.getAttributeValue(ns, "party");
    	role.sStartDate  = parser.getAttributeValue(ns, "startdate");
    	role.sEndDate    = parser.getAttributeValue(ns, "enddate");
    	role.sAddress    = parser.getAttributeValue(ns, "address");
    	role.sUrl        = parser.getAttributeValue(ns, "url");

    	return role;
    }
    

    // Skips tags the parser isn't interested in. Uses depth to handle nested tags. i.e.,
    // if the next tag after a START_TAG isn't a matching END_TAG, it keeps going until it
    // finds the matching END_TAG (as indicated by the value of "depth" being 0).
    
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
        // Callers must be on a start tag. This exception is unchecked, so the catch blocks in
        // readSessionPeople and readCongressPerson do not stop it.
        if (parser.getEventType() != XmlPullParser.START_TAG) 
        {
            throw new IllegalStateException();
        }
        
        // For <a><b/></a> starting at <a>, the depth goes 1, 2 at <b>, 1 at </b> and 0 at </a>,
        // leaving the parser on </a>.
        int depth = 1;
        while (depth != 0) 
        {
            switch (parser.next()) 
            {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }
	
	// --------------------------------------------------------------------------------------------
    // Comparator Class
    
    static final int FIELD_NAME = 0;
    static final int FIELD_DISTRICT = 1;
    static final int FIELD_PARTY = 2;

    /**
     * The sort column can be changed through setSortColumn, so one instance can be reused for each
     * ordering.
     */
    static class CongressPersonComparator implements Comparator<CongressPerson>
	{
		int sortColumn = 0;
		
		CongressPersonComparator(int theSortColumn)
		{
			sortColumn = theSortColumn;
		}
		
		void setSortColumn(int field)
		{
			sortColumn = field;
		}
		
	    @Override
	    public int compare(CongressPerson p1, CongressPerson p2)
	    {
	    	int compare = 0;
	    	
	    	switch (sortColumn)
	    	{
	         case FIELD_NAME:
	    		// The names are joined with no separator, and a missing part becomes "null"; for
	    		// example, "Smith", "Ann" and a null middle name give "SmithAnnnull".
	    		String p1Name = p1.sLastName + p1.sFirstName + p1.sMiddleName;
	    		String p2Name = p2.sLastName + p2.sFirstName + p2.sMiddleName;
	    		compare = p1Name.compareTo(p2Name);
	    		break;
	         case FIELD_DISTRICT:
	        	 
	        	// People without a state sort after all people with one.
	        	if (p1.sState == null && p2.sState == null)
	        	{
	        		compare = 0;
	        	}
	        	else
	        	if (p1.sState == null)
	        	{
	        		compare = 1;
	        	}
	        	else
	        	if (p2.sState == null)
	        	{
	        		compare = -1;
	        	}
	        	else
	        	{
		    		compare = p1.sState.compareTo(p2.sState);
		    		
		    		if (compare == 0)
		    		{
		    			// Within the same state, senators come before representatives. This needs
		    			// both people to have a first role with a non-null type.
		    			boolean bP1Sen = p1.vRoles.firstElement().sType.equals("sen");
		    			boolean bP2Sen = p2.vRoles.firstElement().sType.equals("sen");
		    			
		    			if (bP1Sen && bP2Sen)
		    			{
		    				// senators of the same state are ordered by name
		    				System.out.println("senators tie");
		    				compare = (p1.sLastName + p1.sFirstName + p1.sMiddleName)
		    						.compareTo(p2.sLastName + p2.sFirstName + p2.sMiddleName);
		    			}
		    			else
		    			if (bP1Sen)
		    			{
		    				compare = -1;
		    			}
		    			else
		    			if (bP2Sen)
		    			{
	    					compare = 1;
		    			}
		    			else
		    			{
				    		// Integer.parseInt throws NumberFormatException for null and for text
				    		// that is not a number, so such districts compare as 0.
				    		int p1District = 0;
				    		int p2District = 0;
				    		
				    		try
				    		{
				    			p1District = Integer.parseInt(p1.sDistrict);
				    		}
				    		catch (NumberFormatException e)
				    		{
				    		}
				    		    		
				    		try
				    		{
				    			p2District = Integer.parseInt(p2.sDistrict);
				    		}
				    		catch (NumberFormatException e)
				    		{
				    		}
				    		
					    	compare = p1District - p2District;
		    			}
		    		}	        	
	        	}
			    	
	    		break;
	         case FIELD_PARTY:
	        	 
		    	 // When either first role is null the order stays 0. Party names compare as text,
		    	 // so "Democrat" sorts before "Independent", which sorts before "Republican".
		    	 if (p1.vRoles.firstElement() != null && p2.vRoles.firstElement() != null)
		    	 {
			    	 String p1Party = p1.vRoles.firstElement().sParty;
			    	 String p2Party = p2.vRoles.firstElement().sParty;

			    	 compare = p1Party.compareTo(p2Party);
		    	 }
	        	 
	        	 break;
	         }
	    	
	         return compare;
	    }
	}

}
