/*
 * Looks up one user by the id from the request and exposes it for the view, returning SUCCESS when
 * found and "error" otherwise.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.UserRepository;

import org.apache.log4j.Logger;

public class UserDetailsAction extends PeacekeeperSupport  {

    private final Logger log = Logger.getLogger( UserDetailsAction.class );

    private UserRepository userRepository;
    private User user;

  /**
   * Primitive, so it is 0 when the request gives no id.
   */
  private long id;
  
  public void setId(long id) {
      this.id = id;
  }
    
    @Override
    public void setUserRepository( UserRepository userRepository ) {
        this.userRepository = userRepository;
    }
    
    public User getUser() {
        return user;
    }

    /**
     * user stays null on the "error" path, so getUser returns null there.
     */
    public String execute() throws Exception {
        user = userRepository.findById( id );

        if( user != null ) {
            log.info( "Found user " + id );
            return SUCCESS;
        } else {
            log.info( "User for id " + id + " was not found" );
            return "error";
        }
    }

  
    
}
