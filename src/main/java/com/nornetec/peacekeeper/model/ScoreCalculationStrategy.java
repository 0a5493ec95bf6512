package com.nornetec.peacekeeper.model;

/**
 * A pluggable rule that turns a Result into its integer score.
 */
public interface ScoreCalculationStrategy {
    /**
     * calculates the score
     * @param result Result
     * @return int
     */
    int calculateScore(Result result);
}
