package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the British Post symbology.
 * 
 */
public class SymbologyConfigCodeBritishPost extends SymbologyConfigBase
{
    public SymbologyConfigCodeBritishPost()
    {
        // Symbology ID 23; mask 1, as for classes without lengths.
        super();
        m_symID = 23;
        m_mask = 1;
    }
}
