/*
 * Configures Han Xin as symbology ID 48, mask 7, with inherited min and max length setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeHanXin extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeHanXin()
    {
        super();
        m_symID = 48;
        m_mask = 7;
    }
}
