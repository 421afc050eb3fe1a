/*
 * Configures Matrix 2 of 5 as symbology ID 36 with mask 7 and inherited min and max length
 * setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeMatrix2of5 extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeMatrix2of5()
    {
        super();
        m_symID = 36;
        m_mask = 7;
    }
}
