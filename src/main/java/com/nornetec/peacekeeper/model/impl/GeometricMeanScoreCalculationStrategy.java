/*
 * Scores a result as the geometric mean of its suite scores. Each suite score is the geometric
 * mean of that suite's test scores, and the "HTML5 Capabilities" suite is left out.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ScoreCalculationStrategy;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;

import org.apache.log4j.Logger;

public class GeometricMeanScoreCalculationStrategy implements
		ScoreCalculationStrategy {
	private static final Logger log = Logger.getLogger(GeometricMeanScoreCalculationStrategy.class);

	@Override
	public int calculateScore(Result result) {
		double sumOfLogScores = 0.0;
		int nSuites = 0;
		
		for (TestSuite testSuite : result.getTestSuites()) {
			if (!testSuite.getName().equals("HTML5 Capabilities")) {
				double suiteScore = getSuiteScore(testSuite);
				nSuites++;
				sumOfLogScores += Math.log(suiteScore);
			}
		}
		
		// Example: suite scores 100 and 400 give exp((ln 100 + ln 400) / 2) = 200. With no counted
		// suites the division is 0/0, which gives NaN, and Math.round turns it into 0.
		return (int) Math.round( Math.exp(sumOfLogScores / nSuites));
	}
	
	public double getSuiteScore(TestSuite testSuite) {
		double sumOfLogScores = 0.0;
		
		for (Test test : testSuite.getTests()) {
			if (test.getScore().getValue() > 0) {
				sumOfLogScores += Math.log(test.getScore().getValue());
			}
			else {
				log.info("Score not valid: "+test.getName() + " is "+ test.getScore().getValue()+".");
			}
		}
		
		// Non-positive scores add nothing to the sum but still count in the divisor, like a score
		// of 1. Example: tests 100 and 0 give exp(ln 100 / 2) = 10.
		return Math.exp( sumOfLogScores / testSuite.getTests().size());
	}
}
