/*
 * Configures Coupon Code as symbology ID 43 with mask 1 and adds no setters of its own.
 */
package com.caltetor.decodemanager.symbologyconfig;

import com.caltetor.decodemanager.SymbologyConfigBase;

public class SymbologyConfigCodeCouponCode extends SymbologyConfigBase
{
    public SymbologyConfigCodeCouponCode()
    {
        super();
        m_symID = 43;
        m_mask = 1;
    }
}
