package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code USPS4State symbology.
 * 
 */
public class SymbologyConfigCodeUSPS4State extends SymbologyConfigBase
{
    public SymbologyConfigCodeUSPS4State()
    {
        // Symbology ID 44; mask 1 like classes without length limits.
        super();
        m_symID = 44;
        m_mask = 1;
    }
}
