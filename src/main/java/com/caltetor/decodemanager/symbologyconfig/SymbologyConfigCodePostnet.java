/*
 * Configures Postnet as symbology ID 16 with mask 1 and adds a check transmit toggle.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code Postnet symbology.
 * 
 */
public class SymbologyConfigCodePostnet extends SymbologyConfigBase
{
    public SymbologyConfigCodePostnet()
    {
        super();
        m_symID = 16;
        m_mask = 1;
    }

    /**
     * Calling this twice with true leaves the flags unchanged, because OR with an already set bit
     * 0x4 has no effect.
     */
    public void enableCheckTransmit( boolean transmit )
    {
        if( transmit )
        {
            m_flags |= 4;
        }
        else
        {
            m_flags &= ~( 4 );
        }
    }
}
