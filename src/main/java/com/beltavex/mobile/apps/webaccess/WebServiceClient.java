/*
 * Sends form-encoded POST requests to the backend and hands the parsed replies to a TaskListener.
 * Each public method packs its arguments with form, then gives call a ServiceType, an endpoint
 * name and a Parser. call reports the start, runs exchange on the shared thread pool and posts the
 * finished ServiceResponse back to the main thread. exchange does the HTTP round trip, fills
 * status, message, type and error from the JSON envelope, and runs the parser on its data. Several
 * parsers also write to local stores (AccountFetcher, MasterData, PlanDetailsParser) on the worker
 * thread, so those stores are updated before the listener sees the reply.
 */
package com.beltavex.mobile.apps.webaccess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.AddressResult;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.OrderItem;
import com.beltavex.mobile.apps.models.OffersResponse;
import com.beltavex.mobile.apps.models.OrderResponse;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.ShiftingResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.TrackedEnquiry;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.models.VersionResponse;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.MasterData;
import com.beltavex.mobile.apps.billdetails.PaymentHistoryItem;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.shop.accessories.AccessoryList;
import com.beltavex.mobile.apps.topUp.HistoryItem;
import com.beltavex.mobile.apps.topUp.TopUpPack;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client of the app's backend (base URL: WebUrls.baseUrl()). Each call posts its form fields
 * to api/NAME on a worker thread; the listener hears onTaskStarted and then onTaskCompleted with
 * the reply, both on the main thread, under the call's ServiceType. The server answers
 * {"status": code, "message": text, "error": bool, "type": n, "data": ...}; data is turned into
 * the model the screens read for that call (UserDetails, VersionResponse, ...), else kept as JSON.
 * A signed-in session's token goes along as the Authorization header.
 */
public class WebServiceClient {
    /**
     * Shared by every instance. A cached pool reuses idle threads and adds new ones without limit,
     * so concurrent calls run in parallel and their replies may reach listeners in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 30
     * seconds in total while no single wait exceeds it.
     */
    private static final int TIMEOUT_MS = 30000;

    /** Turns the data of a reply into what the screens read. */
    private interface Parser {
        /**
         * Runs on the worker thread inside exchange, and only when data is neither missing nor
         * JSON null. A thrown JSONException ends the call like a network failure; a
         * ClassCastException leaves data null with error set.
         */
        Object parse(Object data) throws JSONException;
    }

    /**
     * Passes the data through unchanged, so listeners receive the raw JSONObject, JSONArray or
     * primitive value the server sent.
     */
    private static final Parser AS_IS = data -> data;
    /** A user of a reply, also kept in the local user store (AccountFetcher) by its user id. */
    private static final Parser USER = data -> {
        // Any data other than a JSON object, for example an array, gives null data without
        // flagging an error.
        if (!(data instanceof JSONObject)) {
            return null;
        }
        UserDetails user = toUser((JSONObject) data);
        // Keyed by userId, which toUser takes from userName when the reply carries no userId.
        AccountFetcher.store(user.userId, (JSONObject) data);
        return user;
    };
    /**
     * A prospect: its mobile number also as the numbers the screens read (mobileNo, phoneNumber), and
     * its city id from the city code (the server gives only the code).
     */
    private static final Parser PROSPECT = data -> {
        // Gson maps the data's JSON text onto ProspectDetails fields by name; the steps below only
        // fill the gaps it leaves.
        ProspectDetails prospect = new Gson().fromJson(data.toString(), ProspectDetails.class);
        // Only an empty or missing mobileNo is replaced, so a value the server sent under that
        // name wins over mobileNumber; phoneNumber follows the same rule.
        if (prospect.mobileNo == null || prospect.mobileNo.isEmpty()) {
            prospect.mobileNo = prospect.mobileNumber;
        }
        if (prospect.phoneNumber == null || prospect.phoneNumber.isEmpty()) {
            prospect.phoneNumber = prospect.mobileNumber;
        }
        // A cityId of zero is treated as unknown and looked up from cityCode. A non-zero id is
        // kept, and a failed lookup (null) leaves it at zero.
        CityInfo city = prospect.cityId == 0 ? new CityLocator().locate(prospect.cityCode) : null;
        if (city != null) {
            prospect.cityId = city.cityId;
        }
        return prospect;
    };
    /** Payments of an account: [{paymentDate, amount, mode, receiptNumber}]. */
    private static final Parser PAYMENT_HISTORY = data -> list(data, o -> {
        // Every field is read with optString, so a missing key gives an empty string rather than
        // an error; amount stays text.
        PaymentHistoryItem payment = new PaymentHistoryItem();
        payment.paymentDate = o.optString("paymentDate");
        payment.amount = o.optString("amount");
        payment.mode = o.optString("mode");
        payment.receiptNumber = o.optString("receiptNumber");
        return payment;
    });
    /** Top-up packs: [{productId, planCode, packName, type, fupQuota, validity, basePrice, totalPrice}]. */
    private static final Parser TOPUP_PACKS = data -> list(data, o -> {
        TopUpPack pack = new TopUpPack();
        // A missing productId gives 0 and a missing price gives 0.0. Prices are kept as double,
        // while quota and validity stay as the server's text.
        pack.productId = o.optInt("productId");
        pack.planCode = o.optString("planCode");
        pack.packName = o.optString("packName");
        pack.type = o.optString("type");
        pack.fupQuota = o.optString("fupQuota");
        pack.validity = o.optString("validity");
        pack.basePrice = o.optDouble("basePrice", 0);
        pack.totalPrice = o.optDouble("totalPrice", 0);
        return pack;
    });
    /** Top-up history: [{packName, purchaseDate, amount, status}]. */
    private static final Parser TOPUP_HISTORY = data -> list(data, o -> {
        // All four fields are kept as the server's text, amount and status included, with no
        // conversion.
        HistoryItem item = new HistoryItem();
        item.packName = o.optString("packName");
        item.purchaseDate = o.optString("purchaseDate");
        item.amount = o.optString("amount");
        item.status = o.optString("status");
        return item;
    });
    /** The orders of an account: [{orderId, amount, orderDate, description, status, orderDetails: [{label, done, total}]}]. */
    private static final Parser ORDERS = data -> list(data, o -> {
        // The order's own fields stay text; only the segments below are converted to numbers.
        OrderItem order = new OrderItem();
        order.orderId = o.optString("orderId");
        order.amount = o.optString("amount");
        order.orderDate = o.optString("orderDate");
        order.description = o.optString("description");
        order.status = o.optString("status");
        // orderDetails is optional: a missing or non-array value adds no segments, and present
        // entries are appended in server order.
        JSONArray details = o.optJSONArray("orderDetails");
        for (int j = 0; details != null && j < details.length(); j++) {
            OrderItem.Segment segment = new OrderItem.Segment();
            segment.label = details.getJSONObject(j).optString("label");
            // done and total default to 0 when absent and are narrowed to float; for example 2.5
            // of 4 becomes 2.5f and 4.0f.
            segment.done = (float) details.getJSONObject(j).optDouble("done", 0);
            segment.total = (float) details.getJSONObject(j).optDouble("total", 0);
            order.orderDetails.add(segment);
        }
        return order;
    });

    /** One item of a reply's JSON array. */
    private interface ItemParser<T> {
        /**
         * Called once per array element, in array order, by list.
         */
        T parse(JSONObject o) throws JSONException;
    }

    /** The items of a reply that is a JSON array (none when it is not one). */
    private static <T> ArrayList<T> list(Object data, ItemParser<T> item) throws JSONException {
        ArrayList<T> items = new ArrayList<>();
        // Data that is not a JSON array, such as an object or a string, is replaced by an empty
        // array, so the result is an empty list instead of an error.
        JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            // Elements must be JSON objects. A number or nested array makes getJSONObject throw
            // JSONException, which exchange turns into a failed call with status 0.
            items.add(item.parse(array.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Reads the arguments as key, value pairs into an insertion-ordered map, so the request body
     * keeps the argument order. A null value becomes an empty string and an unpaired last key is
     * dropped: form("a", "1", "b", null, "c") gives a=1 and b= only. A repeated key keeps its
     * first position but takes the later value.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    /**
     * Works from any calling thread. onTaskStarted always arrives on the main thread, and
     * onTaskCompleted is always posted, never run inline, so completion follows the start. With a
     * null listener the request still runs and its reply is dropped.
     */
    private void call(Context context, final ServiceType type, final String name, final Map<String, String> params,
                      final TaskListener listener, final Parser parser) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // On the main thread the start is reported synchronously before the request is queued.
            // From another thread it is posted; because that post happens before the worker can
            // post completion, the main queue still delivers the start first.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onTaskStarted(type);
            } else {
                main.post(() -> listener.onTaskStarted(type));
            }
        }
        EXECUTOR.execute(() -> {
            // Runs on a pool thread. exchange turns I/O and JSON failures into an error response
            // instead of throwing them, so a response object comes back for the listener.
            final ServiceResponse response = exchange(name, params, parser);
            if (listener != null) {
                main.post(() -> listener.onTaskCompleted(response, type));
            }
        });
    }

    /**
     * Does one blocking POST and returns a ServiceResponse. Fields missing from the reply fall
     * back to values derived from the HTTP status. It blocks for the whole round trip, so only
     * call's worker thread runs it.
     */
    private static ServiceResponse exchange(String name, Map<String, String> params, Parser parser) {
        ServiceResponse response = new ServiceResponse();
        try {
            // The name is appended straight after "api/", so with a base ending in a slash and the
            // name syncData the path ends in api/syncData; getRequest's names add further path
            // segments.
            HttpURLConnection connection = (HttpURLConnection) new URL(WebUrls.baseUrl() + "api/" + name).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The token is read on every request, so a login or logout stored between calls takes
            // effect on the next call. An empty stored value sends no Authorization header.
            String token = PreferenceHelper.getString("loginCredentials", "AuthToken");
            if (!token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            StringBuilder body = new StringBuilder();
            // Each key and value is percent-encoded as UTF-8, and the pairs are joined with & in
            // map order; for example {userName=a b, mobile=+91} becomes userName=a+b&mobile=%2B91.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // Writing through getOutputStream sends the body. try-with-resources closes the stream
            // before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int http = connection.getResponseCode();
            // Status 400 and above is read from the error stream, so the server's JSON error body
            // still reaches the envelope parsing. A null error stream becomes empty text.
            InputStream in = http >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            // Disconnects only after readAll has consumed the whole body.
            connection.disconnect();
            // Only text that starts with { after trimming is parsed. An HTML page or an empty body
            // becomes an empty object, so every field below takes its fallback. Text that starts
            // with { but is malformed throws JSONException and yields the status 0 response.
            JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            // The envelope's status overrides the HTTP code: HTTP 200 with {"status":401} gives
            // statusCode 401, while HTTP 502 with an HTML body gives 502 and the generic message.
            response.statusCode = json.optInt("status", http);
            response.message = json.optString("message", http == 200 ? "" : "Something went wrong. Please try again later.");
            response.responseType = json.optInt("type", 0);
            // Without an explicit error flag, any statusCode other than 200 counts as an error, so
            // the 401 example above sets error true even though HTTP succeeded.
            response.setError(json.optBoolean("error", response.statusCode != 200));
            Object data = json.opt("data");
            try {
                // A missing data key or a JSON null gives null data without calling the parser, so
                // parsers can assume a non-null argument.
                response.setData(data == null || data == JSONObject.NULL ? null : parser.parse(data));
            } catch (ClassCastException e) {
                // A parser that casts data to the wrong JSON type, for example an object where an
                // array was expected, keeps the envelope's status and message but clears data and
                // marks the response as an error.
                response.setData(null);
                response.setError(true);
            }
        } catch (IOException | JSONException e) {
            // Network failures, timeouts and JSON errors, including a JSONException thrown by a
            // parser, all produce status 0 with a fixed message, overwriting whatever was already
            // set from the reply.
            response.statusCode = 0;
            response.message = "Unable to reach the server. Please try again later.";
            response.setError(true);
        }
        return response;
    }

    /**
     * Reads to the end of the stream and decodes the bytes as UTF-8. try-with-resources closes the
     * stream passed in, so the caller cannot use it afterwards.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** A user or account of a reply. */
    public static UserDetails toUser(JSONObject o) {
        // Every key is optional: strings default to empty, and several alias fields share one
        // source value, so screens that read different field names see the same data. Fallbacks
        // chain in assignment order: {"userName":"u1","accountNumber":"A9"} gives userId and id
        // "u1", and customerId and subscriberId "A9".
        UserDetails u = new UserDetails();
        u.userName = o.optString("userName");
        u.username = u.userName;
        u.userId = o.optString("userId", u.userName);
        u.id = o.optString("id", u.userId);
        u.name = o.optString("name");
        u.firstName = o.optString("firstName");
        u.lastName = o.optString("lastName");
        u.email = o.optString("email");
        u.mobileNumber = o.optString("mobileNumber");
        u.mobileNo = u.mobileNumber;
        u.mobile = u.mobileNumber;
        u.phoneNumber = u.mobileNumber;
        u.msisdn = u.mobileNumber;
        u.accountNumber = o.optString("accountNumber");
        u.accountNo = u.accountNumber;
        u.accountId = u.accountNumber;
        u.customerId = o.optString("customerId", u.accountNumber);
        u.subscriberId = u.customerId;
        u.authToken = o.optString("authToken");
        u.profileImage = o.optString("profileImage");
        u.dateOfBirth = o.optString("dateOfBirth");
        u.address = o.optString("address");
        u.regionCode = o.optString("regionCode");
        u.cityId = o.optInt("cityId");
        u.city = o.optString("city");
        u.cityName = u.city;
        // The city is looked up by cityId even when the reply carries cityCode. Its code is used
        // only if cityCode is absent, and an unknown id (lookup null) gives an empty code; a
        // missing cityId is 0.
        CityInfo city = new com.beltavex.mobile.apps.plans.CityLocator().getCityById(u.cityId);
        u.cityCode = o.optString("cityCode", city == null ? "" : city.code);
        u.userType = o.optString("userType");
        // accountStatus and activeFlag default to 1, and the next two default to 0, when the reply
        // omits them.
        u.accountStatus = o.optInt("accountStatus", 1);
        u.activeFlag = o.optInt("activeFlag", 1);
        u.mobileEditable = o.optInt("mobileEditable", 0);
        u.maxChild = o.optInt("maxChild", 0);
        return u;
    }

    // ---- start and login ----

    public void checkAndroidVersion(Context context, TaskListener listener) {
        // Sends the installed versionCode. The parser casts data to a JSON object, so any other
        // type gives error with null data.
        call(context, ServiceType.WS_CHECK_ANDROID_VERSION, "checkAndroidVersion",
                form("platform", "android", "versionCode", String.valueOf(versionCode(context))), listener, data -> {
                    JSONObject o = (JSONObject) data;
                    VersionResponse v = new VersionResponse();
                    // A reply without code reads as 200.
                    v.code = o.optInt("code", 200);
                    v.title = o.optString("title");
                    v.message = o.optString("message");
                    v.buttonText = o.optString("buttonText");
                    v.secondaryText = o.optString("secondaryText");
                    v.updateUrl = o.optString("updateUrl");
                    return v;
                });
    }

    private static int versionCode(Context context) {
        try {
            // Any failure to read the package info returns 0, so the server then receives
            // versionCode 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public void authenticateMobile(Context context, String mobile, TaskListener listener) {
        // USER parses the reply and also stores the returned user locally on the worker thread.
        call(context, ServiceType.WS_RMNAUTHENTICATION, "authenticateMobile", form("mobile", mobile), listener, USER);
    }

    public void requestOtp(Context context, String userName, String mobile, int userType, TaskListener listener) {
        // Only asks the server to send an OTP. The data is passed on raw and no user is stored.
        call(context, ServiceType.WS_GENRATEOTP, "requestOtp",
                form("userName", userName, "mobile", mobile, "userType", String.valueOf(userType)), listener, AS_IS);
    }

    public void submitOtp(Context context, String userName, String mobile, String otp, int userType, TaskListener listener) {
        // Shares WS_VERIFYOTP with the linking overload of request, so a listener serving both
        // cannot tell them apart by type.
        call(context, ServiceType.WS_VERIFYOTP, "submitOtp",
                form("userName", userName, "mobile", mobile, "otp", otp, "userType", String.valueOf(userType)), listener, USER);
    }

    /** Asks for an OTP to link the account (NewOTPScreen). */
    public void request(Context context, String userName, String mobile, int userType, TaskListener listener) {
        // Same endpoint, fields and WS_GENRATEOTP type as requestOtp; only the method name
        // differs.
        requestOtp(context, userName, mobile, userType, listener);
    }

    /** Verifies the OTP of an account being linked to the signed-in user. */
    public void request(Context context, String userName, String mobile, String otp, int userType, int linking,
                        String loginId, TaskListener listener) {
        // Adds link and loginId after the plain OTP fields. The linked account's reply goes
        // through USER, so it is stored locally like a sign-in.
        call(context, ServiceType.WS_VERIFYOTP, "submitOtp",
                form("userName", userName, "mobile", mobile, "otp", otp, "userType", String.valueOf(userType),
                        "link", String.valueOf(linking), "loginId", loginId), listener, USER);
    }

    public void authenticateExistingUser(Context context, String userName, String password, TaskListener listener) {
        // The password goes percent-encoded in the form body, alongside any stored bearer token.
        call(context, ServiceType.WS_EXISTINGUSER_AUTHENTICATION, "authenticateExistingUser",
                form("userName", userName, "password", password), listener, USER);
    }

    // ---- master data, plan, account ----

    /** The master data (cities, plans, issue types) into the local store. */
    public void syncData(Context context, TaskListener listener) {
        // Both versions call the same endpoint with the same ServiceType and differ only in the
        // version field, so listeners cannot tell a v1 reply from a v2 reply by type.
        call(context, ServiceType.WS_SYNCHDATA, "syncData", form("version", "1"), listener, WebServiceClient::storeMasterData);
    }

    public void syncDataV2(Context context, TaskListener listener) {
        call(context, ServiceType.WS_SYNCHDATA, "syncData", form("version", "2"), listener, WebServiceClient::storeMasterData);
    }

    /**
     * Stores each of the six listed tables that the reply carries as an array and skips absent
     * ones. It returns the whole object, so listeners still see keys not stored here. A non-object
     * data value fails the cast on the first line and gives error with null data.
     */
    private static Object storeMasterData(Object data) {
        JSONObject o = (JSONObject) data;
        for (String table : new String[]{"cities", "plans", "tickets", "usageCategories", "accessories", "products"}) {
            JSONArray rows = o.optJSONArray(table);
            if (rows != null) {
                MasterData.putTable(table, rows);
            }
        }
        return o;
    }

    /** The account's plan, bill and usage, kept for PlanDetailsParser. */
    public void getPlanDetails(Context context, String authToken, final String account, String subscriberId,
                               TaskListener listener) {
        // parse receives only the account, so it depends on the store call just before it; the
        // listener gets the parsed result, not the raw JSON.
        call(context, ServiceType.WS_PLANDETAILS, "getPlanDetails",
                form("account", account, "authToken", authToken, "subscriberId", subscriberId), listener, data -> {
                    PlanDetailsParser.store(account, (JSONObject) data);
                    return new PlanDetailsParser().parse(account);
                });
    }

    public void fetchAccountDetails(Context context, String account, String accountType, TaskListener listener) {
        // Shares WS_GET_ACCOUNT with getAccounts, whose data is a list rather than a single user.
        call(context, ServiceType.WS_GET_ACCOUNT, "fetchAccountDetails", form("account", account, "accountType", accountType),
                listener, USER);
    }

    /** The accounts linked to the user. */
    public void getAccounts(Context context, String userName, String mobile, TaskListener listener) {
        call(context, ServiceType.WS_GET_ACCOUNT, "getAccounts", form("userName", userName, "mobile", mobile), listener,
                data -> {
                    // Each account is converted and stored under its userId in array order. A
                    // non-array reply fails the cast, giving error with null data and storing
                    // nothing.
                    JSONArray rows = (JSONArray) data;
                    ArrayList<UserDetails> accounts = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        UserDetails user = toUser(rows.getJSONObject(i));
                        AccountFetcher.store(user.userId, rows.getJSONObject(i));
                        accounts.add(user);
                    }
                    return accounts;
                });
    }

    /** Switches the session to the linked account; the reply is that account. */
    public void selectAccount(Context context, String userName, String mobile, TaskListener listener) {
        // Uses WS_UPDATE_PROFILE, the same type as the profile updates, and stores the returned
        // account through USER.
        call(context, ServiceType.WS_UPDATE_PROFILE, "selectAccount", form("userName", userName, "mobile", mobile), listener, USER);
    }

    public void removeAccount(Context context, String parentUserName, String userName, TaskListener listener) {
        // The data comes back raw; this call makes no change to the local user store.
        call(context, ServiceType.WS_REMOVE_ACCOUNT, "removeAccount", form("parentUserName", parentUserName, "userName", userName),
                listener, AS_IS);
    }

    // ---- profile ----

    public void updateProfile(Context context, String authToken, String userName, String dateOfBirth, TaskListener listener) {
        // authToken travels in the form in addition to any Authorization header built from the
        // stored token.
        call(context, ServiceType.WS_UPDATE_PROFILE, "updateProfile",
                form("authToken", authToken, "userName", userName, "dateOfBirth", dateOfBirth), listener, USER);
    }

    /** The user's e-mail and mobile number (EditDetails); the reply is the updated user. */
    public void updateContactDetails(Context context, String userName, String email, String mobile, TaskListener listener) {
        // A null email or mobile is sent as an empty field through form.
        call(context, ServiceType.WS_UPDATE_PROFILE, "updateContactDetails",
                form("userName", userName, "email", email, "mobile", mobile), listener, USER);
    }

    /** Asks for a password reset of the user (ForgetPasswordActivity); the message tells where it went. */
    public void forgotPassword(Context context, String userName, TaskListener listener) {
        call(context, ServiceType.WS_FORGOT_PASSWORD, "forgotPassword", form("userName", userName), listener, AS_IS);
    }

    public void changePassword(Context context, String userName, String newPassword, TaskListener listener) {
        // The new password goes under the key password; no current password is sent.
        call(context, ServiceType.WS_CHANGE_PASSWORD, "changePassword", form("userName", userName, "password", newPassword),
                listener, AS_IS);
    }

    public void updateGeoTag(Context context, String userName, double latitude, double longitude, TaskListener listener) {
        // Coordinates are sent in Java's double text, for example 12.5 and 77.25, so their full
        // precision is kept.
        call(context, ServiceType.WS_GEO_TAG, "updateGeoTag",
                form("userName", userName, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude)),
                listener, AS_IS);
    }

    /** The user's notifications: [promotions, transactions]. */
    public void execute(Context context, String filter, TaskListener listener) {
        // Expects an array of arrays of objects and keeps the server's group order, so index 0 and
        // 1 are the first and second groups. An empty outer array gives an empty list.
        call(context, ServiceType.WS_NOTIFICATION, "fetchNotifications", form("filter", filter), listener, data -> {
            JSONArray groups = (JSONArray) data;
            ArrayList<ArrayList<JSONObject>> lists = new ArrayList<>();
            for (int g = 0; g < groups.length(); g++) {
                JSONArray rows = groups.getJSONArray(g);
                ArrayList<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    list.add(rows.getJSONObject(i));
                }
                lists.add(list);
            }
            return lists;
        });
    }

    // ---- bills, payments, orders ----

    /** The account's status (activeFlag, accountStatus) as a user, which the upgrade and bill screens read. */
    public void send(Context context, String accountId, String subscriberId, TaskListener listener) {
        // Same getStatus endpoint and WS_STATUS type as the serviceCode overload of request, but
        // this one sends subscriberId and converts an object reply to a user without storing it;
        // any other data becomes null.
        call(context, ServiceType.WS_STATUS, "getStatus", form("accountId", accountId, "subscriberId", subscriberId),
                listener, data -> data instanceof JSONObject ? toUser((JSONObject) data) : null);
    }

    public void fetchBillInfo(Context context, String customerId, String accountNumber, TaskListener listener) {
        // Uses the same store-then-parse order as getPlanDetails, keyed by accountNumber, under
        // WS_BILL_INFO.
        call(context, ServiceType.WS_BILL_INFO, "fetchBillInfo", form("customerId", customerId, "account", accountNumber),
                listener, data -> {
                    PlanDetailsParser.store(accountNumber, (JSONObject) data);
                    return new PlanDetailsParser().parse(accountNumber);
                });
    }

    public void startTransaction(Context context, String name, String amount, String account, String email,
                                 String paymentOf, String cityCode, String userType, String channel, String productCode,
                                 String planCode, String extra, TaskListener listener) {
        // The values go in the order given; null arguments become empty fields.
        call(context, ServiceType.WS_START_TRANSACTION, "startTransaction",
                form("name", name, "amount", amount, "account", account, "email", email, "paymentOf", paymentOf,
                        "cityCode", cityCode, "userType", userType, "channel", channel, "productCode", productCode,
                        "planCode", planCode, "extra", extra), listener, data -> {
                    JSONObject o = (JSONObject) data;
                    OrderResponse order = new OrderResponse();
                    order.orderId = o.optString("orderId");
                    order.url = o.optString("url");
                    order.paymentUrl = order.url;
                    order.upiPayment = o.optString("upiPayment");
                    order.customInformation = o.optString("customInformation");
                    JSONArray names = o.optJSONArray("paramNames");
                    JSONArray values = o.optJSONArray("paramValues");
                    // Names and values are paired by index up to the shorter list: 3 names and 2
                    // values give two pairs and drop the third name. If either list is missing,
                    // both arrays are empty, never null.
                    int n = names == null || values == null ? 0 : Math.min(names.length(), values.length());
                    order.paramNames = new String[n];
                    order.paramValues = new String[n];
                    for (int i = 0; i < n; i++) {
                        order.paramNames[i] = names.optString(i);
                        order.paramValues[i] = values.optString(i);
                    }
                    // keys and values point to the same arrays as paramNames and paramValues, just
                    // as url is copied to paymentUrl, so screens using either name read the same
                    // data.
                    order.keys = order.paramNames;
                    order.values = order.paramValues;
                    return order;
                });
    }

    /** The server's status of a UPI payment ({status: 200 paid, 300 pending, 400 failed, message}). */
    public void getUpiTxnStatus(Context context, String account, String txnRef, String amount, TaskListener listener) {
        call(context, ServiceType.WS_UPI_TXN_STATUS, "getUpiTxnStatus",
                form("account", account, "txnRef", txnRef, "amount", amount), listener, data -> {
                    JSONObject o = (JSONObject) data;
                    // A missing status reads as 0 and a missing message as empty.
                    return new com.beltavex.mobile.apps.dataobjects.UpiTxnStatusDO(o.optInt("status"), o.optString("message"));
                });
    }

    public void fetchOrders(Context context, String account, TaskListener listener) {
        // Through list, a non-array data value gives an empty order list rather than an error.
        call(context, ServiceType.WS_ORDER, "fetchOrders", form("account", account), listener, ORDERS);
    }

    /** The upgrade's order status (UpgradeActivity) or the web upgrade's new plan (UpgradeWebActivity). */
    public void sendRequest(Context context, String userName, String account, TaskListener listener) {
        // Posts to the same getPlanDetails endpoint under WS_PLANDETAILS, but with userName and
        // account only. It returns raw data and leaves PlanDetailsParser's store untouched, so its
        // listener reads the JSON itself.
        call(context, ServiceType.WS_PLANDETAILS, "getPlanDetails", form("userName", userName, "account", account),
                listener, AS_IS);
    }

    public void getTopUpDetails(Context context, String msisdn, String accountId, TaskListener listener) {
        // TOPUP_PACKS gives an empty list when data is not an array.
        call(context, ServiceType.WS_TOPUP_PLANS, "getTopUpDetails",
                form("msisdn", msisdn, "accountId", accountId), listener, TOPUP_PACKS);
    }

    public void fetchPaymentHistory(Context context, String account, TaskListener listener) {
        call(context, ServiceType.WS_PAYMENTHISTORY, "getPaymentHistory", form("account", account), listener,
                PAYMENT_HISTORY);
    }

    public void sendBillEmail(Context context, String account, String email, TaskListener listener) {
        // Shares the endpoint and the WS_SENDEMAIL type with the bill-date overload, which sends
        // the customer id under account and no email.
        call(context, ServiceType.WS_SENDEMAIL, "sendBillEmail", form("account", account, "email", email), listener, AS_IS);
    }

    public void getTopUpHistory(Context context, String msisdn, String accountId, TaskListener listener) {
        // Same request fields as getTopUpDetails. TOPUP_HISTORY also gives an empty list for
        // non-array data.
        call(context, ServiceType.WS_TOPUP_HISTORY, "getTopUpHistory",
                form("msisdn", msisdn, "accountId", accountId), listener, TOPUP_HISTORY);
    }

    // ---- support ----

    public void registerTicket(Context context, String account, String title, String description, String email,
                               String code, TaskListener listener, String source) {
        // Here the listener parameter comes before source, unlike most methods. registerComplaint,
        // requestSelfCare and sendConsent all forward to this method under the same WS_REGISTER
        // type.
        call(context, ServiceType.WS_REGISTER, "registerTicket",
                form("account", account, "title", title, "description", description, "email", email, "code", code,
                        "source", source), listener, WebServiceClient::toTicket);
    }

    /** The ticket of a reply (its number, title and issue code). */
    private static Object toServiceDetails(Object data) {
        // Data that is not a JSON object is passed through as it is instead of being dropped. From
        // an object only status and deviceType are read; other keys are discarded.
        if (!(data instanceof JSONObject)) {
            return data;
        }
        ServiceDetails details = new ServiceDetails();
        details.status = ((JSONObject) data).optString("status");
        details.deviceType = ((JSONObject) data).optString("deviceType");
        return details;
    }

    private static Object toTicket(Object data) {
        // Non-object data is returned unchanged, so a listener may receive either a TicketDO or
        // the raw value. Only ticketNumber and code are read, and issueCode mirrors code.
        if (!(data instanceof JSONObject)) {
            return data;
        }
        JSONObject o = (JSONObject) data;
        TicketDO ticket = new TicketDO();
        ticket.ticketNumber = o.optString("ticketNumber");
        ticket.code = o.optString("code");
        ticket.issueCode = ticket.code;
        return ticket;
    }

    /** The tickets registered under the user (support's registered requests). */
    public void fetchTickets(Context context, String userId, TaskListener listener) {
        call(context, ServiceType.WS_TICKETS, "fetchTickets", form("userId", userId), listener, data -> {
            JSONArray rows = (JSONArray) data;
            ArrayList<TicketDO> tickets = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                // Each element comes from getJSONObject, so toTicket returns a TicketDO and the
                // cast holds. A non-object element throws JSONException before that.
                tickets.add((TicketDO) toTicket(rows.getJSONObject(i)));
            }
            return tickets;
        });
    }

    public void registerComplaint(Context context, String account, String title, String description, String email,
                                  String code, TaskListener listener, String source) {
        // Same request as registerTicket, with the same endpoint and type; only the method name
        // differs.
        registerTicket(context, account, title, description, email, code, listener, source);
    }

    public void requestSelfCare(Context context, String account, String title, String description, String email,
                                String code, TaskListener listener, String source) {
        registerTicket(context, account, title, description, email, code, listener, source);
    }

    public void sendConsent(Context context, String mobile, String title, String description, String email,
                            String ticket, TaskListener listener, String source) {
        // mobile is sent under account and ticket under code, so the server receives the same
        // fields as a ticket registration.
        registerTicket(context, mobile, title, description, email, ticket, listener, source);
    }

    public void createFtrTicket(Context context, String account, String title, String description, String email,
                                String code, TaskListener listener, String source) {
        // Same fields as registerTicket, but sent to a separate endpoint under the
        // WS_CREATETICKETFTR type.
        call(context, ServiceType.WS_CREATETICKETFTR, "createFtrTicket",
                form("account", account, "title", title, "description", description, "email", email, "code", code,
                        "source", source), listener, WebServiceClient::toTicket);
    }

    /** The state of the account's service (support: before an issue is raised). */
    public void checkServiceStatus(Context context, String account, String customerId, String cityId, String regionCode,
                                   String mobile, String source, TaskListener listener) {
        // Every identifier is sent as a string, cityId included, and toServiceDetails reduces the
        // reply.
        call(context, ServiceType.WS_SERVICE, "checkServiceStatus",
                form("account", account, "customerId", customerId, "cityId", cityId, "regionCode", regionCode,
                        "mobile", mobile, "source", source), listener, WebServiceClient::toServiceDetails);
    }

    /** The account's data usage (support: usage queries). */
    public void getUsageStatus(Context context, String userName, String account, String regionCode, String mobile,
                               TaskListener listener) {
        call(context, ServiceType.WS_USAGESTATUS, "getUsageStatus",
                form("userName", userName, "account", account, "regionCode", regionCode, "mobile", mobile), listener, AS_IS);
    }

    /** E-mails the bill of the date to the account's address on file (the other sendBillEmail's form, no address). */
    public void sendBillEmail(Context context, String billDate, String customerId, String cityId, TaskListener listener) {
        // customerId goes under account, where the other overload sends the account number, and no
        // email field is sent.
        call(context, ServiceType.WS_SENDEMAIL, "sendBillEmail",
                form("account", customerId, "billDate", billDate, "cityId", cityId), listener, AS_IS);
    }

    public void updateRouterDetails(Context context, String ticket, String mobile, String routerName, String routerModel,
                                    TaskListener listener) {
        // All four values go as given, null ones as empty fields, and the reply is raw.
        call(context, ServiceType.WS_ROUTER, "updateRouterDetails",
                form("ticket", ticket, "mobile", mobile, "routerName", routerName, "routerModel", routerModel), listener, AS_IS);
    }

    public void registerShifting(Context context, UserDetails user, CityInfo city, String address, String fullAddress,
                                 AddressResult location, String pincode, TaskListener listener) {
        // user, city and location are read while the form is built on the caller's thread, so a
        // null among them throws there, before onTaskStarted and before any request.
        call(context, ServiceType.WS_SHIFTING_REGISTER, "registerShifting",
                form("account", user.accountNumber, "cityId", String.valueOf(city.cityId), "address", address,
                        "fullAddress", fullAddress, "latitude", String.valueOf(location.latitude),
                        "longitude", String.valueOf(location.longitude), "pincode", pincode), listener, data -> {
                    JSONObject o = (JSONObject) data;
                    ShiftingResponse shifting = new ShiftingResponse();
                    shifting.shiftingId = o.optString("shiftingId");
                    shifting.message = o.optString("message");
                    // documentsRequired defaults to false when absent. The message read here comes
                    // from the data, separate from the envelope's message.
                    shifting.documentsRequired = o.optBoolean("documentsRequired");
                    return shifting;
                });
    }

    /** The shifting date and the proof images (base64) of a shifting request. */
    public void updateShiftingDocument(Context context, String shiftingId, String date, UserDetails user,
                                       java.util.List<String> images, int documentTypeId, TaskListener listener) {
        // images becomes one JSON array string, for example ["a","b"], sent as a single form field
        // and percent-encoded with the rest.
        call(context, ServiceType.WS_SHIFTING_UPDATE, "updateShiftingDocument",
                form("shiftingId", shiftingId, "account", user.accountNumber, "date", date,
                        "documentTypeId", String.valueOf(documentTypeId), "images", new JSONArray(images).toString()),
                listener, AS_IS);
    }

    public void createShiftingTicket(Context context, String shiftingId, UserDetails user, TaskListener listener) {
        // Only the shifting id and the user's account number are sent; user is read on the
        // caller's thread, so it must not be null.
        call(context, ServiceType.WS_SHIFTING_TICKET, "createShiftingTicket",
                form("shiftingId", shiftingId, "account", user.accountNumber), listener, AS_IS);
    }

    public void sendReferral(Context context, String sessionId, String customerId, String regionCode, String mobile,
                             String name, String contact, String city, TaskListener listener) {
        // The parser hands the data's message to ReferFriendActivity on the worker thread before
        // completion is posted, then returns the raw data. A non-object reply fails that cast and
        // is reported as an error.
        call(context, ServiceType.WS_REFER, "sendReferral",
                form("sessionId", sessionId, "customerId", customerId, "regionCode", regionCode, "mobile", mobile,
                        "name", name, "contact", contact, "city", city), listener, data -> {
                    // the screen toasts the server's thanks for a referral it took
                    com.beltavex.mobile.apps.referral.ReferFriendActivity.setReferralSuccessMessage(
                            ((JSONObject) data).optString("message"));
                    return data;
                });
    }

    /** The service status of the account (referral and support tabs). */
    public void request(Context context, String accountId, int serviceCode, TaskListener listener) {
        // Sends serviceCode as text under WS_STATUS, the same type as send, and returns raw data.
        call(context, ServiceType.WS_STATUS, "getStatus", form("accountId", accountId, "serviceCode", String.valueOf(serviceCode)),
                listener, AS_IS);
    }

    public void updateWifiAnalyzerStatus(Context context, String customerId, String status, TaskListener listener) {
        call(context, ServiceType.WS_WIFI_ANALYZER, "updateWifiAnalyzerStatus", form("customerId", customerId, "status", status),
                listener, AS_IS);
    }

    // ---- new customers ----

    /** The new customer's enquiries with their progress (MyEnquiry lists them under WS_TRACK_PROSPECT). */
    public void fetchEnquiries(Context context, TaskListener listener) {
        // form() with no arguments gives an empty body. Gson reads the data's JSON text into one
        // TrackedEnquiry.
        call(context, ServiceType.WS_TRACK_PROSPECT, "fetchEnquiries", form(), listener,
                data -> new Gson().fromJson(data.toString(), TrackedEnquiry.class));
    }

    /** One enquiry's prospect, to continue it (MyEnquiry opens it under WS_PROSPECT_DETAILS). */
    public void trackProspect(Context context, String prospectId, TaskListener listener) {
        // trackProspect and fetchProspectDetails differ only in endpoint. Both report
        // WS_PROSPECT_DETAILS and use PROSPECT, so listeners cannot tell their replies apart.
        call(context, ServiceType.WS_PROSPECT_DETAILS, "trackProspect", form("prospectId", prospectId), listener, PROSPECT);
    }

    /** A plain request of the service NAME with the given parameters; the reply comes as WS_RATE_EXPERIENCE. */
    public void getRequest(Context context, String name, Map<String, String> params, TaskListener listener) {
        // The parameters are copied on the caller's thread, so changes the caller makes afterwards
        // do not reach the request. The name is appended to the path as given.
        call(context, ServiceType.WS_RATE_EXPERIENCE, "getRequest/" + name, new LinkedHashMap<>(params), listener, AS_IS);
    }

    /** A prospect's request of the given kind (WS_CHANGE_AGREEMENT: a switch paid), its sixteen fields in order. */
    public void postRequest(Context context, ServiceType type, String f1, String f2, String f3, String f4, String f5,
                            String f6, String f7, String f8, String f9, String f10, String f11, String f12, String f13,
                            String f14, String f15, String f16, TaskListener listener) {
        // The sixteen values are joined with | into one field after the type's enum name.
        // String.join writes a null as the text null, so a null f2 gives A|null|... rather than an
        // empty slot.
        call(context, type, "postRequest", form("type", type.name(), "fields",
                String.join("|", f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16)), listener, AS_IS);
    }

    public void rateProspect(Context context, float rating, String comment, String card, String info, String stage,
                             TaskListener listener) {
        // rating is sent in Java's float text, for example 4.0 for a rating of 4.
        call(context, ServiceType.WS_RATE_EXPERIENCE, "rateProspect",
                form("rating", String.valueOf(rating), "comment", comment, "card", card, "info", info, "stage", stage),
                listener, AS_IS);
    }

    public void fetchProspectDetails(Context context, String prospectId, TaskListener listener) {
        call(context, ServiceType.WS_PROSPECT_DETAILS, "fetchProspectDetails", form("prospectId", prospectId), listener,
                PROSPECT);
    }

    /**
     * The document verified through the video KYC (its user id and type), with the pages
     * photographed on ImageCapture: its payloads, one a document category, as a JSON array.
     */
    public void uploadProspectDocuments(Context context, String prospectId, String userId, String documentType,
                                        TaskListener listener) {
        // Reads the static ImageCapture payloads at the moment of the call, on the caller's
        // thread. Null or empty payloads are skipped, so documents can hold fewer than four
        // entries or be an empty array.
        JSONArray documents = new JSONArray();
        for (JSONObject payload : new JSONObject[]{com.beltavex.mobile.apps.prospect.ImageCapture.payloadCategory1,
                com.beltavex.mobile.apps.prospect.ImageCapture.payloadCategory2,
                com.beltavex.mobile.apps.prospect.ImageCapture.payloadCategory3,
                com.beltavex.mobile.apps.prospect.ImageCapture.payloadCategory4}) {
            if (payload != null && payload.length() > 0) {
                documents.put(payload);
            }
        }
        call(context, ServiceType.WS_PROSPECT_DOCUMENT, "uploadProspectDocuments",
                form("prospectId", prospectId, "userId", userId, "documentType", documentType,
                        "documents", documents.toString()), listener, AS_IS);
    }

    /**
     * The pages photographed for a prospect's ID proof, address proof and photograph (image files,
     * sent as JSON arrays of Base64 JPEGs), with the document type chosen for each proof.
     */
    public void uploadProspectDocuments(Context context, String prospectId, int idProofType, int addressProofType,
                                        ArrayList<String> idProofImages, ArrayList<String> addressProofImages,
                                        ArrayList<String> otherProofImages, ArrayList<String> selectedImages,
                                        Integer addressDocumentType, Integer idDocumentType, Integer photoDocumentType,
                                        TaskListener listener) {
        // Each image list is read from disk and Base64-encoded on the caller's thread before call
        // runs, so none of the lists may be null. A null Integer document type is sent as the text
        // null.
        call(context, ServiceType.WS_PROSPECT_DOCUMENT, "uploadProspectImages",
                form("prospectId", prospectId, "idProofType", String.valueOf(idProofType),
                        "addressProofType", String.valueOf(addressProofType),
                        "idProofImages", images(idProofImages), "addressProofImages", images(addressProofImages),
                        "otherProofImages", images(otherProofImages), "selectedImages", images(selectedImages),
                        "addressDocumentType", String.valueOf(addressDocumentType),
                        "idDocumentType", String.valueOf(idDocumentType),
                        "photoDocumentType", String.valueOf(photoDocumentType)), listener, AS_IS);
    }

    /** The image files as a JSON array of their Base64 contents (a file that cannot be read is left out). */
    private static String images(ArrayList<String> paths) {
        // Files are encoded in list order. An unreadable file is skipped, so the result can be
        // shorter than the list and later images move to lower indexes.
        JSONArray array = new JSONArray();
        for (String path : paths) {
            try (InputStream in = new java.io.FileInputStream(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // NO_WRAP leaves out the line breaks Base64 would otherwise insert, so each entry
                // is one unbroken string.
                array.put(android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP));
            } catch (IOException e) {
                // left out
            }
        }
        return array.toString();
    }

    public void verifyOtp(Context context, String prospectId, String userId, String otp, int userType, TaskListener listener) {
        // Uses WS_VERIFYOTP_NEWUSER and returns raw data; unlike submitOtp, nothing is stored
        // through USER.
        call(context, ServiceType.WS_VERIFYOTP_NEWUSER, "verifyOtp",
                form("prospectId", prospectId, "userId", userId, "otp", otp, "userType", String.valueOf(userType)),
                listener, AS_IS);
    }

    public void submitSignature(Context context, String signature, String otp, String prospectId, TaskListener listener) {
        // The signature string goes in the body as given, percent-encoded with the OTP and the
        // prospect id.
        call(context, ServiceType.WS_SIGN, "submitSignature",
                form("signature", signature, "otp", otp, "prospectId", prospectId), listener, AS_IS);
    }

    /**
     * The plan screen's update (NewUserPlanCategoryActivity: contact, address, city and the chosen
     * plan) or, without a plan, the accessories screen's (view/activity/BuyAccessories), which sends
     * in the same places the pincode (for mobile), locality (alternateNumber), landmark (locality),
     * the chosen accessory (pincode), the router option (cityId) and remarks (area): each goes under
     * its own name, and the mobile number the server keeps stays.
     */
    public void updateProspect(Context context, String firstName, String lastName, String email, String mobile,
                               String alternateNumber, String address, String flat, String locality, String prospectId,
                               String pincode, String cityId, String area, String leadSource, String remarks,
                               String packageCode, String planId, String planName, TaskListener listener) {
        // An empty or null planId selects the accessories layout of 13 fields, in which the
        // remarks, packageCode and planName arguments are not sent. Any other planId sends all 17
        // fields under their own names.
        Map<String, String> fields = planId == null || planId.isEmpty()
                ? form("firstName", firstName, "lastName", lastName, "email", email, "pincode", mobile,
                        "locality", alternateNumber, "address", address, "flat", flat, "landmark", locality,
                        "prospectId", prospectId, "accessoryId", pincode, "routerOption", cityId, "remarks", area,
                        "leadSource", leadSource)
                : form("firstName", firstName, "lastName", lastName, "email", email, "mobile", mobile,
                        "alternateNumber", alternateNumber, "address", address, "flat", flat, "locality", locality,
                        "prospectId", prospectId, "pincode", pincode, "cityId", cityId, "area", area,
                        "leadSource", leadSource, "remarks", remarks, "packageCode", packageCode, "planId", planId,
                        "planName", planName);
        call(context, ServiceType.WS_PROSPECT_UPDATE, "updateProspect", fields, listener, AS_IS);
    }

    /** The accessories offered with a package: [{id, name, features, imageUrl, basePrice, totalPrice, recommended}]. */
    public void getAccessories(Context context, String name, String phone, String packageName, String packageCode,
                               TaskListener listener) {
        call(context, ServiceType.WS_GET_ACCESSORIES, "getAccessories",
                form("name", name, "phone", phone, "packageName", packageName, "packageCode", packageCode), listener, data -> {
                    // list turns a non-array reply into an empty accessory list; prices stay text,
                    // and recommended defaults to 0.
                    AccessoryList list = new AccessoryList();
                    list.setAccessories(list(data, o -> new AccessoryList.Accessory(o.optString("id"), o.optString("name"),
                            o.optString("features"), o.optString("imageUrl"), o.optString("basePrice"),
                            o.optString("totalPrice"), o.optInt("recommended"))));
                    return list;
                });
    }

    public void fetchOffersUrl(Context context, String userType, String campaignCode, String campaignId,
                               TaskListener listener) {
        call(context, ServiceType.WS_OFFERSURL, "fetchOffersUrl",
                form("userType", userType, "campaignCode", campaignCode, "campaignId", campaignId), listener, data -> {
                    OffersResponse offers = new OffersResponse();
                    // The null fallback leaves url null when the reply has no url key, so a caller
                    // can tell a missing link from an empty one.
                    offers.url = ((JSONObject) data).optString("url", null);
                    return offers;
                });
    }

    public void requestOffersUrl(Context context, String userName, String offerId, String source, TaskListener listener) {
        // userName goes in as userType, offerId as campaignCode and source as campaignId, so the
        // endpoint and type are those of fetchOffersUrl.
        fetchOffersUrl(context, userName, offerId, source, listener);
    }
}
