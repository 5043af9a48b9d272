/*
 * Holds everything a request needs before it is sent: the fields are filled through setters and
 * addParam, then read back by the code that performs the call. The URL is always baseUrl followed
 * by path, parameters keep the order they were added, and headers keep insertion order in a
 * LinkedHashMap. getParams and getHeaders hand out the live collections, so adding to them changes
 * this request.
 */
package com.quadavan.networking;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request of the SDK: base URL plus path, method, form parameters (or a JSON body, or a
 * file for a multipart upload), headers, and how the reply is read (responseType 0 bitmap,
 * 2 and 4 text/JSON, 5 XML). apiId and tag come back in the ResponseCallback.
 */
public class NetworkRequest {

    /**
     * Values for setResponseType; a new request starts at RESPONSE_JSON.
     */
    public static final int RESPONSE_BITMAP = 0;
    public static final int RESPONSE_JSON = 2;
    public static final int RESPONSE_XML = 5;

    private final int apiId;
    private final String apiName;
    private String baseUrl;
    private String path = "";
    private String method = "POST";
    private int responseType = RESPONSE_JSON;
    private final List<RequestParam> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    private File file;
    private String fileField;
    private String fileName;
    private String tag;

    public NetworkRequest(int apiId, String apiName, String baseUrl) {
        this.apiId = apiId;
        this.apiName = apiName;
        this.baseUrl = baseUrl;
    }

    public int getApiId() {
        return apiId;
    }

    public String getApiName() {
        return apiName;
    }

    public String getUrl() {
        // Plain concatenation with no separator added: base "a/" and path "b" give "a/b"; with the
        // default empty path the URL is the base alone.
        return baseUrl + path;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public List<RequestParam> getParams() {
        return params;
    }

    public NetworkRequest addParam(String name, Object value) {
        // A null value is stored as the empty string and other values go through String.valueOf,
        // so 5 becomes "5"; duplicate names are kept as separate entries.
        params.add(new RequestParam(name, value == null ? "" : String.valueOf(value)));
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public File getFile() {
        return file;
    }

    public String getFileField() {
        return fileField;
    }

    public void setFile(File file, String fileField) {
        this.file = file;
        this.fileField = fileField;
        // The file must be non-null, since its name becomes fileName; a later setFileName replaces
        // that name.
        this.fileName = file.getName();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The tag handed back with the reply: the given tag, else the file name, else the URL. */
    public String getTag() {
        if (tag != null) {
            return tag;
        }
        return fileName != null ? fileName : getUrl();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
