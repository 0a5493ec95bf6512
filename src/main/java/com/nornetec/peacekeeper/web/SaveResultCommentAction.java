/*
 * Sets a comment on one stored result, identified by resultId, when the requester owns it. The
 * owner is found through the result's user id. Ownership means the Facebook UID from the request
 * cookies equals that user's UID and is not 0. Any exception while loading or updating becomes an
 * action error and the "error" outcome.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.repositories.UserRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class SaveResultCommentAction extends PeacekeeperSupport implements ServletRequestAware {

    private static final Logger log = Logger.getLogger( RunTestAction.class );
    private HttpServletRequest request;
    
    private ResultRepository resultRepository;
    private UserRepository userRepository;

    /**
     * Boxed, so an absent id stays null; findById then handles that value, and any exception it
     * throws is caught below.
     */
    private Long resultId;
    private String comment;

    @Override
    public String execute() throws Exception {
        log.info("Set result " + resultId + " comment: " + comment);

        try {
            Result result = resultRepository.findById( resultId );
            log.info("Result loaded. User id " + result.getUserId() );

            User user = userRepository.findById( result.getUserId() );
            log.info("User: " + user );

            // With no matching user, the outcome is "error" without any action error message.
            if( user == null ) {
                return "error";
            }

            log.info("User loaded.");

            log.info("Facebook userid: " + getFacebookUID( request.getCookies() ) );
            log.info("Result fb uid: " + user.getFbUid() );

            // UID 0 never passes, so results of users without a Facebook UID cannot be commented.
            // For example, cookie 0 with owner 0 fails, while cookie 42 with owner 42 passes.
            if( getFacebookUID( request.getCookies() ) == user.getFbUid() && user.getFbUid() != 0L ) {
                log.info("Setting comment.");

                result.setComment(comment);
            } else {
                log.info("Cannot save comment. Logged in user id is " + getFacebookUID( request.getCookies() ) + ", result is owned by " + user.getFbUid() );
            }
            log.info("All done.");
        } catch(Exception e) {
            log.info("Cannot save result.");
            log.info(e.getMessage());
            addActionError("Cannot save the comment of result " + resultId + ".");
            return "error";
        }
        return "success";
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId( Long resultId ) {
        this.resultId = resultId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public UserRepository getUserRepository() {
        return this.userRepository;
    }

    @Override
    public void setUserRepository( UserRepository userRepository ) {
        this.userRepository = userRepository;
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
