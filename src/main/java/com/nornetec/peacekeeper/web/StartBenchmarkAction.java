/*
 * Starts a benchmark run for one browser session unless the application map signals a server stop.
 * It builds a new Result and fills it from the request: User-Agent, browser details, country of
 * the remote address and an optional system info id. It stores the Result in the session under
 * "result", saves it and registers the session with the concurrent users counter. It also clears
 * the "suitename" and "testname" entries that RunTestAction reads, so the next step begins with no
 * current suite or test.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.BrowserDetector;
import com.nornetec.peacekeeper.model.CountryLookupService;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultFactory;
import com.nornetec.peacekeeper.model.statistics.ConcurrentUsersCounter;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ApplicationAware;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;

public class StartBenchmarkAction extends PeacekeeperSupport implements SessionAware, ServletRequestAware, ApplicationAware {

    private static final Logger log = Logger.getLogger( StartBenchmarkAction.class );

    public static final String SYSTEMINFOID_KEY = "systeminfoid";

    /**
     * Session key for the in-progress result; RunTestAction and ShowAndSaveResultAction read the
     * same literal.
     */
    protected static final String RESULT = "result";

    private Map applicationMap;
    private HttpServletRequest request;
    private ResultFactory resultFactory;
    private ResultRepository resultRepository;
    private CountryLookupService countryLookupService;
    private ConcurrentUsersCounter concurrentUsersCounter;
    
    // These are run-time picked arguments
    private int sysInfoId = 0;
    /**
     * Set from the request and readable by the view; execute itself does not read them.
     */
    private String forceSuiteName = "";
    private String forceTestName = "";
    private String repeat = "";
    
    private Map session;
    
    public void setSysInfoId(int sysInfoId) {
        this.sysInfoId = sysInfoId;
    }
    
    @Override
    public void setSession(Map session) {
        this.session = session;
    }

    public void setApplication(Map application) {
        this.applicationMap = application;
    }

    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    public void setResultFactory(ResultFactory resultFactory) {
        this.resultFactory = resultFactory;
    }

    public void setCountryLookupService(CountryLookupService countryLookupService) {
        this.countryLookupService = countryLookupService;
    }
    
    public void setConcurrentUsersCounter(ConcurrentUsersCounter concurrentUsersCounter) {
        this.concurrentUsersCounter = concurrentUsersCounter;
    }

    @Override
    public String execute() throws Exception {
        // Checked first, so a stopping server creates no result and registers no user.
        if( isStopped() ) {
            return "stopped";
        }

        Result result = resultFactory.createResult();

        // A new detector per request; its browser and version are read only after detectBrowser
        // has run.
        BrowserDetector bd = new BrowserDetector();
        bd.detectBrowser(request.getHeader("User-Agent"));

        result.setUserAgent( request.getHeader( "User-Agent" ) );

        result.setBrowser( bd.getBrowser() );
        result.setBrowserVersion( bd.getBrowserVersion() );

        String ipAddress = request.getRemoteAddr();
        // getCode is called directly on the lookup's return value, so getCountry must return an
        // object for every address.
        result.setCountryCode( countryLookupService.getCountry( ipAddress ).getCode() );
        result.setIpAddress( ipAddress );

        // Only positive ids are stored. Zero, the default when the request gives none, and
        // negative values leave the result's system info id untouched.
        if( sysInfoId > 0 ) {
            log.info("SysteminfoId for result: " + sysInfoId);
            result.setSystemInfoId( sysInfoId );
        } else {
            log.info("SysteminfoId for result: " + sysInfoId + ". Not saved.");
        }
     
        session.put( RESULT, result );


        log.info( "Benchmark started. Created new result in session" );

        resultRepository.saveAsInterface( result );
        // Keyed by the servlet session id, the same id RunTestAction passes to removeUser when the
        // run ends.
        concurrentUsersCounter.addUser( request.getSession().getId(), ipAddress, result );

        session.put( "suitename", null );
        session.put( "testname", null );

        return SUCCESS;
    }

    private boolean isStopped() {
        // Only the string "true" stops the server; a Boolean true or the string "TRUE" does not
        // match.
        return applicationMap.get( "serverstoprequested" ) != null && applicationMap.get( "serverstoprequested" ).equals( "true" );
    }

    public String getForceSuiteName() {
        return forceSuiteName;
    }

    public void setForceSuiteName( String forceSuiteName ) {
        this.forceSuiteName = forceSuiteName;
    }

    public String getForceTestName() {
        return forceTestName;
    }

    public void setForceTestName( String forceTestName ) {
        this.forceTestName = forceTestName;
    }

    public void setResultRepository( ResultRepository resultRepository ) {
        this.resultRepository = resultRepository;
    }
}
