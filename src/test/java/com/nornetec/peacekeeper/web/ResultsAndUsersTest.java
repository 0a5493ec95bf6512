/*
 * Exercises the result and user web actions against a stored fixture: before each test, Facebook
 * user 111 owns one visible result holding three suites. Each test calls run, which returns the
 * action's result code and leaves the action and response behind for assertions. The login call
 * changes the Facebook identity used by later runs, and that identity decides ownership. The
 * helpers reload entities in fresh transactions, so assertions check what was persisted rather
 * than the in-memory fixture objects.
 */
package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultFactory;
import com.nornetec.peacekeeper.model.Unit;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.model.impl.ResultImpl;
import com.nornetec.peacekeeper.model.impl.UserImpl;
import com.nornetec.peacekeeper.model.impl.VersionImpl;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.repositories.UserRepository;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ResultsAndUsersTest extends ActionTestCase {

    private User user;
    private Result result;

    /**
     * A user with one stored result of two suites, owned by Facebook user 111.
     */
    @Before
    public void ownedResult() {
        user = inTransaction(() -> {
            User owner = applicationContext.getBean(UserRepository.class).createNew();
            owner.setFbUid(111);
            // The result is stored in the field from inside the transaction, so tests can use its
            // generated id and creation time afterwards.
            result = applicationContext.getBean(ResultFactory.class).createResult();
            result.addTestResult("Rendering", "renderCanvas", 60, Unit.FPS, new VersionImpl(1), 800, 600);
            result.addTestResult("Data", "arraySort", 240, Unit.OPS, new VersionImpl(1), 800, 600);
            // The HTML5 suite holds a single test with value 1, which is the HTML5 support count
            // of 1 that the details test expects. The details and score tests also expect a total
            // score of 120 from this fixture.
            result.addTestResult("HTML5 Capabilities", "canvasSupport", 1, Unit.OPS, new VersionImpl(1), 800, 600);
            result.setVisible(true);
            applicationContext.getBean(ResultRepository.class).saveAsInterface(result);
            owner.addResult(result);
            return owner;
        });
    }

    private Result storedResult(long id) {
        return inTransaction(() -> {
            Result stored = applicationContext.getBean(ResultRepository.class).findById(id);
            // Touching each suite's test list while the transaction is still open loads those
            // tests. Callers can then walk suites and tests after the transaction has ended.
            stored.getTestSuites().forEach(suite -> suite.getTests().size());
            return stored;
        });
    }

    private String newKey() {
        // Creates a separate user and returns only its key, giving tests a key that is not tied to
        // the fixture's owner.
        return inTransaction(() -> applicationContext.getBean(UserRepository.class).createNew().getKeyString());
    }

    private User storedUser() {
        // Reloads the fixture user by id, so comment and Facebook id checks see the stored state.
        return inTransaction(() -> applicationContext.getBean(UserRepository.class).findById(user.getId()));
    }

    @Test
    public void resultDetailsShowTheSuitesAndTheOwner() throws Exception {
        assertEquals("success", run("/resultDetails", "id", String.valueOf(result.getId())));
        ResultDetailsAction details = (ResultDetailsAction) action;
        assertEquals(120, details.getResult().getScore());
        assertEquals(user.getId(), details.getResult().getUserId());
        Result stored = storedResult(result.getId());
        assertEquals(1, stored.getHTML5SupportCount());
        assertEquals(Unit.FPS, stored.getTestSuites().get(0).getTests().get(0).getScore().getUnit());
        // Before any login, the viewer is not the owner; after logging in as 111, the same result
        // reports ownership. An unknown id gives "error".
        assertFalse(details.isOwner());
        login(111);
        run("/resultDetails", "id", String.valueOf(result.getId()));
        assertTrue(((ResultDetailsAction) action).isOwner());
        assertEquals("error", run("/resultDetails", "id", "999999"));
    }

    @Test
    public void aDeletedResultLeavesTheResultsList() throws Exception {
        String otherKey = newKey();
        // A key belonging to a different user cannot delete the result, and the deleted flag stays
        // false. The owner's key succeeds and redirects to that key's results list.
        assertEquals("error", run("/deleteResult", "key", otherKey, "resultId", String.valueOf(result.getId())));
        assertFalse(storedResult(result.getId()).getDeleted());
        assertEquals("success", run("/deleteResult", "key", user.getKeyString(), "resultId", String.valueOf(result.getId())));
        assertEquals("/results?key=" + user.getKeyString(), response.getRedirectedUrl());
        assertTrue(storedResult(result.getId()).getDeleted());
    }

    @Test
    public void onlyTheOwnerSetsTheUserComment() throws Exception {
        login(222);
        // A non-owner's save still reports "success", but the stored user comment keeps its
        // initial empty string. The result comment, by contrast, starts as null.
        assertEquals("success", run("/saveComment", "key", user.getKeyString(), "comment", "not mine"));
        assertEquals("", storedUser().getComment());
        login(111);
        run("/saveComment", "key", user.getKeyString(), "comment", "fast laptop");
        assertEquals("fast laptop", storedUser().getComment());
    }

    @Test
    public void onlyTheOwnerSetsTheResultComment() throws Exception {
        String id = String.valueOf(result.getId());
        login(222);
        assertEquals("success", run("/saveResultComment", "resultId", id, "comment", "not mine"));
        assertEquals(null, storedResult(result.getId()).getComment());
        login(111);
        run("/saveResultComment", "resultId", id, "comment", "on battery");
        // After the owner saves the comment, the response redirects back to that result's details
        // page.
        assertEquals("/resultDetails?id=" + id, response.getRedirectedUrl());
        assertEquals("on battery", storedResult(result.getId()).getComment());
        assertEquals("error", run("/saveResultComment", "resultId", "999999", "comment", "lost"));
    }

    @Test
    public void assignUserTiesOnlyAnUnassignedKeyToTheLogin() throws Exception {
        String key = newKey();
        login(333);
        assertEquals("success", run("/assignUser", "key", key));
        // The fixture key is already owned by 111, so assigning it reports "success" but leaves
        // the owner unchanged. Only the fresh key passes to 333, which is why "/myResults" then
        // lists exactly that one key.
        assertEquals("success", run("/assignUser", "key", user.getKeyString()));
        assertEquals(111, storedUser().getFbUid());
        assertEquals(333L, (long) inTransaction(() -> applicationContext.getBean(UserRepository.class).findByKey(key).getFbUid()));

        assertEquals("success", run("/myResults"));
        List<User> mine = ((MyResultsAction) action).getUserList();
        assertEquals(1, mine.size());
        assertEquals(key, mine.get(0).getKeyString());

        String second = newKey();
        run("/assignUser", "key", second);
        // After a second fresh key is assigned to 333, a lookup by Facebook uid 333 must still
        // find one of that login's users.
        assertEquals(333L, (long) inTransaction(() -> applicationContext.getBean(UserRepository.class).findByFacebookUid(333).getFbUid()));
    }

    @Test
    public void theLatestAndBestResultFollowANewResult() {
        // Uses only in-memory objects. A result created 1000 ms after the fixture becomes the
        // latest result, and the maximum score switches to that result's score.
        assertEquals(result, user.getLatestResult());
        assertEquals(120, ((UserImpl) user).getMaxScore());
        ResultImpl newer = new ResultImpl();
        newer.setCreated(new Date(result.getCreated().getTime() + 1000));
        newer.addTestResult("Data", "arraySort", 960, Unit.OPS, new VersionImpl(1), 800, 600);
        newer.setVisible(true);
        user.addResult(newer);
        assertEquals(newer, user.getLatestResult());
        assertEquals(newer.getScore(), ((UserImpl) user).getMaxScore());
    }

    @Test
    public void myResultsNeedsALogin() throws Exception {
        // With no login, the action cannot tell whose results to show and returns "error".
        assertEquals("error", run("/myResults"));
    }

    @Test
    public void usersAreListedAndFoundById() throws Exception {
        assertEquals("success", run("/listUsers"));
        assertTrue(((ListUsersAction) action).getUsers().stream().anyMatch(u -> u.getId() == user.getId()));
        assertEquals("success", run("/userDetails", "id", String.valueOf(user.getId())));
        assertEquals(user.getKeyString(), ((UserDetailsAction) action).getUser().getKeyString());
        assertEquals("error", run("/userDetails", "id", "999999"));
    }

    @Test
    public void validityCheckAnalysesEachTestOverTheKeysResults() throws Exception {
        // The action needs a key and returns "error" without one. With the fixture key, the table
        // has one row per test, three in all. The renderCanvas row's column 1 reads 1.0, and
        // column 4 equals its single stored value of 60.
        assertEquals("error", run("/validityCheck"));
        assertEquals("success", run("/validityCheck", "key", user.getKeyString()));
        List<List<Object>> table = ((ValidityCheckAction) action).getTable();
        assertEquals(3, table.size());
        assertEquals("renderCanvas", table.get(0).get(0));
        assertEquals(1.0, table.get(0).get(1));
        assertEquals(60.0, table.get(0).get(4));
    }

    @Test
    public void calculateScoreRecomputesAStoredResult() throws Exception {
        // A missing resultId gives "error". Recomputing the stored fixture result gives the same
        // 120.
        assertEquals("error", run("/calculateScore"));
        assertEquals("success", run("/calculateScore", "resultId", String.valueOf(result.getId())));
        assertEquals(120, ((CalculateScoreAction) action).getScore());
    }
}
