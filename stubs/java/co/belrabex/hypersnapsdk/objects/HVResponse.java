/*
 * Stand-in for the capture SDK core's capture result (vendor binary): what a capture returns,
 * the server's answer (apiResult, apiHeaders) and the capture's files and place.
 */
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

import java.util.List;

public class HVResponse {
    private JSONObject apiResult;
    private JSONObject apiHeaders;
    private Integer statusCode;
    private String statusMessage;
    private Double latitude;
    private Double longitude;
    private String imageURI;
    private String fullImageURI;
    private String videoUri;
    private List<HVResponse> retakeAttemptResponses;

    public HVResponse() {}

    public HVResponse(JSONObject apiResult, JSONObject apiHeaders) {
        this.apiResult = apiResult;
        this.apiHeaders = apiHeaders;
    }

    public JSONObject getApiResult() { return apiResult; }
    public JSONObject getApiHeaders() { return apiHeaders; }
    public Integer getStatusCode() { return statusCode; }
    public void setStatusCode(Integer statusCode) { this.statusCode = statusCode; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public String getImageURI() { return imageURI; }
    public void setImageURI(String imageURI) { this.imageURI = imageURI; }
    public String getFullImageURI() { return fullImageURI; }
    public String getVideoUri() { return videoUri; }
    public List<HVResponse> getRetakeAttemptResponses() { return retakeAttemptResponses; }

    @Override
    public String toString() {
        return "HVResponse{" + statusCode + ", " + apiResult + "}";
    }
}
