/*
 * Turns one finished HTTP response into a single ResponseCallback.onResponse call for the api
 * named by apiId and tag. handleResponse treats status 200 as success and reads the input stream
 * on success or the error stream otherwise. The responseType then decides how the body is handled:
 * 0 decodes an image, 2 and 4 read text and judge success from the body itself, and 5 parses XML
 * into a map through XmlResponseParser. On success the callback gets code 0, the payload and empty
 * error text. On failure it gets the HTTP code, an empty payload and the body text.
 */
package com.quadavan.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadavan.utils.BKUtilLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Class ApiResponseHandler handles the http response.
 */
    class ApiResponseHandler {
	
	/** The http response. */
	private final HttpResponse response;
	
	/** The response type. */
	private int responseType;

	/** The callback. */
	private final ResponseCallback callback;

	/** The tag. */
	private final String tag;

	/** The id. */
	private final int apiId;

	/** The api name. */
	private final String apiName;

	/**
	 * Instantiates a new ApiResponseHandler
	 * 
	 * @param apiName
	 *            name of the api
	 * @param id
	 *            id of api
	 * @param tag
	 *            tag to uniquely identify an api
	 * @param responseType
	 *            the response type
	 * @param response
	 *            the response
	 * @param iApiResponseCallback
	 *            the callback
	 */
	public ApiResponseHandler(String apiName, int id, String tag, int responseType, HttpResponse response, ResponseCallback iApiResponseCallback) {
		this.responseType = responseType;
		this.response = response;
		this.callback = iApiResponseCallback;
		this.tag = tag;
		this.apiId = id;
		this.apiName = apiName;
	}

   /**
    * HandleResponse method processes the response based on the type of request.
    * 
    * @throws XmlPullParserException 
    * @throws IOException 
    */
	public void handleResponse() throws IOException, XmlPullParserException {

		int responseCode = response.getStatusCode();
		// Only 200 counts as success, so a 201 or 204 takes the error-stream path like any
		// failure.
		boolean isSuccess = (responseCode == HttpURLConnection.HTTP_OK);

		String responseText = "";
		InputStream responseStream = null;

		if (isSuccess) {
			responseStream = response.getInputStream();
		} else {
			responseStream = response.getErrorStream();
		}

		// A responseType outside 0, 2, 4 and 5 matches no case, so no callback is made.
		switch (responseType) {
		case 0:
			if (isSuccess) {
				Bitmap bitmap = BitmapFactory.decodeStream(responseStream);
				responseStream.close();
				// BitmapFactory.decodeStream returns null for data it cannot decode, so the
				// callback can receive code 0 with a null bitmap.
				callback.onResponse(apiId, tag, 0, bitmap, responseText);
			} else {
				responseText = readStream(responseStream);
				callback.onResponse(apiId, tag, responseCode, "", responseText);
			}
			break;
		case 2:
		case 4:
			// For these types the body decides success, not the status. A 200 whose body carries
			// statusCode 500 is reported with code 200 and the body as error text.
			responseText = readStream(responseStream);
			if (isResponseSuccessful(responseText)) {
				callback.onResponse(apiId, tag, 0, responseText, "");
			} else {
				callback.onResponse(apiId, tag, responseCode, "", responseText);
			}
			break;
		case 5:
			// Type 5 always reads the input stream and reports code 0, whatever the status.
			responseStream = response.getInputStream();
			HashMap<String, Object> map = new XmlResponseParser().parse(responseStream);
			responseStream.close();
			callback.onResponse(apiId, tag, 0, map, "");
			break;
		}

	}

	/**
	 * isResponseSuccessful checks whether api response successful or not
	 * 
	 * @param responseText
	 *            response text
	 * @return true, if successful
	 */
	private boolean isResponseSuccessful(String responseText) {
		BKUtilLogger.showInfoLog("bk_test", "API: " + apiName + " -> Response: " + responseText);
		if (responseText == null)
			return false;

		// readStream ends every line with a newline, so trim makes a body of success plus a
		// newline match, and letter case is ignored.
		if ("success".equalsIgnoreCase(responseText.trim())) {
			return true;
		}

		try {
			String status = "";
			JSONObject object = new JSONObject(responseText);
			// toString lets statusCode be a number or a string, so 200 and "200" both pass. A
			// missing key raises JSONException and a value like 200.0 fails parseInt, and both
			// give false.
			status = object.get("statusCode").toString();
			if (Integer.parseInt(status) == HttpURLConnection.HTTP_OK) {
				return true;
			}
			return false;
		} catch (NumberFormatException e) {
			BKUtilLogger.showErrorLog("bk_test", "isResponseSuccessful:", e);
		} catch (JSONException e) {
			BKUtilLogger.showErrorLog("bk_test", "isResponseSuccessful:", e);
		}

		return false;
	}

	/**
	 * readStream reads the input stream into a string.
	 * 
	 * @param stream
	 *            the input stream
	 * @return the string
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private String readStream(InputStream stream) throws IOException {
		// A null stream yields null, which handleResponse passes on as the error text.
		if (stream == null)
			return null;
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line gets a newline, the last one included, so CRLF endings become LF and the
			// result always ends with one.
			sb.append(line + "\n");
		}

		reader.close();

		return sb.toString();
	}
}
