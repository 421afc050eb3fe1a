/*
 * Configures MSI as symbology ID 31, mask 7, with inherited min and max length setters, and adds a
 * check transmit toggle on bit 0x4 of m_flags.
 */
package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code MSI symbology.
 * 
 */
public class SymbologyConfigCodeMsi extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeMsi()
    {
        super();
        m_symID = 31;
        m_mask = 7;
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
}
