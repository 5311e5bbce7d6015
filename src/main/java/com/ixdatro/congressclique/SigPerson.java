/*
 * Pairs a person id with a SIG and a two-count compliance array, where index 0 over index 1 gives
 * the ratio and a zero in index 1 means no votes. As a Comparator it sorts entries with votes
 * ahead of those without, higher ratios first, with SIG names breaking ties.
 */
package com.ixdatro.congressclique;

import java.util.Comparator;

class SigPerson implements Comparator<SigPerson>
{
   String 		sPerson = null ;
   SIG    		sig     = null ;
   CongressPerson person = null;
   int[]      aCompliance = null ;
   boolean    bShowSig = true ;
   
    SigPerson()
    {
        
    }
    
    SigPerson( String thePerson, SIG theSig, int[] anCompliance )
    {
       sPerson = thePerson ;
       sig     = theSig ;
       aCompliance = anCompliance ;
    }
      
    @Override
    public String toString() 
    {
        // The label is the SIG's name or the person id, chosen by bShowSig.
        return bShowSig ? sig.sName : sPerson ;
    }

	@Override
	public int compare(SigPerson lhs, SigPerson rhs) 
	{
		int iRtn = 1 ;
		if ((lhs.aCompliance[1] == 0) && (rhs.aCompliance[1] == 0))
		{
		    iRtn = lhs.sig.sName.compareTo(rhs.sig.sName) ;
		}
		else if (lhs.aCompliance[1] != 0)
		{
			if (rhs.aCompliance[1] == 0)
			{
				// An entry with votes sorts before one without, and the reverse case falls to the
				// default 1.
				iRtn = -1 ;
			}
			else // both lhs and rhs have votes
			{
				float lhsRatio =  (1.f * lhs.aCompliance[0]) / lhs.aCompliance[1] ;
				float rhsRatio =  (1.f * rhs.aCompliance[0]) / rhs.aCompliance[1] ;
				
				if (rhsRatio == lhsRatio)
				{
				    iRtn = lhs.sig.sName.compareTo(rhs.sig.sName) ;
				}
				else if (lhsRatio < rhsRatio)
				{
					// A lower ratio sorts later: 3 of 4 (0.75) comes before 1 of 2 (0.5).
					iRtn = 1 ;
				}
				else
				{
					iRtn = -1 ;
				}
			}
		}
		
		return iRtn ;
	}
}
