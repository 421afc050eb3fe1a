package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code MicroPDF417 symbology.
 * 
 */
public class SymbologyConfigCodeMicroPDF417 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeMicroPDF417()
    {
        // Symbology ID 13, distinct from PDF417's ID 15.
        super();
        m_symID = 13;
        m_mask = 7;
    }
}
