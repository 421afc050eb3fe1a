package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code QRCode symbology.
 * 
 */
public class SymbologyConfigCodeQRCode extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeQRCode()
    {
        // Symbology ID 17; mask 7 like the other min/max classes.
        super();
        m_symID = 17;
        m_mask = 7;
    }
}
