/*
 * Configures Int25 as symbology ID 11 with mask 7 and keeps the inherited min and max length
 * setters. It adds two toggles on the m_flags word: check enable on bit 0x2 and check transmit on
 * bit 0x4. Each toggle changes only its own bit.
 */
package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code Int25 symbology.
 * 
 */
public class SymbologyConfigCodeInt25 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeInt25()
    {
        super();
        m_symID = 11;
        m_mask = 7;
    }

    public void enableCheckEnable( boolean enable )
    {
        if( enable )
        {
            m_flags |= 2;
        }
        else
        {
            m_flags &= ~( 2 );
        }
    }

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
