/*
 * Each call builds a new, mutable list of two text-mode steps with MRZ reading off and retries of
 * 1, front side first, then back.
 */
package com.zennetia.android.sdk.scanid.support;

import java.util.ArrayList;
import java.util.List;

/** The steps of a document that has no steps of its own: the text of its front, then of its back. */
public class DocumentFilter {

    public static List<ScanStep> defaultSteps() {
        List<ScanStep> steps = new ArrayList<>();
        steps.add(new ScanStep(2, false, true, true));
        steps.add(new ScanStep(2, false, true, false));
        return steps;
    }
}
