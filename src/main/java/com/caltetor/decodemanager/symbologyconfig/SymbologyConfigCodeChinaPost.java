/*
 * Configures China Post as symbology ID 38, mask 7, with inherited min and max length setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeChinaPost extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeChinaPost()
    {
        super();
        m_symID = 38;
        m_mask = 7;
    }
}
