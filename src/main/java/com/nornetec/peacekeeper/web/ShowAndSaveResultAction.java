/*
 * Finishes a benchmark outside the step-by-step flow. It takes the in-progress Result out of the
 * session, persists it if it has no id yet, and attaches it to the session's user or to a newly
 * created one. The user's key string is then exposed through getKey for the result page. Because
 * the result is removed from the session first, a second request for the same run throws.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.repositories.UserRepository;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

public class ShowAndSaveResultAction extends PeacekeeperSupport implements SessionAware {

    /**
     * The same session key that RunTestAction uses for the user id.
     */
    public static final String USERID_KEY = "userid";
    private static final Logger log = Logger.getLogger( ShowAndSaveResultAction.class );

    private ResultRepository resultRepository;
    private UserRepository userRepository;
    private Result result;
    private String key;

    private Map session;

    @Override
    public void setSession( Map session ) {
        this.session = session;
    }

    public void setResultRepository( ResultRepository resultRepository ) {
        this.resultRepository = resultRepository;
    }

    @Override
    public void setUserRepository( UserRepository userRepository ) {
        this.userRepository = userRepository;
    }

    public Result getResult() {
        return result;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String execute() throws Exception {
        result = getResultFromSession();

        if (!resultIsSaved( result ) ) {
            resultRepository.saveAsInterface( result  );
            log.info( "Saved result " + result.getId() );
        }

        // Both branches add the result and save the user; only the source of the user differs. A
        // created user's id is not written to the session here.
        User user = null;
        if( sessionContainsUser() ) {
            user = loadUserFromSession();
            addResultToUser( user );
        } else {
            user = createNewUser();
            addResultToUser( user );
        }

        key = user.getKeyString();

        return SUCCESS;
    }

    private Result getResultFromSession() {
        Result result = (Result) session.get( "result" );
        if( result == null ) {
            throw new RuntimeException( "Session does not contain result" );
        }
        // Removed before anything is saved, so a failure later in execute still leaves the session
        // without the result.
        session.remove( "result" );
        return result;
    }

    private boolean resultIsSaved( Result result ) {
        return result.getId() > 0;
    }

    private boolean sessionContainsUser() {
        return session.containsKey( USERID_KEY );
    }

    private User loadUserFromSession() {
        // Unboxing fails if the entry is present but null.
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

}
