/*
 * Times every action call with a Perf4J stopwatch logged through Log4J, tagged with the namespace
 * and the action name.
 */
package com.nornetec.peacekeeper.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import org.perf4j.StopWatch;
import org.perf4j.log4j.Log4JStopWatch;

public class Perf4jInterceptor extends AbstractInterceptor
{

  public String intercept(ActionInvocation actionInvocation) throws Exception
  {
    String actionName = actionInvocation.getProxy().getActionName();
    String namespace = actionInvocation.getProxy().getNamespace();

    String tag = null;
    // A root namespace gives "/name" rather than "//name"; a namespace such as "/admin" gives
    // "/admin/name".
    if (namespace.equals("/"))
    {
      tag = "/"+actionName;
    }
    else
    {
      tag = namespace + "/"+actionName;
    }
    StopWatch stopWatch = new Log4JStopWatch(tag);
    try
    {
      return actionInvocation.invoke();
    }
    finally
    {
      // Stopping in finally logs the time even when the action throws.
      stopWatch.stop();
    }
  }
}
