/*
 * Holds six serializable fields, five boxed integers and one string, each with a getter and a
 * setter. A second set of accessors under parser names reads and writes the same fields, so a
 * value set through either name is seen through both.
 */
package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;

public class Spacing implements Serializable {
    private Integer left;
    private Integer top;
    private Integer right;
    private Integer bottom;
    private Integer weight;
    private String unit;

    public Integer getWeight() {
        return weight;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getTop() {
        return top;
    }

    public Integer getRight() {
        return right;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getLeft() {
        return left;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setRight(Integer right) {
        this.right = right;
    }

    public void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public Integer getBottom() {
        return bottom;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    // Readable names used by the trivia parser: left = selection type, top = scoring logic,
    // right = score value, bottom = score type (strictness), weight = max options,
    // unit = message when the options are used up.
    public Integer getType() {
        // Returns null if neither setLeft nor setType has run, so unboxing the result into an int
        // would throw.
        return left;
    }

    /**
     * The named setters take int, which is boxed, so after any of them runs the matching getter
     * never returns null.
     */
    public void setType(int type) {
        this.left = type;
    }

    public void setScoreType(int scoreType) {
        this.bottom = scoreType;
    }

    public Integer getScoreValue() {
        return right;
    }

    public void setScoreValue(int scoreValue) {
        this.right = scoreValue;
    }

    public Integer getScoringLogic() {
        return top;
    }

    public void setScoringLogic(int scoringLogic) {
        this.top = scoringLogic;
    }

    public void setMaxOptions(int maxOptions) {
        this.weight = maxOptions;
    }

    public void setOptionsExhaust(String message) {
        this.unit = message;
    }
}
