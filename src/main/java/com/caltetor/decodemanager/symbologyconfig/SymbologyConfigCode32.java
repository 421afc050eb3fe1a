package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code 32 symbology.
 * 
 */
public class SymbologyConfigCode32 extends SymbologyConfigBase
{
    public SymbologyConfigCode32()
    {
        // Mask 1, like the other classes without length limits.
        super();
        m_symID = 34;
        m_mask = 1;
    }
}
