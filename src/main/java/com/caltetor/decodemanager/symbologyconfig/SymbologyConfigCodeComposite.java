/*
 * Configures Composite as symbology ID 7, mask 7, with inherited min and max length setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeComposite extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeComposite()
    {
        super();
        m_symID = 7;
        m_mask = 7;
    }
}
