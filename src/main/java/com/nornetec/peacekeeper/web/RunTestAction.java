/*
 * Drives one step of a benchmark run per request. It reads the current suite, test and in-progress
 * Result from the HTTP session, then either repeats the current test, advances to the next one
 * through BenchmarkConfiguration, or, when none remain, validates and stores the Result. The
 * session keys "suitename", "testname" and "result" are shared with StartBenchmarkAction, which
 * fills them before the first step. Finishing hands the Result to a User, found through the
 * "userid" session entry or newly created, and removes the session from the concurrent users
 * counter.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.BenchmarkConfiguration;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultValidator;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.model.statistics.ConcurrentUsersCounter;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.repositories.UserRepository;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

public class RunTestAction extends PeacekeeperSupport implements SessionAware, ServletRequestAware {

    private static final Logger log = Logger.getLogger( RunTestAction.class );
    public static final String USERID_KEY = "userid";
    protected static final String FINISHED = "finished";
    protected static final String INVALID_RESULT = "invalidresult";
    protected static final String CURRENT_SUITE = "suitename";
    protected static final String CURRENT_TEST = "testname";

    /**
     * Progress values copied from BenchmarkConfiguration for the view; they stay 0 on the finished
     * and invalid paths.
     */
    private int suiteProgress = 0;
    private int suiteCount = 0;

    private ResultValidator resultValidator;
    private ResultRepository resultRepository;
    private UserRepository userRepository;
    private Result result;
    private String key;
    private BenchmarkConfiguration benchmarkConfiguration;
    private ConcurrentUsersCounter concurrentUsersCounter;

    /**
     * Struts session map; it carries the current suite, test, result and user id between the
     * requests of one run.
     */
    protected Map session;
    private HttpServletRequest request;

    private TestSuite currentSuite;
    private Test currentTest;
    /**
     * Both are empty by default; when both are non-empty, a failed validation finishes quietly
     * instead of reporting an error.
     */
    private String forceSuiteName = "";
    private String forceTestName = "";
    private User user;

    @Override
    public String execute() throws Exception {
        currentSuite = (TestSuite) session.get( CURRENT_SUITE );
        currentTest = (Test) session.get( CURRENT_TEST );

        // Throws if the session has no result, after unregistering the session from the concurrent
        // users counter.
        result = getResultFromSession();

        if( result != null && currentSuite != null ) {
            log.info( "Count: " + result.getRepeatCountForTest( currentTest ) );
            log.info( "Repeat: " + currentSuite.getRepeat() );
        }
        // Repeat branch: when the suite asks for repeats and this test's repeat count is below 3
        // (0, 1 or 2), SUCCESS is returned without advancing, so the same test runs again; at
        // count 3 the code falls through to nextTest. A null suite, test or result skips this
        // branch, as on the first step.
        if (currentSuite != null && currentTest != null && result != null && currentSuite.getRepeat() && result.getRepeatCountForTest( currentTest ) < 3)  {
            log.info( "Repeat test " + currentTest.getName() + " from suite " + currentSuite.getName() + ". Repeat count: " + result.getRepeatCountForTest( currentTest ) );
            suiteCount = benchmarkConfiguration.getSuiteCount();
            suiteProgress = benchmarkConfiguration.getSuiteProgress();

            return SUCCESS;
        }

        // On the first step both current values are null. A true return means the configuration
        // now holds the next suite and test, which are read back just below.
        if( benchmarkConfiguration.nextTest( currentSuite, currentTest, forceSuiteName, forceTestName )) {
            currentSuite = benchmarkConfiguration.getSuite();
            currentTest = benchmarkConfiguration.getTest();
            log.info( "Run test " + currentTest.getName() + " from suite " + currentSuite.getName() );

            // Stored so the next request continues from this test.
            session.put( CURRENT_SUITE, currentSuite );
            session.put( CURRENT_TEST, currentTest );

            suiteCount = benchmarkConfiguration.getSuiteCount();
            suiteProgress = benchmarkConfiguration.getSuiteProgress();

            // The result is saved on every advance, not only at the end of the run.
            resultRepository.saveAsInterface( result );

            return SUCCESS;
        } else {
            // All tests executed.  Save the result and finish.
            log.info( "All tests runned." );

            // Cleared so that a later run in the same session starts without a current suite or
            // test.
            session.put( CURRENT_SUITE, null );
            session.put( CURRENT_TEST, null );

            if( resultValidator.isValid( result )) {
                log.info( "Benchmark result is valid. Save it." );
                // saveResult reads the result from the session, so it must run before
                // removeResultFromSession.
                saveResult( true );
                removeResultFromSession();
                return FINISHED;
            }

            log.warn( "Result is invalid, mark as invalid." );
            saveResult( false );

            // Forced runs name both a suite and a test; only then is an invalid result finished
            // without an error message.
            if( !forceSuiteName.equals("") && !forceTestName.equals("")) {
                removeResultFromSession(); // Don't show error on forced test runs
                return FINISHED;
            }

            addActionError( "There was something wrong with your benchmark result. Please try again." );
            removeResultFromSession();
            return INVALID_RESULT;
        }
    }

    
    /**
     * Marks the session's result valid or not, persists it only if it has no id yet, and then
     * binds it to the session's user. Visibility rule, comparing the user's UID with
     * getFacebookUID of the cookies: user 42 with cookie 42 is visible; cookie 0 or 7 is hidden; a
     * user with UID 0 is always visible.
     */
    public void saveResult( boolean valid ) {
        result = getResultFromSession();
        result.setValid( valid );
        if (!resultIsSaved( result ) ) {
            resultRepository.saveAsInterface( result  );
            log.info( "Saved result " + result.getId() );
        }

        loadUser();
        long facebookUID = getFacebookUID( request.getCookies() );
       
         // UID of result and facebook UID of current connected user do not match?
        if( user.getFbUid() != 0L && ( facebookUID == 0L || user.getFbUid() != facebookUID  ) ) {
            result.setVisible(false); // Hide result from main list
        } else {
            result.setVisible(true);
        }
        addResultToUser( user );
    }

    /**
     * Sets user from the session's "userid" entry, or creates a user and stores its id there so
     * later requests reuse it; key then holds that user's key string.
     */
    public void loadUser() {
        user = null;
        if( sessionContainsUser() ) {
            user = loadUserFromSession();
        } else {
            user = createNewUser();
            session.put( USERID_KEY, user.getId() );
        }
        key = user.getKeyString();
    }

    /**
     * An id above 0 is taken to mean the result was already persisted.
     */
    private boolean resultIsSaved( Result result ) {
        return result.getId() > 0;
    }

    private boolean sessionContainsUser() {
        return session.containsKey( USERID_KEY );
    }

    private User loadUserFromSession() {
        // The id is stored as a Long by loadUser; unboxing fails if the entry is present but null.
        long id = (Long) session.get( USERID_KEY );
        User user = userRepository.findById( id );
        log.debug( "Found user " + user.getId() + " from session" );
        return user;
    }

    private User createNewUser() {
        User user = userRepository.createNew();
        log.debug( "Created new user: " + user.getId() );
        return user;
    }

    private void addResultToUser( User user ) {
        user.addResult( result );
        userRepository.saveAsInterface( user );
        log.info( "Added result " + result.getId() + " to user " + user.getId() );
    }

    /**
     * A missing result means no run is in progress for this session; the session is unregistered
     * from the counter before throwing.
     */
    private Result getResultFromSession() {
        Result result = (Result) session.get( "result" );
        if( result == null ) {
            concurrentUsersCounter.removeUser( request.getSession().getId() );
            throw new RuntimeException( "Session does not contain result" );
        }
        return result;
    }

    /**
     * Ends the run for this session: later steps throw from getResultFromSession until a new
     * benchmark is started.
     */
    private void removeResultFromSession() {
        session.remove("result");
        concurrentUsersCounter.removeUser( request.getSession().getId() );
    }

    public void setResultRepository( ResultRepository resultRepository ) {
        this.resultRepository = resultRepository;
    }

    @Override
    public void setUserRepository( UserRepository userRepository ) {
        this.userRepository = userRepository;
    }

    @Override
    public void setSession( Map session ) {
        this.session = session;
    }

    public Result getResult() {
        return result;
    }

    public void setResult( Result result ) {
        this.result = result;
    }
        
    public int getSuiteProgress() {
        return suiteProgress;
    }
    
    public void setSuiteProgress(int suiteProgress) {
        this.suiteProgress = suiteProgress;
    }
    
    public int getSuiteCount() {
        return suiteCount;
    }
    
    public void setSuiteCount(int suiteCount) {
        this.suiteCount = suiteCount;
    }
    
    public TestSuite getCurrentSuite() {
        return currentSuite;
    }
    
    public void setCurrentSuite(TestSuite currentSuite) {
        this.currentSuite = currentSuite;
    }

    public Test getCurrentTest() {
        return currentTest;
    }

    public void setCurrentTest( Test currentTest ) {
        this.currentTest = currentTest;
    }

    /**
     * Key string of the user the result was added to; it stays null until saveResult runs.
     */
    public String getKey() {
        return key;
    }

    public void setResultValidator( ResultValidator resultValidator ) {
        this.resultValidator = resultValidator;
    }

    public void setBenchmarkConfiguration( BenchmarkConfiguration benchmarkConfiguration ){
        this.benchmarkConfiguration = benchmarkConfiguration;
    }
    
    public void setConcurrentUsersCounter( ConcurrentUsersCounter concurrentUsersCounter ) {
        this.concurrentUsersCounter = concurrentUsersCounter;
    }

    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    public String getForceSuiteName() {
        return forceSuiteName;
    }

    public void setForceSuiteName(String forceSuiteName) {
        this.forceSuiteName = forceSuiteName;
    }

    public String getForceTestName() {
        return forceTestName;
    }

    public void setForceTestName(String forceTestName) {
        this.forceTestName = forceTestName;
    }

    
    
}
