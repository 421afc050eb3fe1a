package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code 93 symbology.
 * 
 */
public class SymbologyConfigCode93 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCode93()
    {
        // Symbology ID 6; mask 7 as for min/max classes.
        super();
        m_symID = 6;
        m_mask = 7;
    }
}
