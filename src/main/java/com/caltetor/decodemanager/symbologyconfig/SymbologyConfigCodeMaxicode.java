package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code Maxicode symbology.
 * 
 */
public class SymbologyConfigCodeMaxicode extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeMaxicode()
    {
        // Symbology ID 12; mask 7 as for the min/max classes.
        super();
        m_symID = 12;
        m_mask = 7;
    }
}
