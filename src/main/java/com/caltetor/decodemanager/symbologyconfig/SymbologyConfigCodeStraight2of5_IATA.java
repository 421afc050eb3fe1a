package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code Straight 2of5 IATA symbology.
 * 
 */
public class SymbologyConfigCodeStraight2of5_IATA extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeStraight2of5_IATA()
    {
        // Symbology ID 26, distinct from Straight 2of5 Industrial's 35.
        super();
        m_symID = 26;
        m_mask = 7;
    }
}
