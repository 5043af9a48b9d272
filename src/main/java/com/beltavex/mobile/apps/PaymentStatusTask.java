/*
 * Each execute call runs one GET request on a shared background pool. It builds the URL from the
 * action's path, the caller's parameters and the city ID, then turns the reply into a Bundle. The
 * result goes as a Message to a Handler on the main looper that wraps the caller's callback. The
 * Message's what field is the action's ordinal, so a single callback can serve all three actions.
 */
package com.beltavex.mobile.apps;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.beltavex.mobile.apps.webaccess.WebUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The wallet payment's calls to the app's server (the same paths as the wallet plugin's
 * AmazonConstance): sign and encrypt a charge, sign and encrypt a charge-status query, verify the
 * signature of a wallet answer. The server answers a query string (payload=..&key=..&iv=.. or
 * response=true|false); its pairs reach the callback on the main thread as the message data, an
 * empty bundle when the call failed.
 */
public class PaymentStatusTask {
    public enum Action {
        PROCESS_CHARGE, GET_CHARGE_STATUS, VALIDATE
    }

    /**
     * Shared by all instances; idle threads are reused, and calls made at the same time each get
     * their own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Sent as cityid on every request whose parameters do not already include one.
     */
    private final int cityId;

    public PaymentStatusTask(int cityId) {
        this.cityId = cityId;
    }

    static String pathOf(Action action) {
        switch (action) {
            case PROCESS_CHARGE:
                return "api/Azpay/generateSignatureAndEncrypt";
            case GET_CHARGE_STATUS:
                return "api/Azpay/signAndEncryptForOperation.php";
            // Any action other than the first two, which means VALIDATE, maps to the verify path.
            default:
                return "api/Azpay/verifySignature.php";
        }
    }

    public void execute(final Handler.Callback callback, final Action action, final Map<String, String> params) {
        final Handler main = new Handler(Looper.getMainLooper(), callback);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // what is the action's ordinal: 0 for PROCESS_CHARGE, 1 for GET_CHARGE_STATUS and
                // 2 for VALIDATE. Reordering the enum changes these numbers.
                Message message = main.obtainMessage(action.ordinal());
                // request runs here on the pool thread; only the finished Bundle crosses over to
                // the main thread.
                message.setData(request(action, params));
                main.sendMessage(message);
            }
        });
    }

    private Bundle request(Action action, Map<String, String> params) {
        Bundle bundle = new Bundle();
        try {
            Uri.Builder uri = Uri.parse(WebUrls.baseUrl() + pathOf(action)).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty parameter instead of being left out.
                uri.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            // A cityid supplied by the caller wins; the field value is only the fallback.
            if (!params.containsKey("cityid")) {
                uri.appendQueryParameter("cityid", String.valueOf(cityId));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            try {
                // Any status other than 200 returns the still-empty bundle, the same as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return bundle;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Reads until read reports no more bytes; the whole body is held in memory
                    // before parsing.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Splits the reply on &. For example, payload=a%2Bb&key=k gives payload a+b and
                // key k after decoding.
                for (String pair : out.toString("UTF-8").trim().split("&")) {
                    int eq = pair.indexOf('=');
                    // Pairs with no = or with an empty name are skipped, and a repeated name keeps
                    // its last value.
                    if (eq > 0) {
                        bundle.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim(),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
                    }
                }
            } finally {
                // The connection is closed in every case, including the early return on a status
                // other than 200.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, including one during parsing, empties the bundle, so the callback
            // gets either all the pairs or none.
            bundle.clear();
        }
        return bundle;
    }
}
