/*
 * Configures UPCE as symbology ID 20 with mask 1 and provides seven toggles over the inherited
 * m_flags word: check transmit, 2-digit and 5-digit addenda, addenda required, addenda separator,
 * enableSendNumSys and enableUPCE. Each toggle owns one distinct bit, so the toggles are
 * independent and can be applied in any order. The first five use the same bits as the EAN-8
 * setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

/**
 * Symbology configuration object for the Code UPCE symbology.
 * 
 */
public class SymbologyConfigCodeUPCE extends SymbologyConfigBase
{
    public SymbologyConfigCodeUPCE()
    {
        super();
        m_symID = 20;
        m_mask = 1;
    }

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

    /**
     * Sets the NumSystem flag.
     * 
     */
    public void enableSendNumSys( boolean enable )
    {
        // Bit 0x40 sits just below the 2-digit addenda bit 0x80, so the two never overlap.
        if( enable )
        {
            m_flags |= 0x40;
        }
        else
        {
            m_flags &= ~( 0x40 );
        }
    }

    /**
     * Sets the UPC-E flag.
     * 
     * @param enable
     *            true to set the flag.
     */
    public void enableUPCE( boolean enable )
    {
        // Bit 0x1000 lies above the addenda bits 0x80 to 0x400; enabling it on flags 0x84 gives
        // 0x1084.
        if( enable )
        {
            m_flags |= 0x1000;
        }
        else
        {
            m_flags &= ~( 0x1000 );
        }
    }
}
