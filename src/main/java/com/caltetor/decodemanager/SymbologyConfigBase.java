package com.caltetor.decodemanager;

/**
 * Configuration record of one barcode symbology: its id, which of the values below are valid
 * (mask bit 1 = flags, 2 = min length, 4 = max length), its option bits and its length limits.
 * Each subclass sets the id and the mask in its constructor; its setters change the flags.
 */
public class SymbologyConfigBase
{
    protected int m_symID;
    protected int m_mask;
    protected int m_flags;
    protected int m_minLength;
    protected int m_maxLength;

    public SymbologyConfigBase()
    {
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{symID=" + m_symID + ", mask=" + m_mask
                + ", flags=0x" + Integer.toHexString( m_flags ) + ", minLength=" + m_minLength
                + ", maxLength=" + m_maxLength + "}";
    }
}
