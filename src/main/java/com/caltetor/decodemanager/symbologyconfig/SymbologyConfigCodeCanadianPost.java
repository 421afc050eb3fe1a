/*
 * Configures Canadian Post as symbology ID 24 with mask 1; no setters are added here.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

public class SymbologyConfigCodeCanadianPost extends SymbologyConfigBase
{
    public SymbologyConfigCodeCanadianPost()
    {
        super();
        m_symID = 24;
        m_mask = 1;
    }
}
