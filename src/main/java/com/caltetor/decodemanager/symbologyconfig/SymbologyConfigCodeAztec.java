package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code Aztec symbology.
 * 
 */
public class SymbologyConfigCodeAztec extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeAztec()
    {
        // ID 0 is a real assignment here, not an unset default.
        super();
        m_symID = 0;
        m_mask = 7;
    }
}
