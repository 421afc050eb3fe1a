package com.caltetor.decodemanager.symbologyconfig;

/**
 * Symbology configuration object for the Code 11 symbology.
 * 
 */
public class SymbologyConfigCode11 extends SymbologyConfigCodeMinMaxProperty
{
    /**
     * Code 11 uses symbology ID 2 and the min/max-length mask 7.
     */
    public SymbologyConfigCode11()
    {
        super();
        m_symID = 2;
        m_mask = 7;
    }

    /**
     * Flag indicating whether the check digit is enabled.
     * 
     */
    public void enableCheckEnable( boolean enable )
    {
        // Only bit 2 changes; the complement clear keeps every other flag bit.
        if( enable )
        {
            m_flags |= 2;
        }
        else
        {
            m_flags &= ~( 2 );
        }
    }
}
