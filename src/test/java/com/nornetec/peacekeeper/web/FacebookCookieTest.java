package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

public class FacebookCookieTest {

    private static final String PAYLOAD = base64Url(
            "{\"algorithm\":\"HMAC-SHA256\",\"user_id\":\"12345\"}".getBytes(StandardCharsets.UTF_8));

    private final PeacekeeperSupport support = new PeacekeeperSupport();

    @Before
    public void setUp() {
        support.setFacebookAppId("42");
        support.setFacebookAppSecret("secret");
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Cookie[] signedCookie(String name, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signature = base64Url(mac.doFinal(PAYLOAD.getBytes(StandardCharsets.UTF_8)));
        return new Cookie[] { new Cookie("other", "x"), new Cookie(name, signature + "." + PAYLOAD) };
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
        assertEquals(0L, support.getFacebookUID(signedCookie("fbsr_43", "secret")));
        assertEquals(0L, support.getFacebookUID(null));
    }
}
