/*
 * Unit tests for the UPC-E and QR code symbology configs: the constructors set symbology id and
 * mask with no flags, the length setters store their values, and each option toggle changes only
 * its own bit in m_flags.
 */
package com.caltetor.decodemanager;

import static org.junit.Assert.assertEquals;

import com.caltetor.decodemanager.symbologyconfig.SymbologyConfigCodeQRCode;
import com.caltetor.decodemanager.symbologyconfig.SymbologyConfigCodeUPCE;

import org.junit.Test;

public class SymbologyConfigTest {

    @Test
    public void createSetsIdAndMask() {
        SymbologyConfigBase upce = new SymbologyConfigCodeUPCE();
        SymbologyConfigBase qr = new SymbologyConfigCodeQRCode();
        assertEquals(20, upce.m_symID);
        assertEquals(1, upce.m_mask);
        assertEquals(17, qr.m_symID);
        assertEquals(7, qr.m_mask);
        assertEquals(0, upce.m_flags);
    }

    @Test
    public void lengthsAreStored() {
        SymbologyConfigCodeQRCode qr = new SymbologyConfigCodeQRCode();
        qr.setMinLength(4);
        qr.setMaxLength(20);
        assertEquals(4, qr.m_minLength);
        assertEquals(20, qr.m_maxLength);
    }

    @Test
    public void optionBitIsSetAndClearedAlone() {
        SymbologyConfigCodeUPCE upce = new SymbologyConfigCodeUPCE();
        upce.enableCheckTransmit(true);
        upce.enableUPCE(true);
        // Both options on give 0x1004 and turning check transmit off leaves 0x1000, so that option
        // owns the 0x0004 bit and leaves the other bit alone.
        assertEquals(0x1004, upce.m_flags);
        upce.enableCheckTransmit(false);
        assertEquals(0x1000, upce.m_flags);
    }
}
