package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultFactory;
import com.nornetec.peacekeeper.model.Unit;
import com.nornetec.peacekeeper.model.impl.VersionImpl;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.web.admin.ConcurrentUsersAction;
import com.nornetec.peacekeeper.web.admin.DeleteResultAction;

import org.junit.Test;

public class AdminTest extends ActionTestCase {

    @Test
    public void theStopFlagStopsNewRunsUntilItIsCleared() throws Exception {
        request.addHeader("User-Agent", CHROME);
        assertEquals("success", run("/admin/concurrentUsers", "stop", "true"));
        assertEquals("true", ((ConcurrentUsersAction) action).getStop());
        run("/index");
        assertTrue(((IndexAction) action).isStopped());
        assertEquals("stopped", run("/startBenchmark"));

        run("/admin/concurrentUsers", "stop", "false");
        assertNull(((ConcurrentUsersAction) action).getStop());
        assertEquals("success", run("/startBenchmark"));
        run("/admin/concurrentUsers");
        assertTrue(((ConcurrentUsersAction) action).getConcurrentUsersCounter().getActiveUsers() > 0);
        assertEquals("/WEB-INF/pages/admin/concurrentUsers.jsp", response.getForwardedUrl());
    }

    @Test
    public void deleteResultNeedsTheAdminPassword() throws Exception {
        Result result = inTransaction(() -> {
            Result stored = applicationContext.getBean(ResultFactory.class).createResult();
            stored.addTestResult("Data", "arraySort", 240, Unit.OPS, new VersionImpl(1), 800, 600);
            return applicationContext.getBean(ResultRepository.class).saveAsInterface(stored);
        });
        String id = String.valueOf(result.getId());
        assertEquals("login", run("/admin/deleteResult", "resultId", id, "passwd", "wrong"));
        assertNotNull(inTransaction(() -> applicationContext.getBean(ResultRepository.class).findById(result.getId())));

        assertEquals("success", run("/admin/deleteResult", "resultId", id, "passwd", DeleteResultAction.PASSWD));
        assertNull(inTransaction(() -> applicationContext.getBean(ResultRepository.class).findById(result.getId())));
        assertEquals("success", run("/admin/deleteResult", "resultId", "999999", "passwd", DeleteResultAction.PASSWD));
    }
}
