package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code DataMatrix symbology.
 * 
 */
public class SymbologyConfigCodeDataMatrix extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeDataMatrix()
    {
        // Symbology ID 8; distinct from all other IDs in this package.
        super();
        m_symID = 8;
        m_mask = 7;
    }
}
