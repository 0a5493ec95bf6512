/*
 * Struts action for the index page. It detects the browser from the User-Agent header and exposes
 * the detector to the view. When the error parameter is set, it removes the current HTTP session's
 * id from the injected concurrent users counter. isStopped reports whether the application-scope
 * attribute "serverstoprequested" is the string "true". The servlet request and the application
 * map come in through the Struts aware interfaces.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.BrowserDetector;
import com.nornetec.peacekeeper.model.statistics.ConcurrentUsersCounter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ApplicationAware;
import org.apache.struts2.interceptor.ServletRequestAware;

public class IndexAction extends PeacekeeperSupport implements ServletRequestAware, ApplicationAware {
    private Map applicationMap;

    /**
     * The detector has an initial value, so getDetector does not return null before execute runs;
     * execute then replaces it.
     */
    private BrowserDetector detector = new BrowserDetector();

    private HttpServletRequest request;

    private boolean error = false;

    private ConcurrentUsersCounter concurrentUsersCounter;

    private IndexAction() {
    }

    /**
     * The null check comes first so an absent attribute gives false; any value other than "true"
     * also gives false.
     */
    public boolean isStopped() {
        return applicationMap.get("serverstoprequested") != null && applicationMap.get("serverstoprequested").equals("true");
    }

    public String execute() throws Exception {

        // Only requests that set error remove the session id; this creates the HTTP session if
        // none exists yet.
        if (error) {
            concurrentUsersCounter.removeUser(request.getSession().getId());
        }

        // A fresh detector is created for each execute, so a detector set through setDetector is
        // discarded before the header is parsed.
        detector = new BrowserDetector();
        detector.detectBrowser(request.getHeader("User-Agent"));
        return "success";
    }

    public void setServletRequest(HttpServletRequest httpServletRequest) {
        this.request = httpServletRequest;
    }

    public BrowserDetector getDetector() {
        return detector;
    }

    public void setDetector(BrowserDetector detector) {
        this.detector = detector;
    }

    public void setApplication(Map map) {
        this.applicationMap = map;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setConcurrentUsersCounter(ConcurrentUsersCounter concurrentUsersCounter) {
        this.concurrentUsersCounter = concurrentUsersCounter;
    }
}
