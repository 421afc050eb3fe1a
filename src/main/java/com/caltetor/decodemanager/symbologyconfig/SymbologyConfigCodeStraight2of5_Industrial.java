package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code Straight 2of5 Industrial symbology.
 * 
 */
public class SymbologyConfigCodeStraight2of5_Industrial extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeStraight2of5_Industrial()
    {
        // Symbology ID 35, distinct from IATA's 26 and Matrix2of5's 36.
        super();
        m_symID = 35;
        m_mask = 7;
    }
}
