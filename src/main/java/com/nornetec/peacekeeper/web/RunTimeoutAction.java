/*
 * Struts action that only returns "success"; the testName set from the request is kept so the view
 * can read it back.
 */
package com.nornetec.peacekeeper.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class RunTimeoutAction extends PeacekeeperSupport implements ServletRequestAware {

    private static final Logger log = Logger.getLogger( RunTestAction.class );
    public static final String USERID_KEY = "userid";

    private HttpServletRequest request;

    /**
     * Empty until the request supplies a value.
     */
    private String testName = "";


    /**
     * No work is done here; the outcome is always "success".
     */
    @Override
    public String execute() throws Exception {
        
        return "success";
    }

    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestName() {
        return this.testName;
    }

    
    
}
