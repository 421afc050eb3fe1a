/*
 * Configures EAN-8 as symbology ID 9 with mask 1, and lets callers switch check transmit and
 * addenda options on or off. Each setter changes one distinct bit of the inherited m_flags word
 * (0x4, 0x80, 0x100, 0x200 or 0x400). The calls therefore leave each other's bits intact and can
 * be made in any order.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code EAN 8 symbology.
 * 
 */
public class SymbologyConfigCodeEan8 extends SymbologyConfigBase
{
    public SymbologyConfigCodeEan8()
    {
        super();
        m_symID = 9;
        m_mask = 1;
    }

    /**
     * OR with 4 sets the bit and AND with ~4 clears it, leaving other bits alone; starting from
     * 0x184, disabling gives 0x180.
     */
    public void enableCheckTransmit( boolean enable )
    {
        if( enable )
        {
            m_flags |= 4;
        }
        else
        {
            m_flags &= ~( 4 );
        }
    }

    public void enableAddenda2Digit( boolean enable )
    {
        if( enable )
        {
            m_flags |= 0x80;
        }
        else
        {
            m_flags &= ~( 0x80 );
        }
    }

    public void enableAddenda5Digit( boolean enable )
    {
        if( enable )
        {
            m_flags |= 0x100;
        }
        else
        {
            m_flags &= ~( 0x100 );
        }
    }

    public void enableAddendaRequired( boolean requireAddenda )
    {
        if( requireAddenda )
        {
            m_flags |= 0x200;
        }
        else
        {
            m_flags &= ~( 0x200 );
        }
    }

    public void enableAddendaSeparator( boolean separator )
    {
        if( separator )
        {
            m_flags |= 0x400;
        }
        else
        {
            m_flags &= ~( 0x400 );
        }
    }
}
