package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code KIX symbology.
 * 
 */
public class SymbologyConfigCodeKIXCode extends SymbologyConfigBase
{
    public SymbologyConfigCodeKIXCode()
    {
        // Symbology ID 30, distinct from every other ID in this package.
        super();
        m_symID = 30;
        m_mask = 1;
    }
}
