package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeTelepen extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeTelepen()
    {
        super();
        m_symID = 40;
        m_mask = 7;
    }

    /**
     * If true, then decode Telepen bar-codes using the original mode.
     * 
     * @param useOriginalMode
     *            true if original mode used.
     */
    public void EnableTelepenOldStyle( boolean useOriginalMode )
    {
        // 0x4000000 is bit 26, far above every other flag bit set in this package.
        if( useOriginalMode )
        {
            m_flags |= 0x4000000;
        }
        else
        {
            m_flags &= ~( 0x4000000 );
        }
    }
}
