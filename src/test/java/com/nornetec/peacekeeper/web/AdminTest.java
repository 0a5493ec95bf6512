/*
 * Exercises admin actions through the full Struts and Spring stack. The stop flag set on the
 * concurrent users page blocks new benchmark starts until it is cleared. The concurrent users
 * counter keeps a session's fresh result active while an older one times out. Deleting a stored
 * result needs the admin password from peacekeeper.properties. Each run call replaces the response
 * and the action, so assertions read them right after the call they refer to.
 */
package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultFactory;
import com.nornetec.peacekeeper.model.Unit;
import com.nornetec.peacekeeper.model.impl.ResultImpl;
import com.nornetec.peacekeeper.model.impl.VersionImpl;
import com.nornetec.peacekeeper.model.statistics.ConcurrentUsersCounter;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.web.admin.ConcurrentUsersAction;

import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class AdminTest extends ActionTestCase {

    @Test
    public void theStopFlagStopsNewRunsUntilItIsCleared() throws Exception {
        // The header stays on the shared request for every run call below, since run clears only
        // parameters.
        request.addHeader("User-Agent", CHROME);
        assertEquals("success", run("/admin/concurrentUsers", "stop", "true"));
        // The action hands the flag back as the text true.
        assertEquals("true", ((ConcurrentUsersAction) action).getStop());
        run("/index");
        assertTrue(((IndexAction) action).isStopped());
        assertEquals("stopped", run("/startBenchmark"));

        run("/admin/concurrentUsers", "stop", "false");
        // Sending false leaves no flag at all, so the getter gives null rather than false.
        assertNull(((ConcurrentUsersAction) action).getStop());
        assertEquals("success", run("/startBenchmark"));
        run("/admin/concurrentUsers");
        // The successful start above counts this session, so at least one user is active.
        assertTrue(((ConcurrentUsersAction) action).getConcurrentUsersCounter().getActiveUsers() > 0);
        // This forward comes from the last run call, the one to the concurrent users page.
        assertEquals("/WEB-INF/pages/admin/concurrentUsers.jsp", response.getForwardedUrl());
    }

    @Test
    public void aSessionsFreshResultStaysActiveWhenAnOlderOneTimesOut() throws Exception {
        ConcurrentUsersCounter counter = new ConcurrentUsersCounter();
        ResultImpl old = new ResultImpl();
        // Dated six minutes back so it counts as timed out, while fresh keeps its own creation
        // time.
        old.setCreated(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
        ResultImpl fresh = new ResultImpl();
        // Both results are added under the same session id and address.
        counter.addUser("session", "127.0.0.1", old);
        counter.addUser("session", "127.0.0.1", fresh);
        Thread.sleep(6000); // the activity check first runs after 5 s
        // destroy comes only after the check has had time to run once.
        counter.destroy();
        assertEquals(1, counter.getActiveResults().size());
        assertEquals(1, counter.getInactiveResults().size());
    }

    @Test
    public void deleteResultNeedsTheAdminPassword() throws Exception {
        Result result = inTransaction(() -> {
            Result stored = applicationContext.getBean(ResultFactory.class).createResult();
            stored.addTestResult("Data", "arraySort", 240, Unit.OPS, new VersionImpl(1), 800, 600);
            // The result is saved and committed in its own transaction, so the later action
            // requests can find it.
            return applicationContext.getBean(ResultRepository.class).saveAsInterface(stored);
        });
        String id = String.valueOf(result.getId());
        Properties settings = new Properties();
        settings.load(getClass().getResourceAsStream("/peacekeeper.properties"));
        String password = settings.getProperty("admin.password");
        // A wrong password returns login and leaves the result in place.
        assertEquals("login", run("/admin/deleteResult", "resultId", id, "passwd", "wrong"));
        assertNotNull(inTransaction(() -> applicationContext.getBean(ResultRepository.class).findById(result.getId())));

        assertEquals("success", run("/admin/deleteResult", "resultId", id, "passwd", password));
        assertNull(inTransaction(() -> applicationContext.getBean(ResultRepository.class).findById(result.getId())));
        // An id with no stored result still gives success.
        assertEquals("success", run("/admin/deleteResult", "resultId", "999999", "passwd", password));
    }
}
