package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Japanese Post symbology.
 * 
 */
public class SymbologyConfigCodeJapanesePost extends SymbologyConfigBase
{
    public SymbologyConfigCodeJapanesePost()
    {
        // Symbology ID 28; mask 1 like classes without length limits.
        super();
        m_symID = 28;
        m_mask = 1;
    }
}
