/*
 * Holds one account's plan details as separate nested objects: the subscribed plan, the bill
 * summary, the account holder with a city, and byte usage. Every nested object is created at
 * construction, so a fresh instance has no null sections. The alias fields share those objects: a
 * change made through one alias is seen through all the others.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/**
 * The current plan, bill summary, account and usage of one account, as the plan-details service
 * returns it. The screens name the subscribed plan plan, activePlan, currentPlan, planInfo or
 * packageInfo and the bill summary billInfo or summary: each pair of names holds one object.
 */
public class PlanDetails implements Serializable {
    public PlanInfo plan = new PlanInfo();
    /**
     * These aliases point at the same PlanInfo as plan only until one of the fields is reassigned.
     * After that, that field refers to a different object from the rest.
     */
    public PlanInfo activePlan = plan;
    public PlanInfo currentPlan = plan;
    public PlanInfo planInfo = plan;
    public PlanInfo packageInfo = plan;
    /**
     * summary and details share this BillInfo in the same way as the plan aliases.
     */
    public BillInfo billInfo = new BillInfo();
    public BillInfo summary = billInfo;
    public BillInfo details = billInfo;
    /**
     * subscriber shares this AccountInfo, and each AccountInfo creates its own Address, so
     * address.city can be read without a null check.
     */
    public AccountInfo account = new AccountInfo();
    public AccountInfo subscriber = account;
    /**
     * info is one more alias of the same PlanInfo as plan.
     */
    public PlanInfo info = plan;
    /**
     * usedBytes and totalBytes start at 0. A caller that works out a used share must allow for a
     * total of 0.
     */
    public UsageDetails usage = new UsageDetails();

    public static class PlanInfo implements Serializable {
        public String id = "";
        public String planId = "";
        public String planCode = "";
        public String planName = "";
        public String packageCode = "";
        public String billNumber = "";
        public String billDate = "";
    }

    public static class BillInfo implements Serializable {
        public String dueAmount = "";
        public String previousDue = "";
        public String balance = "";
        public String currentInvoice = "";
        public String billNumber = "";
        public String dueDate = "";
        public String billAmount = "";
    }

    public static class AccountInfo implements Serializable {
        public String accountId = "";
        public String accountNo = "";
        public String name = "";
        public String subscriberName = "";
        public String amountDue = "";
        public String amount = "";
        public String dueAmount = "";
        public Address address = new Address();
    }

    public static class Address implements Serializable {
        public String city = "";
    }

    public static class UsageDetails implements Serializable {
        public long usedBytes;
        public long totalBytes;
    }
}
