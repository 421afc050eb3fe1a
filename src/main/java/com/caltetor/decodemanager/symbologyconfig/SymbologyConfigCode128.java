package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code 128 symbology.
 * 
 */
public class SymbologyConfigCode128 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCode128()
    {
        // Symbology ID 3, distinct from every other ID here.
        super();
        m_symID = 3;
        m_mask = 7;
    }
}
