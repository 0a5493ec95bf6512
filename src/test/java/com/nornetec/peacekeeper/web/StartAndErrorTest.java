/*
 * Checks three things: that the start page detects the browser from the User-Agent header and
 * forwards to its page, that the error action shows the error page, and that
 * HibernateSessionInterceptor ends the current transaction and rethrows when the action fails with
 * StaleObjectStateException.
 */
package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.nornetec.peacekeeper.model.Browser;
import com.nornetec.peacekeeper.util.HibernateSessionInterceptor;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;

import java.lang.reflect.Proxy;

import org.hibernate.SessionFactory;
import org.hibernate.StaleObjectStateException;
import org.junit.Test;

public class StartAndErrorTest extends ActionTestCase {

    @Test
    public void indexNamesTheBrowserOfTheAgent() throws Exception {
        request.addHeader("User-Agent", CHROME);
        assertEquals("success", run("/index"));
        IndexAction index = (IndexAction) action;
        assertEquals(Browser.CHROME, index.getDetector().getBrowser());
        assertEquals("120.0.0.0", index.getDetector().getBrowserVersion());
        assertEquals("/WEB-INF/pages/index.jsp", response.getForwardedUrl());
    }

    @Test
    public void errorActionShowsTheErrorPage() throws Exception {
        // The error action's result code is "exception", and that code forwards to error.jsp.
        assertEquals("exception", run("/error"));
        assertEquals("/WEB-INF/pages/error.jsp", response.getForwardedUrl());
    }

    @Test
    public void aStaleObjectFailureEndsTheRequestsTransaction() throws Exception {
        SessionFactory sessionFactory = applicationContext.getBean(SessionFactory.class);
        HibernateSessionInterceptor interceptor = new HibernateSessionInterceptor();
        interceptor.setSessionFactory(sessionFactory);
        // A JDK dynamic proxy answers every ActionProxy call with "index", so anything the
        // interceptor asks of the proxy gets a value instead of failing.
        ActionProxy proxy = (ActionProxy) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActionProxy.class}, (self, method, arguments) -> "index");
        ActionInvocation invocation = (ActionInvocation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActionInvocation.class}, (self, method, arguments) -> {
                    if (method.getName().equals("getProxy")) {
                        return proxy;
                    }
                    throw new StaleObjectStateException("ResultImpl", 1L);
                });
        try {
            interceptor.intercept(invocation);
            // Reached only if the interceptor swallows the exception instead of rethrowing it.
            fail();
        } catch (StaleObjectStateException expected) {
            // After the failure, the current session's transaction must no longer be active.
            assertFalse(sessionFactory.getCurrentSession().getTransaction().isActive());
        }
    }
}
