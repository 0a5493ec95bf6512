package com.nornetec.peacekeeper.web;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionProxyFactory;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;

import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.apache.struts2.junit.StrutsSpringJUnit4TestCase;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Runs actions through the real struts.xml and Spring context, one browser session per test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class ActionTestCase extends StrutsSpringJUnit4TestCase<Object> {

    protected static final String CHROME = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    protected Object action;

    /**
     * Runs uri with the given name, value pairs as parameters and returns its result code.
     */
    protected String run(String uri, String... parameters) throws Exception {
        response = new MockHttpServletResponse();
        request.removeAllParameters();
        for (int i = 0; i < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        // The servlet request's own session and the servlet context, as the Struts filter hands them on
        request.setRequestURI(uri);
        ActionMapping mapping = getActionMapping(request);
        ActionProxy proxy = dispatcher.getContainer().getInstance(ActionProxyFactory.class).createActionProxy(
                mapping.getNamespace(), mapping.getName(), null, dispatcher.createContextMap(request, response, mapping), true, false);
        action = proxy.getAction();
        return proxy.execute();
    }

    /**
     * Logs this browser in as the given Facebook user, with a cookie signed as the login would sign it.
     */
    protected void login(long facebookUid) throws Exception {
        PeacekeeperSupport settings = (PeacekeeperSupport) applicationContext.getBean("resultsAction");
        request.setCookies(new Cookie("fbsr_" + settings.getFacebookAppId(), signedRequest(facebookUid, settings.getFacebookAppSecret())));
    }

    /**
     * The value of the login cookie for the given Facebook user, signed with secret.
     */
    static String signedRequest(long facebookUid, String secret) throws Exception {
        String payload = encode(("{\"algorithm\":\"HMAC-SHA256\",\"user_id\":\"" + facebookUid + "\"}").getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return encode(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) + "." + payload;
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Runs work in a transaction of its own, as a request would.
     */
    protected <T> T inTransaction(Supplier<T> work) {
        Transaction transaction = applicationContext.getBean(SessionFactory.class).getCurrentSession().beginTransaction();
        try {
            return work.get();
        } finally {
            transaction.commit();
        }
    }
}
