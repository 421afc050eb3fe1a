/*
 * Configures GSI128 as symbology ID 47, mask 7, with inherited min and max length setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeGSI128 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeGSI128()
    {
        super();
        m_symID = 47;
        m_mask = 7;
    }
}
