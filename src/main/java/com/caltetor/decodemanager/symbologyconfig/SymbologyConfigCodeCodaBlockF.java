package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code CodaBlockF symbology.
 * 
 */
public class SymbologyConfigCodeCodaBlockF extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeCodaBlockF()
    {
        // Symbology ID 27, distinct from every other symID in this package.
        super();
        m_symID = 27;
        m_mask = 7;
    }
}
