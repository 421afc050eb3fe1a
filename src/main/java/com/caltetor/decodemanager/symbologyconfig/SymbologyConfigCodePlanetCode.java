/*
 * Configures Planet Code as symbology ID 29 with mask 1 and adds a check transmit toggle.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code Planet symbology.
 * 
 */
public class SymbologyConfigCodePlanetCode extends SymbologyConfigBase
{
    public SymbologyConfigCodePlanetCode()
    {
        super();
        m_symID = 29;
        m_mask = 1;
    }

    /**
     * Only bit 0x4 changes; for example, flags 0x5 with transmit false becomes 0x1.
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
