/*
 * Stand-in for the prospect API's document upload from the new customer's AddDocuments and
 * documents-list screens: the pages photographed for the ID proof, the address proof and the
 * photograph (JSON arrays of Base64 JPEGs) go on the prospect's record that ProspectEndpoints keeps.
 * Every reply is {"statusCode", "error", "message", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

public final class ProspectDocsEndpoints {

    private ProspectDocsEndpoints() {
    }

    public static void register(BackendStub s) {
        s.on("/api/uploadProspectImages", req -> {
            JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(req.param("prospectId")));
            if (prospect == null) {
                return reply(false, "No such enquiry", null);
            }
            int idPages = jpegs(req.param("idProofImages"));
            int addressPages = jpegs(req.param("addressProofImages"));
            int photoPages = jpegs(req.param("otherProofImages")) + jpegs(req.param("selectedImages"));
            if (idPages < 0 || addressPages < 0 || photoPages < 0) {
                return reply(false, "Some pages are not JPEG images. Please take them again.", null);
            }
            if (idPages == 0 || addressPages == 0 || photoPages == 0) {
                return reply(false, "Please add the ID proof, the address proof and a photograph.", null);
            }
            if (prospect.optJSONArray("documents") == null) {
                prospect.put("documents", new JSONArray());
            }
            JSONArray documents = prospect.getJSONArray("documents");
            documents.put(document(type(req.param("idProofType"), req.param("idDocumentType")), 0, idPages));
            documents.put(document(type(req.param("addressProofType"), req.param("addressDocumentType")), 1, addressPages));
            documents.put(document(type(null, req.param("photoDocumentType")), 2, photoPages));
            prospect.put("stage", Math.max(prospect.optInt("stage", 1), 3));
            return reply(true, "Documents uploaded", null);
        });
    }

    /** ImageCapture's document category (1 ID, 2 address, 3 quick upload of an ID, 4 photograph) as a proof category. */
    private static final int[] PROOF_CATEGORY = {0, 0, 1, 0, 2};

    /**
     * The documents list's upload: the categories photographed on ImageCapture, each
     * {"image": [Base64 JPEGs], "Category", "type"}, go on the prospect's record. Null when none came
     * (the upload then stands on the video KYC's verified user).
     */
    static BackendStub.Response photographed(JSONObject prospect, String documents) throws JSONException {
        JSONArray captured = documents == null || documents.isEmpty() ? new JSONArray() : new JSONArray(documents);
        if (captured.length() == 0) {
            return null;
        }
        JSONArray added = new JSONArray();
        for (int i = 0; i < captured.length(); i++) {
            JSONObject category = captured.getJSONObject(i);
            JSONArray image = category.optJSONArray("image");
            int pages = image == null ? 0 : jpegs(image.toString());
            int proof = category.optInt("Category");
            if (pages <= 0 || proof < 1 || proof >= PROOF_CATEGORY.length) {
                return reply(false, "Some pages are not JPEG images. Please take them again.", null);
            }
            added.put(document(type(null, category.optString("type")), PROOF_CATEGORY[proof], pages));
        }
        if (prospect.optJSONArray("documents") == null) {
            prospect.put("documents", new JSONArray());
        }
        for (int i = 0; i < added.length(); i++) {
            prospect.getJSONArray("documents").put(added.get(i));
        }
        prospect.put("stage", Math.max(prospect.optInt("stage", 1), 3));
        return reply(true, "Documents uploaded", null);
    }

    /** The document type the uploader chose, else the one the screen named (0 when neither). */
    private static int type(String chosen, String named) {
        for (String value : new String[]{chosen, named}) {
            if (value != null && value.matches("\\d+") && Integer.parseInt(value) > 0) {
                return Integer.parseInt(value);
            }
        }
        return 0;
    }

    private static JSONObject document(int typeId, int proofCategory, int pages) throws JSONException {
        return new JSONObject().put("typeId", typeId).put("proofCategory", proofCategory).put("pages", pages)
                .put("uploaded", true);
    }

    /**
     * How many JPEG pages the array holds, -1 when one is not a JPEG, 0 when it is missing or empty
     * (Base64 with or without line breaks).
     */
    private static int jpegs(String array) throws JSONException {
        if (array == null || array.isEmpty()) {
            return 0;
        }
        JSONArray pages = new JSONArray(array);
        for (int i = 0; i < pages.length(); i++) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(pages.getString(i));
            } catch (IllegalArgumentException e) {
                return -1;
            }
            if (image.length < 3 || (image[0] & 0xff) != 0xFF || (image[1] & 0xff) != 0xD8) {
                return -1;
            }
        }
        return pages.length();
    }

    private static BackendStub.Response reply(boolean ok, String message, Object data) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("statusCode", 200);
        body.put("error", !ok);
        body.put("message", message);
        body.put("data", data == null ? JSONObject.NULL : data);
        return BackendStub.Response.json(body.toString());
    }
}
