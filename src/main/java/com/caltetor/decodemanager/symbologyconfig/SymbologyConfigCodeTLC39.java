package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code TLC39 symbology.
 * 
 */
public class SymbologyConfigCodeTLC39 extends SymbologyConfigBase
{
    public SymbologyConfigCodeTLC39()
    {
        // Symbology ID 32; mask 1 as for classes without lengths.
        super();
        m_symID = 32;
        m_mask = 1;
    }
}
