/*
 * Exposes the concurrent-users counter and lets an admin set or clear a stop-requested flag kept
 * in the application-scoped map, which is shared across requests. Struts injects the map through
 * setApplication and the stop parameter through setStop before execute runs.
 */
package com.nornetec.peacekeeper.web.admin;

import com.nornetec.peacekeeper.model.statistics.ConcurrentUsersCounter;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import org.apache.struts2.interceptor.ApplicationAware;

/**
 * Handles requests to show the statistics of concurrent users on the system.
 * 
 */
public class ConcurrentUsersAction extends ActionSupport implements ApplicationAware {
	public static final String SERVERSTOP_KEY = "serverstoprequested";

	/** The counter of concurrent users. */
	private ConcurrentUsersCounter concurrentUsersCounter;
	private Map applicationMap;

	/**
	 * The empty default means a request without a stop parameter changes nothing.
	 */
	private String stop = "";

	public void setConcurrentUsersCounter(ConcurrentUsersCounter counter) {
		this.concurrentUsersCounter = counter;
	}

	/**
	 * @return the concurrent users counter
	 */
	public ConcurrentUsersCounter getConcurrentUsersCounter() {
		return concurrentUsersCounter;
	}

    public String getStop()
    {
      // Reads the shared flag, not the stop field: it gives "true" while the flag is set and null
      // after it is removed.
      return (String)applicationMap.get(SERVERSTOP_KEY);
    }

    public void setStop(String stop)
    {
      this.stop = stop;
    }

    public long getNow()
    {
      // Gives the current epoch time in milliseconds, read fresh on each call.
      return System.currentTimeMillis();
    }

    public void setApplication(Map applicationMap)
    {
	  this.applicationMap = applicationMap;
    }

    public String execute() throws Exception
    {
      // Only the exact strings "true" and "false" act; any other value leaves the flag as it is.
      if (stop.equals("true"))
      {
        applicationMap.put(SERVERSTOP_KEY, "true");
        addActionMessage("Stop request set");
      }
      if (stop.equals("false"))
      {
        applicationMap.remove(SERVERSTOP_KEY);
        addActionMessage("Stop request removed");
      }
      return "success";
    }

}
