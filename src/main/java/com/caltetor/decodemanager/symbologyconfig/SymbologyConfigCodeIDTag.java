package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code IDTag symbology.
 * 
 */
public class SymbologyConfigCodeIDTag extends SymbologyConfigBase
{
    public SymbologyConfigCodeIDTag()
    {
        // Symbology ID 45; mask 1 as for classes without lengths.
        super();
        m_symID = 45;
        m_mask = 1;
    }
}
