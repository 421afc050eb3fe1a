package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code PDF417 symbology.
 * 
 */
public class SymbologyConfigCodePDF417 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodePDF417()
    {
        // Symbology ID 15, distinct from MicroPDF417's ID 13.
        super();
        m_symID = 15;
        m_mask = 7;
    }
}
