/*
 * Configures Grid Matrix as symbology ID 49 with mask 7 and inherited min and max length setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeGridMatrix extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeGridMatrix()
    {
        super();
        m_symID = 49;
        m_mask = 7;
    }
}
