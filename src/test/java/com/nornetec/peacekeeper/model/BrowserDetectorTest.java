/*
 * Checks BrowserDetector against sample user-agent strings: which browser it picks, what version
 * text it extracts and whether it marks the agent as mobile. Each test method calls detectBrowser
 * before reading the getters, which report what the last detection found. The last test checks
 * that a later detection replaces the earlier agent's results instead of keeping them.
 */
package com.nornetec.peacekeeper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BrowserDetectorTest {

    private final BrowserDetector detector = new BrowserDetector();

    @Test
    public void chromeIsNotTakenForTheSafariItsAgentNames() {
        // This agent also carries a Safari token, so the expected result shows that the Chrome
        // token wins over the Safari one.
        detector.detectBrowser("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/120.0.6099.109 Safari/537.36");
        assertEquals(Browser.CHROME, detector.getBrowser());
        // The version is the full dotted text after the Chrome token.
        assertEquals("120.0.6099.109", detector.getBrowserVersion());
        assertFalse(detector.isMobile());
    }

    @Test
    public void firefoxVersionFollowsItsToken() {
        detector.detectBrowser("Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0");
        assertEquals(Browser.FIREFOX, detector.getBrowser());
        assertEquals("121.0", detector.getBrowserVersion());
        assertFalse(detector.isMobile());
    }

    @Test
    public void msieVersionEndsAtSemicolon() {
        // The agent is written all in lowercase, so the expectations show that matching ignores
        // case.
        detector.detectBrowser("mozilla/4.0 (compatible; msie 8.0; windows nt 6.0)");
        assertEquals(Browser.INTERNET_EXPLORER, detector.getBrowser());
        assertEquals("8.0", detector.getBrowserVersion());
    }

    @Test
    public void safari40BelowBuild530IsTheBeta() {
        // Build 528.16 is below 530, so Version/4.0 is reported as 4.0beta, and isBeta accepts
        // that text.
        detector.detectBrowser("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_6; en-us) AppleWebKit/528.16 "
                + "(KHTML, like Gecko) Version/4.0 Safari/528.16");
        assertEquals(Browser.SAFARI, detector.getBrowser());
        assertEquals("4.0beta", detector.getBrowserVersion());
        assertTrue(Browser.SAFARI.isBeta(detector.getBrowserVersion()));

        // The same Version/4.0 with build 530.17 gives plain 4.0.
        detector.detectBrowser("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 "
                + "(KHTML, like Gecko) Version/4.0 Safari/530.17");
        assertEquals("4.0", detector.getBrowserVersion());
        assertFalse(Browser.SAFARI.isBeta(detector.getBrowserVersion()));
    }

    @Test
    public void unknownAgentAfterMobileAgentCarriesNothingOver() {
        detector.detectBrowser("Mozilla/5.0 (iPhone; CPU iPhone OS 17_2 like Mac OS X) AppleWebKit/605.1.15 "
                + "(KHTML, like Gecko) Version/17.2 Mobile/15E148 Safari/604.1");
        assertTrue(detector.isMobile());
        assertEquals(Browser.SAFARI, detector.getBrowser());

        // An agent with no known token, coming after a mobile one, must reset the browser, the
        // version and the mobile flag.
        detector.detectBrowser("Wget/1.21.3");
        assertEquals(Browser.UNKNOWN, detector.getBrowser());
        assertEquals("unknown", detector.getBrowserVersion());
        assertFalse(detector.isMobile());
    }
}
