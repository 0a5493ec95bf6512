/*
 * Deletes a stored result by id when the submitted password equals the injected admin password,
 * and otherwise sends the user to "login". The repository and the admin password come in through
 * setters before execute runs.
 */
package com.nornetec.peacekeeper.web.admin;

import com.nornetec.peacekeeper.model.impl.ResultImpl;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.opensymphony.xwork2.ActionSupport;

import org.apache.log4j.Logger;

public class DeleteResultAction extends ActionSupport
{
  private static Logger log = Logger.getLogger(DeleteResultAction.class);
  private String adminPassword;
  private ResultRepository resultRepository;
  private String passwd = "";
  private long resultId;
  
  public String getPasswd()
  {
    return passwd;
  }

  public void setPasswd(String passwd)
  {
    this.passwd = passwd;
  }

  public void setAdminPassword(String adminPassword)
  {
    this.adminPassword = adminPassword;
  }

  public void setResultId(long resultId)
  {
    this.resultId = resultId;
  }

  public void setResultRepository(ResultRepository resultRepository)
  {
    this.resultRepository = resultRepository;
  }

  public String execute() throws Exception
  {
    // passwd defaults to the empty string, so equals never runs on null; if adminPassword is null,
    // equals returns false and the result is "login".
    if (passwd.equals(adminPassword))
    {
      return deleteResult();
    }
    else
    {
      return "login";
    }
  }

  private String deleteResult()
  {
    ResultImpl res = resultRepository.findById(resultId);
    // An unknown id is only logged, and either way the action returns "success".
    if (res != null)
    {
      resultRepository.delete(res);
      log.info("Deleted result "+resultId);
    }
    else
    {
      log.info("Result "+resultId+" not found. No results deleted.");
    }
    return "success";
  }

}
