package us.tallerio.ihere;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The firmware text the edit screen shows: what the tag sends, zero bytes dropped, then its tail. */
public class IHereUtilTest {

    @Test
    public void firmwareTextKeepsTheVersionTail() {
        String sent = IHereUtil.fwVersion(new byte[]{'F', 'W', 'V', '0', '1', '.', '0', '2', '.', '0', '3', 0, 0});
        assertEquals("FWV01.02.03", sent);
        assertEquals("1.02.03", IHereUtil.versionNumber(sent).toString());
        assertEquals("2.1", IHereUtil.versionNumber("ihere2.1").toString());
        assertEquals("", IHereUtil.versionNumber(null).toString());
    }
}
