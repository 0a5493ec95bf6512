/*
 * Sets a comment on the user found by the request's key, but only when the Facebook UID from the
 * request cookies equals that user's stored UID.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class SaveCommentAction extends PeacekeeperSupport implements ServletRequestAware {

    private static final Logger log = Logger.getLogger( RunTestAction.class );
    private HttpServletRequest request;
    private ResultRepository resultRepository;
    private User user;

    private String key;
    /**
     * Comment text from the request; it is logged before the ownership check.
     */
    private String comment;

    @Override
    public String execute() throws Exception {
        user = getUser( key );
        log.info("Set user comment: " + comment);

        log.info("Setting user comment (user fbid " + user.getFbUid() + ", current fbid " + getFacebookUID( request.getCookies() ) );

        // The UID match is the only check: when both values are 0, the comparison 0 == 0 passes
        // and the comment is still set, unlike SaveResultCommentAction, which rejects UID 0.
        if( getFacebookUID( request.getCookies() ) == user.getFbUid() ) {

            user.setComment(comment);
        }

        return "success";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ResultRepository getResultRepository() {
        return resultRepository;
    }

    public void setResultRepository(ResultRepository resultRepository) {
        this.resultRepository = resultRepository;
    }

    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }
}
