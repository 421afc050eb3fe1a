package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Base class for symbologies that support min-max properties for the length of the symbology.
 * 
 */
public class SymbologyConfigCodeMinMaxProperty extends SymbologyConfigBase
{
    public SymbologyConfigCodeMinMaxProperty()
    {
        super();
    }

    /**
     * Set the minimum length of bar-codes for this symbology.
     * 
     * @param minlength
     *            Min value.
     */
    public void setMinLength( int minlength )
    {
        // Stored as given: no clamping, and no comparison with the maximum.
        m_minLength = minlength;
    }

    /**
     * Set the maximum length of bar-codes for this symbology.
     * 
     * @param maxlength
     *            Max value.
     */
    public void setMaxLength( int maxlength )
    {
        // Also stored unchecked; a value below the minimum is not rejected here.
        m_maxLength = maxlength;
    }
}
