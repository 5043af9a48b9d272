/*
 * Each legacy request is a path, a reply type and form fields handed to post. post calls onStart,
 * runs request on a shared pool thread, then returns to the main thread. There it stores the
 * prospect id from a prospect reply and calls onResponse or onFailure. request encodes the fields,
 * posts them, reads the body and turns its JSON data into the given class, a String, or an
 * ArrayList for array classes. Any exception in request becomes a null reply, which the callback
 * sees as onFailure.
 */
package com.beltavex.mobile.apps.webaccess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.Location;
import com.beltavex.mobile.apps.model.LoginParam;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ProspectSummary;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.TicketDetails;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The legacy screens' web services (new-customer login, prospect, tickets and enquiries). Each call
 * posts its fields as a form to the prospect API, then tells the callback on the main thread:
 * onStart at once, onResponse with the parsed reply ({statusCode, error, message, data}) or
 * onFailure when no reply came.
 */
public class ProspectService {

    /** Base URL of the prospect API; the system property prospect.base.url overrides it. */
    public static final String DEFAULT_BASE_URL = "https://prospect.example/api/";

    /**
     * A cached pool starts threads as needed and reuses idle ones, so parallel calls do not wait
     * on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static String baseUrl() {
        // The property is read on each call, so setting it later still redirects every following
        // request.
        return System.getProperty("prospect.base.url", DEFAULT_BASE_URL);
    }

    public void sendOtp(Context context, String mobileNumber, int userType, WebCallback callback) {
        // No data type is given, so any data in the reply arrives as text.
        post("prospect/sendOtp", WebServiceType.WS_GENRATEOTP, null, callback,
                "mobileNumber", mobileNumber, "userType", String.valueOf(userType));
    }

    /** A verified OTP answers with the session token (a String) as data. */
    public void verifyOtp(Context context, String mobileNumber, String otp, int userType, WebCallback callback) {
        // String.class keeps the data as text: a string in data comes back unchanged, while an
        // object arrives as its JSON.
        post("prospect/verifyOtp", WebServiceType.WS_VERIFYOTP_NEWUSER, String.class, callback,
                "mobileNumber", mobileNumber, "otp", otp, "userType", String.valueOf(userType));
    }

    public void getProspect(Context context, String mobileNumber, WebCallback callback) {
        // The summary in a successful reply also becomes the stored prospect id; see
        // keepProspectId.
        post("prospect/get", WebServiceType.WS_PROSPECT, ProspectSummary.class, callback,
                "mobileNumber", mobileNumber);
    }

    public void createProspect(Context context, String mobileNumber, String firstName, String middleName,
                               String lastName, String email, String address, String building, String floor,
                               String pinCode, String planCode, String planId, String planValue,
                               Location location, CityInfo city, WebCallback callback) {
        // Location goes as "latitude,longitude", e.g. 12.5,77.25, and a null location or city
        // sends empty fields.
        post("prospect/create", WebServiceType.WS_PROSPECT, ProspectSummary.class, callback,
                "mobileNumber", mobileNumber, "firstName", firstName, "middleName", middleName,
                "lastName", lastName, "email", email, "address", address, "building", building,
                "floor", floor, "pinCode", pinCode, "planCode", planCode, "planId", planId,
                "planValue", planValue, "location", location == null ? "" : location.latitude + "," + location.longitude,
                "city", city == null ? "" : city.cityName, "cityId", city == null ? "" : String.valueOf(city.cityId));
    }

    public void getProspectDetails(Context context, String prospectId, WebCallback callback) {
        post("prospect/details", WebServiceType.WS_PROSPECT_DETAILS, ProspectDetails.class, callback,
                "prospectId", prospectId);
    }

    /**
     * The screens send their own fourteen values (each screen in its own order), so they go as
     * field1..field14; the answer is the prospect as saved.
     */
    public void updateProspect(Context context, String f1, String f2, String f3, String f4, String f5,
                               String f6, String f7, String f8, String f9, String f10, String f11,
                               String f12, String f13, String f14, WebCallback callback) {
        // Value i goes under the name field(i+1): f1 is field1, f14 is field14.
        String[] values = {f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14};
        // Names and values alternate, which is the pair layout post expects: field1, f1, field2,
        // f2 and so on.
        String[] fields = new String[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            fields[2 * i] = "field" + (i + 1);
            fields[2 * i + 1] = values[i];
        }
        // The reply data is the prospect as a ProspectDetails, but its id is not stored again.
        post("prospect/update", WebServiceType.WS_PROSPECT_UPDATE, ProspectDetails.class, callback, fields);
    }

    public void getUserStatus(Context context, String accountNumber, int serviceStatus, WebCallback callback) {
        // serviceStatus goes as its decimal text, as do the other int arguments here.
        post("support/userStatus", WebServiceType.WS_STATUS, UserDetails.class, callback,
                "accountNumber", accountNumber, "serviceStatus", String.valueOf(serviceStatus));
    }

    public void registerComplaint(Context context, String customerId, String accountNumber, int cityId,
                                  int userType, String complaint, WebCallback callback) {
        // This overload sends ids the caller knows; the other reads the account from the saved
        // login.
        post("support/complaint", WebServiceType.WS_REGISTER, IssueDetails.class, callback,
                "customerId", customerId, "accountNumber", accountNumber, "cityId", String.valueOf(cityId),
                "userType", String.valueOf(userType), "complaint", complaint);
    }

    /**
     * The resolver tool's form: the ticket, the service's type (ServiceDetails.getType(), e.g. CX),
     * what the user typed and the solution type; the ticket is the signed-in account's.
     */
    public void registerComplaint(Context context, String ticketId, String serviceType, String userInput,
                                  String solutionType, WebCallback callback, String comment) {
        // The account number is read from the saved login at call time, not passed in.
        post("support/complaint", WebServiceType.WS_REGISTER, IssueDetails.class, callback,
                "ticketId", ticketId, "accountNumber", signedInAccount(), "serviceType", serviceType,
                "complaint", userInput, "solutionType", solutionType, "comment", comment);
    }

    public void raiseServiceRequest(Context context, String customerId, String serviceId, String reason,
                                    String impact, WebCallback callback, String type) {
        // Posts to the same serviceRequest path as submitServiceRequest, but with different field
        // names.
        post("support/serviceRequest", WebServiceType.WS_REGISTER, IssueDetails.class, callback,
                "customerId", customerId, "serviceId", serviceId, "reason", reason, "impact", impact,
                "type", type);
    }

    public void closeTicket(Context context, String ticketId, String reasonCode, String resolution,
                            String accountId, WebCallback callback) {
        post("support/close", WebServiceType.WS_CLOSE, null, callback,
                "ticketId", ticketId, "reasonCode", reasonCode, "resolution", resolution, "accountId", accountId);
    }

    public void closeServiceRequest(Context context, String ticketId, String reasonCode, String resolution,
                                    String accountId, WebCallback callback) {
        // Same endpoint and WS_CLOSE type as closeTicket, so the callback cannot tell the two
        // apart by type.
        closeTicket(context, ticketId, reasonCode, resolution, accountId, callback);
    }

    public void registerTicket(Context context, String accountId, int issueId, WebCallback callback) {
        post("support/ticket", WebServiceType.WS_REGISTER, IssueDetails.class, callback,
                "accountId", accountId, "issueId", String.valueOf(issueId));
    }

    /** An enquiry of the signed-in account. */
    public void registerEnquiry(Context context, String category, String subCategory, String issue,
                                String location, WebCallback callback, String contactNumber) {
        post("support/enquiry", WebServiceType.WS_REGISTER, IssueDetails.class, callback,
                "accountNumber", signedInAccount(), "category", category, "subCategory", subCategory,
                "issue", issue, "location", location, "contactNumber", contactNumber);
    }

    /** The account the customer signed in with, as the login saved it (what the legacy screens read as the user's account). */
    private static String signedInAccount() {
        // Null when nothing was saved under the key, and request then sends an empty value.
        // PreferenceStore.init must have run.
        return PreferenceStore.getString("loginCredentials", "Account");
    }

    public void submitServiceRequest(Context context, String startDate, String endDate, String category,
                                     String requestFor, WebCallback callback, String value) {
        // category goes as reason and requestFor as type, the field names raiseServiceRequest also
        // uses.
        post("support/serviceRequest", WebServiceType.WS_REGISTER, IssueDetails.class, callback,
                "startDate", startDate, "endDate", endDate, "reason", category, "type", requestFor,
                "value", value);
    }

    public void sendEmail(Context context, String ticketNumber, String accountId, String city, WebCallback callback) {
        post("support/sendEmail", WebServiceType.WS_SENDEMAIL, null, callback,
                "ticketNumber", ticketNumber, "accountId", accountId, "city", city);
    }

    public void fetchTicketDetails(Context context, String ticketNumber, String sessionToken, WebCallback callback) {
        post("support/ticketDetails", WebServiceType.WS_GETDETAILS, TicketDetails.class, callback,
                "ticketNumber", ticketNumber, "sessionToken", sessionToken);
    }

    public void reopenTicket(Context context, String ticketNumber, WebCallback callback) {
        post("support/reopen", WebServiceType.WS_REOPEN, null, callback, "ticketNumber", ticketNumber);
    }

    /** A reply on a ticket; the answer is the customer's open complaints. */
    public void postReply(Context context, String requestType, String response, String nextStep, String closed,
                          WebCallback callback, String complaintNumber) {
        // IssueDetails[].class makes request deliver an ArrayList of IssueDetails, not an array.
        post("support/reply", WebServiceType.WS_OPEN, IssueDetails[].class, callback,
                "requestType", requestType, "response", response, "nextStep", nextStep, "closed", closed,
                "ticketNumber", complaintNumber);
    }

    /** The bill payment's card details: the answer is the customer's saved cards (masked numbers). */
    public void fetchBillDetails(Context context, String customerId, String amount, String planId,
                                 String accountNumber, WebCallback callback) {
        // The array type yields an ArrayList of String in data.
        post("payment/cardDetails", WebServiceType.WS_FETCH_CARDDETAILS, String[].class, callback,
                "customerId", customerId, "amount", amount, "planId", planId, "accountNumber", accountNumber);
    }

    /** Tells the server the web pages were opened; the answer carries no data. */
    public void sendRequest(Context context, WebCallback callback) {
        // No fields are sent, so the form body is empty.
        post("content/pagesOpened", WebServiceType.WS_STATUS, null, callback);
    }

    private void post(final String path, final WebServiceType type, final Class<?> dataType,
                      final WebCallback callback, final String... fields) {
        // onStart runs on the caller's thread before the request is queued.
        callback.onStart(type);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ServiceResponse response = request(path, dataType, fields);
                // The reply is handed to the main looper so callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is stored before the callback runs, so the callback can already
                        // read the new prospect id.
                        keepProspectId(type, response);
                        // A null reply means the request threw. An error reply from the server
                        // still goes to onResponse, with isError set.
                        if (response == null)
                            callback.onFailure(type);
                        else
                            callback.onResponse(response, type);
                    }
                });
            }
        });
    }

    /**
     * The prospect created or fetched is the one the later screens go on with: its id is kept as
     * "ProspectId" in "ProspectDetails", where they read it (as MyEnquiry keeps it).
     */
    private static void keepProspectId(WebServiceType type, ServiceResponse response) {
        // Only successful WS_PROSPECT and WS_PROSPECT_DETAILS replies count; WS_PROSPECT_UPDATE
        // replies leave the stored id alone.
        if (response == null || response.isError
                || (type != WebServiceType.WS_PROSPECT && type != WebServiceType.WS_PROSPECT_DETAILS))
            return;
        // WS_PROSPECT carries a ProspectSummary and WS_PROSPECT_DETAILS a ProspectDetails; any
        // other data gives null.
        String prospectId = response.data instanceof ProspectSummary ? ((ProspectSummary) response.data).prospectId
                : response.data instanceof ProspectDetails ? ((ProspectDetails) response.data).prospectId : null;
        if (prospectId == null || prospectId.isEmpty())
            return;
        Vector<LoginParam> prospectSession = new Vector<>();
        // Type 104 is not the int type 101, so the id is saved as text.
        prospectSession.add(new LoginParam("ProspectId", prospectId, 104));
        PreferenceStore.save("ProspectDetails", prospectSession);
    }

    private static ServiceResponse request(String path, Class<?> dataType, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // Fields come as name, value pairs, and an odd final name has no value and is dropped.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (form.length() > 0) form.append('&');
                // Both sides are URL-encoded and a null value is sent empty: mobileNumber with "98
                // 76" becomes mobileNumber=98+76.
                form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            // The base URL is read per request and joined directly to the path, so it must end
            // with a slash.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fifteen seconds to connect and thirty to read. Running out throws, which becomes a
            // null reply and onFailure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ServiceResponse response = new ServiceResponse();
            response.statusCode = connection.getResponseCode();
            // Codes of 400 and up keep their body in the error stream, which may be null.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : readAll(in);
            // Disconnects only after the body has been fully read.
            connection.disconnect();
            // An empty or plain-text body becomes an error reply whose message is the body itself.
            if (!body.trim().startsWith("{")) {
                response.isError = response.hasError = response.failed = true;
                response.message = body;
                return response;
            }
            JSONObject json = new JSONObject(body);
            // Without an "error" key only status 200 counts as success, so a 201 is flagged as an
            // error.
            response.isError = response.hasError = response.failed = json.optBoolean("error", response.statusCode != 200);
            response.message = json.optString("message", "");
            // opt gives null for a missing key and JSONObject.NULL for an explicit null; both
            // leave data null.
            Object data = json.opt("data");
            if (data != null && data != JSONObject.NULL) {
                // Text data stays as it is, and object data with a null or String type is kept as
                // its JSON text. For array types Gson parses into the array class, then the
                // elements are copied into an ArrayList.
                if (dataType == null || dataType == String.class)
                    response.data = String.valueOf(data);
                else if (dataType.isArray())
                    response.data = new ArrayList<>(Arrays.asList((Object[]) new Gson().fromJson(data.toString(), dataType)));
                else
                    response.data = new Gson().fromJson(data.toString(), dataType);
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        // Reads in 4 KB chunks until the stream ends, then decodes all bytes at once as UTF-8, so
        // a character split across chunks stays whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
