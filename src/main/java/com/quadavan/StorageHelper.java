/*
 * Static bridge to the survey rules of the rule engine held in QuadaVanState; both calls look the
 * engine up each time, so they follow its current state, and both do nothing when it is absent.
 */
package com.quadavan;

import com.quadavan.ruleengine.RuleEngine;

/**
 * The survey's branching rules kept in the rule engine: write loads a survey's rules, read asks
 * them which question follows a response (null while no rule engine is running).
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    /** The next question's path id for the response JSON, "end", or null. */
    public static String read(String response) {
        RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
        // A null result also means no rule engine is running, so callers cannot tell that apart
        // from an engine returning null.
        return ruleEngine != null ? ruleEngine.evaluateSurveyResponse(response) : null;
    }

    public static void write(String rules) {
        RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
        if (ruleEngine != null) {
            ruleEngine.setSurveyRules(rules);
        }
    }
}
