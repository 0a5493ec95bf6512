/*
 * Struts interceptor that wraps each action invocation in a Hibernate transaction on the factory's
 * current session. It begins and commits only when no transaction was already active, so an outer
 * owner keeps control. On any failure it rolls back an active transaction. A stale-object conflict
 * is rethrown as is, and everything else is wrapped in a ServletException. The session factory
 * must be injected before the first request.
 */
package com.nornetec.peacekeeper.util;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.StaleObjectStateException;
import org.hibernate.Transaction;

public class HibernateSessionInterceptor extends AbstractInterceptor {
    /**
     * Static logger shared by every interceptor instance; used for transaction tracing at debug
     * level and failures at warn.
     */
    private static Logger log = Logger.getLogger(HibernateSessionInterceptor.class.getName());

    private SessionFactory sessionFactory;

    public HibernateSessionInterceptor() {
        log.info("Created a new HibernateSessionInterceptor");
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        String threadname = Thread.currentThread().getName();
        String action = invocation.getProxy().getActionName();
        String exceptionResult = "sessionInterceptFailed";
        try {
            // Remembers whether this call began the transaction, so a transaction opened further
            // out is neither committed nor ended here.
            boolean shouldCommitTransaction = false;
            Transaction transaction = sessionFactory.getCurrentSession().getTransaction();
            if (!transaction.isActive()) {
                log.debug("Starting a database transaction for action: " + action + " in thread " + threadname);
                transaction.begin();
                shouldCommitTransaction = true;
            }

            // Invoke the action
            String result = invocation.invoke();

            // The commit happens after the action and its result have run, so database errors
            // during flush at commit also reach the catch blocks below.
            if (shouldCommitTransaction) {
                log.debug("Committing the database transaction for action: " + action + " in thread " + threadname);
                transaction.commit();
            }
            return result;
        } catch (StaleObjectStateException staleEx) {
            log.warn("This interceptor does not implement optimistic concurrency control!");
            log.warn("Your application will not work until you add compensation actions!");
            if (sessionFactory.getCurrentSession().getTransaction().isActive()) {
                sessionFactory.getCurrentSession().getTransaction().rollback();
            }
            throw staleEx;
        } catch (Throwable ex) {
            log.warn("Exception during action: " + action, ex);
            // The rollback has its own try so a failing rollback is only logged and the original
            // exception is still the one wrapped and thrown.
            try {
                if (sessionFactory.getCurrentSession().getTransaction().isActive()) {
                    log.debug("Trying to rollback database transaction after exception");
                    sessionFactory.getCurrentSession().getTransaction().rollback();
                }
            } catch (Throwable rbEx) {
                log.warn("Could not rollback transaction after exception!", rbEx);
            }

            throw new ServletException(ex);
        }
    }
}
