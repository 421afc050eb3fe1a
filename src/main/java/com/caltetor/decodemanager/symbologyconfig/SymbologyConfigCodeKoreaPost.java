/*
 * Configures Korea Post as symbology ID 39, mask 7, with inherited min and max length setters.
 */
package com.caltetor.decodemanager.symbologyconfig;

public class SymbologyConfigCodeKoreaPost extends SymbologyConfigCodeMinMaxProperty
{
    public SymbologyConfigCodeKoreaPost()
    {
        super();
        m_symID = 39;
        m_mask = 7;
    }
}
