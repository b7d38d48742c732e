/*
 * Maps numeric product codes to product constants and display names. byValue searches every
 * constant in turn and falls back to HD_MIC when none matches, and toString calls byValue to
 * choose its label.
 */
package com.velnevo.Products;

public enum ProductCode 
{
	FLX_MIC  (0),
    HD_MIC   (1),
    HD_SINGLE(50),
    HD_DUAL  (51),
    HD_VENUE (52),
    UNKNOWN  (127);
    
    private final int value;

    ProductCode(int value)
    {
        this.value = value;
    }
    
    public String toString()
    {
    	switch(byValue(value))
    	{
	    	case FLX_MIC  : return "Flx";
	    	case HD_MIC   : return "HD";
	    	case HD_SINGLE: return "Single Channel";
	    	case HD_DUAL  : return "Dual Channel";
	    	case HD_VENUE : return "Venue";
	    	default: return "Unknown Product Code";
    	}
    }
    
    /**
     * Because of that fallback, UNKNOWN is returned only for 127; a value such as 99 yields
     * HD_MIC.
     */
    public static ProductCode byValue(int value)
    {
    	ProductCode result = null;
    	for(ProductCode s : values())
    	{
    		if(s.value == value)
    		{
    			result = s;
    			break;
    		}
    	}
    	// Unmatched values are treated as HD microphones
    	if(result == null)
    	{
    		result = HD_MIC;
    	}
    	return result;
    }
}
