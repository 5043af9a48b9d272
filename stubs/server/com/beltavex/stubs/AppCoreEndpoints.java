/*
 * Stand-in for the app's own backend API (the api/* services that
 * com.beltavex.mobile.apps.webaccess.WebServiceClient posts form fields to): version check,
 * mobile login with OTP, master-data sync, plan details, linked accounts and profile. Answers
 * come from a small in-memory store (accounts, cities, plans, the OTPs it issued) and are
 * computed from each request. Reply shape: {"status", "message", "error", "type", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppCoreEndpoints {

    /** A customer account of the store. */
    static final class Account {
        final String userName;
        String mobile;
        final String name;
        final String accountNumber;
        final int cityId;
        String planCode;
        String password;
        String dateOfBirth = "";
        String email;
        double latitude;
        double longitude;
        final List<String> linked = new ArrayList<>();

        Account(String userName, String mobile, String name, String accountNumber, int cityId, String planCode,
                String password) {
            this.userName = userName;
            this.mobile = mobile;
            this.name = name;
            this.accountNumber = accountNumber;
            this.cityId = cityId;
            this.planCode = planCode;
            this.password = password;
            this.email = userName + "@mail.example";
        }
    }

    /** How many accounts a user may manage together (own included). */
    static final int MAX_ACCOUNTS = 3;

    /** Lowest app version code still served, and the newest one. */
    static volatile int minVersionCode = 1;
    static volatile int latestVersionCode = 1;

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> OTPS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        reset();
    }

    private AppCoreEndpoints() {
    }

    /** Puts the store back to its first state. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        OTPS.clear();
        TOKENS.clear();
        minVersionCode = 1;
        latestVersionCode = 1;
        Account asha = new Account("asha1001", "9876543210", "Asha Rao", "1001", 1, "FB100", "asha@123");
        Account ravi = new Account("ravi1002", "9876500002", "Ravi Kumar", "1002", 1, "FB200", "ravi@123");
        Account meena = new Account("meena1003", "9876500003", "Meena Iyer", "1003", 2, "FB100", "meena@123");
        asha.linked.add(ravi.userName);
        for (Account a : new Account[]{asha, ravi, meena}) {
            ACCOUNTS.put(a.userName, a);
        }
    }

    /** The OTP last issued for the mobile number (what the SMS would carry), or null. */
    public static String issuedOtp(String mobile) {
        return OTPS.get(mobile);
    }

    /** Sets the lowest supported and the newest app version (the version check answers from them). */
    public static void setVersions(int minimum, int latest) {
        minVersionCode = minimum;
        latestVersionCode = latest;
    }

    /** A stored account's details as the app would show them. */
    public static Map<String, String> account(String userName) {
        Account a = ACCOUNTS.get(userName);
        Map<String, String> m = new LinkedHashMap<>();
        if (a != null) {
            m.put("mobile", a.mobile);
            m.put("dateOfBirth", a.dateOfBirth);
            m.put("password", a.password);
            m.put("linked", String.join(",", a.linked));
            m.put("location", a.latitude + "," + a.longitude);
            m.put("email", a.email);
        }
        return m;
    }

    public static void register(BackendStub s) {
        s.on("/api/checkAndroidVersion", r -> {
            int version = parseInt(r.param("versionCode"));
            JSONObject data = new JSONObject();
            if (version < minVersionCode) {
                data.put("code", 202).put("title", "Update required")
                        .put("message", "This version is no longer supported. Please update the app.");
            } else if (version < latestVersionCode) {
                data.put("code", 201).put("title", "Update available")
                        .put("message", "A new version of the app is available.").put("secondaryText", "Later");
            } else {
                data.put("code", 200);
            }
            data.put("buttonText", "Update").put("updateUrl", "market://details?id=com.beltavex.mobile.apps");
            return ok("", data);
        });
        s.on("/api/authenticateMobile", r -> {
            String mobile = r.param("mobile");
            Account a = byMobile(mobile);
            if (a == null) {
                return reply(200, false, 0, "The number " + mobile + " is not registered with us. Please re-enter.", null);
            }
            return reply(200, false, 1, "", user(a, false));
        });
        s.on("/api/requestOtp", r -> {
            String mobile = r.param("mobile");
            Account a = ACCOUNTS.get(r.param("userName"));
            // a prospect's e-signature (userName the prospect id): the OTP goes to the prospect's mobile
            JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(r.param("userName")));
            if (a == null && prospect != null) {
                mobile = prospect.optString("mobileNumber");
            } else if (a == null || !a.mobile.equals(mobile)) {
                return reply(200, true, 0, "The mobile number does not match the account.", null);
            }
            String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
            OTPS.put(mobile, otp);
            return ok("OTP sent to ******" + mobile.substring(mobile.length() - 4), null);
        });
        s.on("/api/submitOtp", r -> {
            String mobile = r.param("mobile");
            boolean linking = "1".equals(r.param("link"));
            // Linking: userName is the signed-in user, loginId the account being added.
            Account a = ACCOUNTS.get(linking ? r.param("loginId") : r.param("userName"));
            String issued = OTPS.get(mobile);
            if (a == null || !a.mobile.equals(mobile) || issued == null || !issued.equals(r.param("otp"))) {
                return reply(200, true, 0, "The OTP you entered is invalid.", null);
            }
            OTPS.remove(mobile);
            if (linking) {
                Account parent = ACCOUNTS.get(r.param("userName"));
                if (parent == null || !parent.userName.equals(sessionUser(r))) {
                    return reply(401, true, 0, "Your session has expired. Please log in again.", null);
                }
                if (!parent.linked.contains(a.userName) && !parent.userName.equals(a.userName)) {
                    parent.linked.add(a.userName);
                }
                return ok("The account " + a.userName + " has been added.", user(a, false));
            }
            return ok("", user(a, true));
        });
        s.on("/api/authenticateExistingUser", r -> {
            Account a = ACCOUNTS.get(r.param("userName"));
            if (a == null || !a.password.equals(r.param("password"))) {
                return reply(200, true, 0, "Invalid user ID or password.", null);
            }
            return ok("", user(a, false));
        });
        s.on("/api/syncData", r -> ok("", masterData()));
        s.on("/api/getPlanDetails", r -> {
            Account a = byAccount(r.param("account"));
            if (a == null) {
                return reply(200, true, 0, "No account " + r.param("account"), null);
            }
            return ok("", planDetails(a));
        });
        s.on("/api/fetchAccountDetails", r -> {
            Account a = byAccount(r.param("account"));
            return a == null ? reply(200, true, 0, "No such account.", null) : ok("", user(a, false));
        });
        s.on("/api/getAccounts", r -> {
            Account a = ACCOUNTS.get(r.param("userName"));
            if (a == null) {
                return reply(200, true, 0, "No such user.", null);
            }
            JSONArray list = new JSONArray();
            for (String child : a.linked) {
                if (ACCOUNTS.containsKey(child)) {
                    list.put(user(ACCOUNTS.get(child), false));
                }
            }
            return ok("", list);
        });
        s.on("/api/selectAccount", r -> {
            Account a = ACCOUNTS.get(r.param("userName"));
            return a == null ? reply(200, true, 0, "No such account.", null) : ok("", user(a, true));
        });
        s.on("/api/removeAccount", r -> {
            Account parent = ACCOUNTS.get(r.param("parentUserName"));
            String child = r.param("userName");
            if (parent == null || !parent.linked.remove(child)) {
                return reply(200, true, 0, "The account is not linked.", null);
            }
            return ok("The account " + child + " has been removed.", null);
        });
        s.on("/api/updateProfile", r -> {
            Account a = ACCOUNTS.get(r.param("userName"));
            String dob = r.param("dateOfBirth");
            if (a == null) {
                return reply(200, true, 0, "No such user.", null);
            }
            if (dob == null || !dob.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
                return reply(200, true, 0, "Please enter a valid date of birth.", null);
            }
            a.dateOfBirth = dob;
            return ok("Your profile has been updated.", user(a, false));
        });
        s.on("/api/changePassword", r -> {
            Account a = ACCOUNTS.get(r.param("userName"));
            String password = r.param("password");
            if (a == null) {
                return reply(200, true, 0, "No such user.", null);
            }
            if (password == null || password.length() < 6) {
                return reply(200, true, 0, "The password must have at least 6 characters.", null);
            }
            a.password = password;
            return ok("Your password has been changed.", null);
        });
        s.on("/api/updateGeoTag", r -> {
            Account a = ACCOUNTS.get(r.param("userName"));
            if (a == null) {
                return reply(200, true, 0, "No such user.", null);
            }
            a.latitude = Double.parseDouble(r.param("latitude"));
            a.longitude = Double.parseDouble(r.param("longitude"));
            return ok("Your location has been updated.", null);
        });
        s.on("/api/fetchNotifications", r -> {
            JSONArray promotions = new JSONArray()
                    .put(new JSONObject().put("title", "Upgrade to 300 Mbps").put("message", "Double your speed this month."));
            JSONArray transactions = new JSONArray()
                    .put(new JSONObject().put("title", "Bill generated").put("message", "Your bill is ready."));
            return ok("", new JSONArray().put(promotions).put(transactions));
        });
    }

    /** A session token for the user, as a completed OTP login would give (for tests). */
    public static String issueToken(String userName) {
        String token = Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, userName);
        return token;
    }

    /** The user whose session token the request carries, or null. */
    private static String sessionUser(BackendStub.Request r) {
        java.util.List<String> auth = r.headers.get("Authorization");
        if (auth == null || auth.isEmpty() || !auth.get(0).startsWith("Bearer ")) {
            return null;
        }
        return TOKENS.get(auth.get(0).substring("Bearer ".length()));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The stored account of the user, or null (other endpoint classes change its details). */
    static Account find(String userName) {
        return userName == null ? null : ACCOUNTS.get(userName);
    }

    static Account byMobile(String mobile) {
        for (Account a : ACCOUNTS.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    static Account byAccount(String accountNumber) {
        for (Account a : ACCOUNTS.values()) {
            if (a.accountNumber.equals(accountNumber) || a.userName.equals(accountNumber)) {
                return a;
            }
        }
        return null;
    }

    static JSONObject user(Account a, boolean withToken) throws JSONException {
        JSONObject o = new JSONObject()
                .put("userName", a.userName).put("userId", a.userName).put("name", a.name)
                .put("firstName", a.name.split(" ")[0]).put("lastName", a.name.substring(a.name.indexOf(' ') + 1))
                .put("mobileNumber", a.mobile).put("accountNumber", a.accountNumber).put("cityId", a.cityId)
                .put("city", cityName(a.cityId)).put("email", a.email).put("dateOfBirth", a.dateOfBirth)
                .put("mobileEditable", 0).put("userType", "2").put("maxChild", MAX_ACCOUNTS);
        if (withToken) {
            String token = Long.toHexString(RANDOM.nextLong());
            TOKENS.put(token, a.userName);
            o.put("authToken", token);
        }
        return o;
    }

    private static final Object[][] CITIES = {
            {1, "Bengaluru", "BLR", "12.9716", "77.5946", 2500.0, 1500.0},
            {2, "Hyderabad", "HYD", "17.3850", "78.4867", 2200.0, 1300.0},
    };
    private static final Object[][] PLANS = {
            {"FB100", "Fiber 100", "100", 799.0, "500", "5 Mbps", 1},
            {"FB200", "Fiber 200", "200", 999.0, "1000", "10 Mbps", 1},
            {"FB300", "Fiber 300", "300", 1299.0, "2000", "20 Mbps", 1},
            {"TV100", "Streaming pack", "0", 199.0, "0", "", 2},
    };

    private static String cityName(int cityId) {
        for (Object[] c : CITIES) {
            if ((int) c[0] == cityId) {
                return (String) c[1];
            }
        }
        return "";
    }

    /** A served city's code ("BLR"), or "" for a city not served. */
    static String cityCode(int cityId) {
        for (Object[] c : CITIES) {
            if ((int) c[0] == cityId) {
                return (String) c[2];
            }
        }
        return "";
    }

    private static JSONObject plan(Object[] p, int cityId) throws JSONException {
        return new JSONObject().put("planId", p[0] + "-" + cityId).put("planCode", p[0]).put("planName", p[1])
                .put("speed", p[2]).put("speedUnit", "Mbps").put("price", p[3]).put("fupLimit", p[4])
                .put("speedAfterFup", p[5]).put("planType", p[6]).put("cityId", cityId).put("tenureMonths", 1)
                .put("category", (int) p[6] == 1 ? "Broadband" : "Add-on").put("description", p[1] + " unlimited");
    }

    /**
     * The support issues, grouped in categories: category id, code and name; the issue's code (what the
     * support screens branch on) and name; its service code (the legacy support list's label; for shifting,
     * the nature that the request is filed under).
     */
    private static final String[][] ISSUES = {
            {"1", "INT", "Internet", "IWC01", "Not able to use the internet", "NOINT"},
            {"1", "INT", "Internet", "IWC02", "Internet is slow", "SLOW"},
            {"1", "INT", "Internet", "IWC03", "My router needs setting up", "ROUTER"},
            {"1", "INT", "Internet", "IWC04", "My router has no power", "POWER"},
            {"2", "BILL", "Bills and payments", "NHB01", "I need a copy of my bill", ""},
            {"2", "BILL", "Bills and payments", "NHB02", "E-mail me my bill", ""},
            {"2", "BILL", "Bills and payments", "NHB03", "How can I pay my bill?", ""},
            {"2", "BILL", "Bills and payments", "NHB04", "My payment is not reflected", ""},
            {"2", "BILL", "Bills and payments", "NHB05", "I need last month's bill", ""},
            {"2", "BILL", "Bills and payments", "NHB06", "When is my bill due?", ""},
            {"2", "BILL", "Bills and payments", "NHB07", "How much do I have to pay?", ""},
            {"3", "PLAN", "Plan and data usage", "IPA01", "How much data have I used?", ""},
            {"3", "PLAN", "Plan and data usage", "IPA02", "What if my data runs out?", ""},
            {"3", "PLAN", "Plan and data usage", "IPA03", "I want to upgrade my plan", ""},
            {"3", "PLAN", "Plan and data usage", "IPA04", "What is my speed after the data limit?", ""},
            {"3", "PLAN", "Plan and data usage", "IPA05", "I want to pay for another account", ""},
            {"4", "SHIFT", "Shifting", "RMC01", "I am moving to a new address", "SHIFT01"},
    };

    private static JSONObject masterData() throws JSONException {
        JSONArray cities = new JSONArray();
        JSONArray plans = new JSONArray();
        for (Object[] c : CITIES) {
            cities.put(new JSONObject().put("cityId", c[0]).put("name", c[1]).put("code", c[2])
                    .put("latitude", c[3]).put("longitude", c[4]).put("optionOneAmount", c[5]).put("optionTwoAmount", c[6]));
            for (Object[] p : PLANS) {
                plans.put(plan(p, (int) c[0]));
            }
        }
        // Hyderabad also takes bills paid at its stores (the pay-bills screen's other modes)
        cities.getJSONObject(1).put("otherPaymentModes", new JSONArray().put("Cash at a store").put("Cheque in a drop box").toString());
        JSONArray tickets = new JSONArray();
        for (String[] t : ISSUES) {
            JSONObject issue = new JSONObject().put("categoryId", Integer.parseInt(t[0])).put("categoryCode", t[1])
                    .put("categoryName", t[2]).put("issueId", tickets.length() + 1).put("code", t[3]).put("name", t[4])
                    .put("serviceCode", t[5]);
            if (t[3].equals("RMC01")) {
                // a shifting request is filed under its nature: the same nature in the first city and the others
                issue.put("primaryCatCode", t[1]).put("primaryNature", t[5]).put("secondaryCatCode", t[1]).put("secondaryNature", t[5]);
            }
            tickets.put(issue);
        }
        JSONArray usage = new JSONArray()
                .put(new JSONObject().put("code", "LIGHT").put("category", "Broadband").put("maxGb", 500))
                .put(new JSONObject().put("code", "HEAVY").put("category", "Broadband").put("maxGb", 2000));
        return new JSONObject().put("cities", cities).put("plans", plans).put("tickets", tickets)
                .put("usageCategories", usage).put("products", ProspectBuyEndpoints.devices());
    }

    /** The plan details (bill, account, plan) of an account of the store, or null. */
    static JSONObject planDetailsOf(String accountNumber) throws JSONException {
        Account a = byAccount(accountNumber);
        return a == null ? null : planDetails(a);
    }

    private static JSONObject planDetails(Account a) throws JSONException {
        Object[] p = PLANS[0];
        for (Object[] candidate : PLANS) {
            if (candidate[0].equals(a.planCode)) {
                p = candidate;
            }
        }
        double due = (double) p[3] * 1.18;
        return new JSONObject()
                .put("plan", new JSONObject().put("planId", p[0] + "-" + a.cityId).put("planCode", p[0]).put("planName", p[1]))
                .put("bill", new JSONObject().put("dueAmount", String.format("%.2f", due)).put("billNumber", "B" + a.accountNumber))
                .put("account", new JSONObject().put("accountId", a.accountNumber).put("name", a.name).put("city", cityName(a.cityId)))
                .put("usage", new JSONObject().put("usedBytes", 123L * 1073741824L).put("totalBytes", Long.parseLong((String) p[4]) * 1073741824L));
    }

    private static BackendStub.Response ok(String message, Object data) throws JSONException {
        return reply(200, false, 1, message, data);
    }

    private static BackendStub.Response reply(int status, boolean error, int type, String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("status", status).put("error", error).put("type", type).put("message", message);
        o.put("data", data == null ? JSONObject.NULL : data);
        return BackendStub.Response.json(o.toString());
    }
}
