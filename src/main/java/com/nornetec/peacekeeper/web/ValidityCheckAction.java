/*
 * Builds one statistics row for each test in the latest result of the user found by key, pooling
 * that test's scores over all of the user's results. Each row holds the count, minimum, maximum,
 * mean and sample standard deviation, a band of 10% around the mean, and the z-scores and standard
 * normal probabilities of the band's edges. It also holds the share of a normal distribution that
 * falls inside the band and whether that share exceeds 0.95. execute needs key set first; it fills
 * table, which getTable exposes.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;
import com.nornetec.peacekeeper.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.apache.struts2.interceptor.SessionAware;

public class ValidityCheckAction extends PeacekeeperSupport implements SessionAware
{  
  public final static String USERID_KEY = "userid";
  private String key;
  private List<List<Object>> table = new ArrayList<List<Object>>();
  private User u;
  public final static double BOUNDS_PERCENTAGE = 0.1;
  public final static double ERROR_LIMIT = 0.05;
  
  public String execute() throws Exception 
    {
      // Without a key nothing is looked up and no rows are built.
      if (key == null) return ERROR;
      u = getUser(key);
      
      Iterator<TestSuite> testSuites = u.getLatestResult().getTestSuites().iterator();      
      while (testSuites.hasNext())
      {
         Iterator<Test> tests = testSuites.next().getTests().iterator();
         while (tests.hasNext())
         {
           Test test = tests.next();
           // Test names from the latest result choose the rows, so a name met in several suites
           // gives several rows.
           table.add(analyzeTest(test.getName()));
         }
      }
      return SUCCESS;
    }

  private ArrayList<Object> analyzeTest(String name)
  {
    List<Float> list = new ArrayList<Float>();    
    double avg = 0;
    double min = 99999999.0;
    double max = 0.0;
    double count=0.0;
    double standardDeviation=0.0;
    double boundMax = 0;
    double boundMin = 0;
    double zupper = 0;
    double zlower = 0;
    double probUpper = 0;
    double probLower = 0;
    double diff = 0;
    boolean val = false;
    
    Iterator<Result> results = u.getResults().iterator();
    while (results.hasNext())
    {
       Result r = results.next();
       Iterator<TestSuite> testSuites = r.getTestSuites().iterator();      
       while (testSuites.hasNext())
       {
          Iterator<Test> tests = testSuites.next().getTests().iterator();
          while (tests.hasNext())
          {
            Test test = tests.next();
            // Matching by name pools this test's scores from every result of the user, the latest
            // included.
            if (test.getName().equals(name))
            {
              count++;
              avg += test.getScore().getValue();
              if (test.getScore().getValue() < min) min = test.getScore().getValue();
              if (test.getScore().getValue() > max) max = test.getScore().getValue();
              list.add(test.getScore().getValue());
            }
          }
       }
    }
    avg = avg/count;

    Iterator<Float> floatIt = list.iterator();
    double sumOfSquares = 0;
    while (floatIt.hasNext())
    {
      sumOfSquares += Math.pow((floatIt.next() - avg),2);
    }
    // Dividing by count-1 gives the sample standard deviation rather than the population one.
    standardDeviation = Math.sqrt(sumOfSquares/(count-1));
    
    // The band is the mean plus or minus 10%; for a mean of 100 it runs from 90 to 110.
    boundMax = avg*(1+BOUNDS_PERCENTAGE);
    boundMin = avg*(1-BOUNDS_PERCENTAGE);
    
    // Both z-scores equal plus or minus 0.1*avg/standardDeviation; a mean of 100 and a deviation
    // of 5 give plus and minus 2.
    zupper = (boundMax-avg)/standardDeviation;
    zlower = (boundMin-avg)/standardDeviation;
    probUpper = cumulativeProbability(zupper);
    probLower = cumulativeProbability(zlower);
    diff = probUpper-probLower;
    // diff is the share of a normal curve with this mean and deviation that falls inside the band;
    // for z of plus and minus 2 it is 0.9772-0.0228, about 0.9545, which is above 0.95, so val is
    // true.
    val = diff > 1-ERROR_LIMIT;
    
    // Columns are positional and stay in this fixed order, from name to val.
    ArrayList<Object> row = new ArrayList<Object>();
    row.add(name);
    row.add(count);
    row.add(min);
    row.add(max);
    row.add(avg);
    row.add(standardDeviation);
    row.add(boundMin);
    row.add(boundMax);
    row.add(zlower);
    row.add(zupper);
    row.add(probLower);
    row.add(probUpper);
    row.add(diff);    
    row.add(val);
    
    return row;
  }
  
  private double cumulativeProbability(double z)
  {
    double val = 0.0;
    try
    {
      // A default NormalDistributionImpl has mean 0 and deviation 1, so z is passed straight in;
      // on MathException the method returns 0.0.
      val = new NormalDistributionImpl().cumulativeProbability(z);
    } catch (MathException e) 
    {
      e.printStackTrace();
    }
    return val;
  }

  public String getKey()
  {
    return key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public User getU()
  {
    return u;
  }

  public void setU(User u)
  {
    this.u = u;
  }

  public List<List<Object>> getTable()
  {
    return table;
  }

  public void setTable(List<List<Object>> table)
  {
    this.table = table;
  }

}
