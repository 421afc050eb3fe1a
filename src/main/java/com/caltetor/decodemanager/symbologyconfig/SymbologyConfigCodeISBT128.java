package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code ISBT 128 symbology.
 * 
 */
public class SymbologyConfigCodeISBT128 extends SymbologyConfigBase
{
    public SymbologyConfigCodeISBT128()
    {
        // Symbology ID 22, distinct from the Code 128 ID 3.
        super();
        m_symID = 22;
        m_mask = 1;
    }
}
