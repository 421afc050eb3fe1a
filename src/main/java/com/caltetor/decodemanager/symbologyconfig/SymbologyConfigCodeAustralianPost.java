/*
 * Configures Australian Post as symbology ID 25 with mask 1, adding no setters of its own.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

public class SymbologyConfigCodeAustralianPost extends SymbologyConfigBase
{
    public SymbologyConfigCodeAustralianPost()
    {
        super();
        m_symID = 25;
        m_mask = 1;
    }
}
