package com.beltavex.mobile.apps.models;

/** The plan details that the plan screen reads from the local store (see PlanDetailsParser). */
public class PlanDetailsData extends PlanDetails {
}
