package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code Trioptic symbology.
 * 
 */
public class SymbologyConfigCodeTrioptic extends SymbologyConfigBase
{
    public SymbologyConfigCodeTrioptic()
    {
        // Symbology ID 33, distinct from every other ID in this package.
        super();
        m_symID = 33;
        m_mask = 1;
    }
}
