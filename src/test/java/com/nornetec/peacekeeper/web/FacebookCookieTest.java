/*
 * Checks that PeacekeeperSupport takes a Facebook user id from a signed cookie only when the
 * cookie name carries the configured app id and the signature matches the configured secret. In
 * every other case, including a null cookie array, it gives 0.
 */
package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

public class FacebookCookieTest {

    private final PeacekeeperSupport support = new PeacekeeperSupport();

    @Before
    public void setUp() {
        support.setFacebookAppId("42");
        support.setFacebookAppSecret("secret");
    }

    /**
     * An unrelated cookie comes first, so the lookup has to find the signed cookie by its name,
     * not by its position in the array. The second cookie carries a signed request for user 12345,
     * signed with the given secret.
     */
    private static Cookie[] signedCookie(String name, String secret) throws Exception {
        return new Cookie[] { new Cookie("other", "x"), new Cookie(name, ActionTestCase.signedRequest(12345, secret)) };
    }

    @Test
    public void goodSignatureGivesUserId() throws Exception {
        assertEquals(12345L, support.getFacebookUID(signedCookie("fbsr_42", "secret")));
    }

    @Test
    public void badSignatureGivesZero() throws Exception {
        assertEquals(0L, support.getFacebookUID(signedCookie("fbsr_42", "wrong")));
    }

    @Test
    public void cookieOfAnotherAppGivesZero() throws Exception {
        // The configured app id is 42, so the "fbsr_43" cookie belongs to another app and must be
        // ignored even though its signature is valid.
        assertEquals(0L, support.getFacebookUID(signedCookie("fbsr_43", "secret")));
        assertEquals(0L, support.getFacebookUID(null));
    }
}
