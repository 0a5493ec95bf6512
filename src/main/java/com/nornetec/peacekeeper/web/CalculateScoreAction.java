/*
 * Struts action that loads a result by the resultId parameter and computes its score with a
 * geometric mean strategy. The score is exposed through getScore; a missing id produces an action
 * error.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.impl.GeometricMeanScoreCalculationStrategy;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;

public class CalculateScoreAction extends PeacekeeperSupport implements ServletRequestAware {
    private HttpServletRequest request;

    private ResultRepository resultRepository;
    /**
     * resultId and score default to 0; an id of 0 stands for "parameter not supplied".
     */
    private long resultId = 0;
    private int score = 0;

    public String execute() throws Exception {
        // The id check runs before any repository access, so a request without resultId never
        // queries the database.
        if (resultId == 0) {
            addActionError("Missing resultId parameter.");
            return "error";
        }

        // findById returns null when no result has this id, and that null goes to the strategy
        // unchanged.
        Result result = resultRepository.findById(resultId);

        // A new strategy is created for each request instead of being injected, so its behaviour
        // cannot be swapped by configuration.
        GeometricMeanScoreCalculationStrategy strategy = new GeometricMeanScoreCalculationStrategy();

        // The computed value replaces the default 0 and is what getScore returns to the view.
        score = strategy.calculateScore(result);

        return "success";
    }

    public void setServletRequest(HttpServletRequest httpServletRequest) {
        this.request = httpServletRequest;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public void setResultRepository(ResultRepository resultRepository) {
        this.resultRepository = resultRepository;
    }

    public int getScore() {
        return score;
    }
}
