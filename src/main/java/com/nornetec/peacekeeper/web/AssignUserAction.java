/*
 * Struts action that links the user found by the key parameter to the Facebook uid read from the
 * request cookies. The link is saved only when the user has none yet. The request arrives through
 * ServletRequestAware. The user lookup, the cookie parsing and the save come from the
 * PeacekeeperSupport base class.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class AssignUserAction extends PeacekeeperSupport implements ServletRequestAware {

    private static final Logger log = Logger.getLogger(RunTestAction.class);

    private HttpServletRequest request;

    private ResultRepository resultRepository;

    private User u;

    private String key;

    /**
     * getUser and getFacebookUID belong to the base class; a uid of 0 on either side means no
     * Facebook identity.
     */
    public String execute() throws Exception {
        u = getUser(key);

        long fbid = getFacebookUID(request.getCookies());

        // An existing non-zero uid is never overwritten. For example, a user with uid 0 and a
        // cookie uid 42 is saved with 42, while a user already holding 7 keeps 7.
        if ((u.getFbUid() == 0) && (fbid != 0)) {
            // we assigned the user to a real facebook user!
            u.setFbUid(fbid);
            saveUser(u);
        }

        return "success";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ResultRepository getResultRepository() {
        return resultRepository;
    }

    public void setResultRepository(ResultRepository resultRepository) {
        this.resultRepository = resultRepository; 
    }

    public void setServletRequest(HttpServletRequest httpServletRequest) {
        this.request = httpServletRequest;
    }
}
