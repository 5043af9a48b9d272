/*
 * Models the results of a multi-module flow: a chosen country, document sides, a face capture,
 * session and API calls, forms, webviews and barcodes, each keyed by a module id and carrying its
 * own string variables. Document and face data are built by from() factories that copy fields out
 * of an HVResponse. Session and API data come from an OkHttp Response. In every case the raw body
 * is kept next to any parsed form. getApiFlags walks the document, face and API results and picks,
 * for each, an error code and message from the first source that yields a pair. Every class is
 * Parcelable and writes its fields in a fixed order that its Creator reads back in exactly that
 * order, using 0/1 presence markers for nullable parts and a count before each list or map.
 */
package co.belrabex.hyperkyc.data.models.result

import android.os.Parcel
import android.os.Parcelable
import co.belrabex.hyperkyc.data.network.BaseResponse
import co.belrabex.hyperkyc.data.network.DocCaptureApiDetail
import co.belrabex.hyperkyc.data.network.FaceCaptureApiDetail
import co.belrabex.hypersnapsdk.objects.HVResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import okhttp3.Response
import org.json.JSONObject
import util.DebugFlags
import util.HeaderFormatter
import util.logMessage
import util.normalizeHeaders
import util.putIfNotNullOrEmpty
import util.redact

/**
 * Root container. Its lists are mutable internally so the flow can append results, while the
 * public accessors below hand out the same instances typed as read-only List. Parcel layout
 * follows the field order of writeToParcel, not the constructor.
 */
data class HyperKycData(
    internal var countryResult: CountryResult? = null,
    internal var docResultList: ArrayList<DocResult> = arrayListOf(),
    internal var faceResult: FaceResult? = null,
    internal var sessionResultList: ArrayList<SessionResult> = arrayListOf(),
    internal var apiResultList: ArrayList<APIResult> = arrayListOf(),
    internal var formResultList: ArrayList<FormResult> = arrayListOf(),
    internal var webviewResultList: ArrayList<WebviewResult> = arrayListOf(),
    internal var barcodeResultList: ArrayList<BarcodeResult> = arrayListOf()
) : Parcelable {

    fun countryResult(): CountryResult? = countryResult

    /**
     * Returns the backing ArrayList itself under a List type, so callers see later additions made
     * to this object rather than a snapshot.
     */
    fun docResultList(): List<DocResult> = docResultList

    fun faceResult(): FaceResult? = faceResult

    fun sessionResultList(): List<SessionResult> = sessionResultList

    fun apiResultList(): List<APIResult> = apiResultList

    fun formResultList(): List<FormResult> = formResultList

    fun webviewResultList(): List<WebviewResult> = webviewResultList

    fun barcodeResultList(): List<BarcodeResult> = barcodeResultList

    /**
     * Builds one ApiFlags per document side, at most one for the face result and one per API
     * result. Session, form, webview and barcode results contribute nothing. Each map is filled by
     * trying sources in priority order and stopping at the first putIfNotNullOrEmpty that reports
     * true. A map can stay empty, but an entry for that source is still produced.
     */
    internal fun getApiFlags(): List<ApiFlags> {

        val docFlags = docResultList.flatMap { doc ->

            doc.docDataList.map { docData ->

                val flagsMap = mutableMapOf<String, String>().apply {

                    // Any exception while extracting is caught and logged rather than thrown, so
                    // one malformed response cannot stop flags being built for the others. Pairs
                    // put before the throw remain in the map.
                    runCatching {

                        // First priority: "code" and "message" response headers. Returning from
                        // runCatching skips every later source once this pair is accepted.
                        docData.responseHeaders?.let {

                            if (putIfNotNullOrEmpty(it["code"], it["message"])) return@runCatching
                        }
                        // Second priority: the nested "result.error.code" and
                        // "result.error.message" paths in the raw body text, read even when Gson
                        // parsing of that body failed.
                        docData.responseBodyRaw?.let {

                            if (putIfNotNullOrEmpty(
                                    HeaderFormatter
                                        .extractField(it, "result.error.code"), HeaderFormatter
                                        .extractField(it, "result.error.message")
                                )
                            ) return@runCatching
                        }
                        // Third priority: top-level "error.code" and "error.message" paths of the
                        // same raw body.
                        docData.responseBodyRaw?.let {

                            if (putIfNotNullOrEmpty(
                                    HeaderFormatter
                                        .extractField(it, "error.code"), HeaderFormatter
                                        .extractField(it, "error.message")
                                )
                            ) return@runCatching
                        }

                        // Fourth priority, only with a parsed body: the capture's own status code
                        // with result.error, else that code with statusMessage. If there is no
                        // parsed body at all, the elvis branch tries statusCode with statusMessage
                        // directly.
                        docData.responseBody?.let {

                            val code = docData.statusCode

                            val err = it.result?.error

                            // putIfNotNullOrEmpty's return value decides whether the
                            // status-message fallback runs. For example, a null result.error with
                            // statusCode "422" tries "422" with statusMessage next.
                            if(!putIfNotNullOrEmpty(code, err)) {

                                putIfNotNullOrEmpty(code, docData.statusMessage)
                            }

                        } ?: putIfNotNullOrEmpty(docData.statusCode, docData.statusMessage)

                    }.exceptionOrNull()?.run {

                        logMessage()
                    }
                }.toMap()
                // subSource carries the document side, so two sides of one document yield two
                // entries sharing the same source tag.
                ApiFlags(source = doc.tag, subSource = docData.side, values = flagsMap)
            }
        }

        // Null when no face result exists; the final list then simply has no face entry.
        val faceFlag = faceResult?.let { faceResult ->

            val flagsMap = mutableMapOf<String, String>().apply {

                runCatching {

                    faceResult.faceData.responseHeaders?.let {

                        if (putIfNotNullOrEmpty(it["code"], it["message"])) return@runCatching
                    }
                    faceResult.faceData.responseBodyRaw?.let {

                        if (putIfNotNullOrEmpty(
                                HeaderFormatter
                                    .extractField(it, "result.error.code"), HeaderFormatter
                                    .extractField(it, "result.error.message")
                            )
                        ) return@runCatching
                    }
                    faceResult.faceData.responseBodyRaw?.let {

                        if (putIfNotNullOrEmpty(
                                HeaderFormatter
                                    .extractField(it, "error.code"), HeaderFormatter
                                    .extractField(it, "error.message")
                            )
                        ) return@runCatching
                    }

                    // Unlike the document branch, the code here comes from the parsed body's own
                    // statusCode, not the capture's. When the message is null, the fallback reads
                    // a top-level "error" field from the raw body instead.
                    faceResult.faceData.responseBody?.let {

                        if(!putIfNotNullOrEmpty(it.statusCode, it.result?.error)) {

                            putIfNotNullOrEmpty(faceResult.faceData.statusCode, faceResult.faceData.statusMessage
                                ?: HeaderFormatter.extractField(faceResult.faceData.responseBodyRaw, "error"))
                        }

                    } ?: putIfNotNullOrEmpty(faceResult.faceData.statusCode
                        , faceResult.faceData.statusMessage ?: HeaderFormatter.extractField(faceResult.faceData.responseBodyRaw, "error"))

                }.exceptionOrNull()?.run {
                    // The log text includes the face module tag so a failure can be traced to its
                    // module.
                    logMessage {
                        "Failed creating api flags for ${faceResult.tag}()"
                    }
                }

            }.toMap()

            // Face flags have no subSource because a face result holds a single FaceData.
            ApiFlags(source = faceResult.tag(), values = flagsMap)
        }

        // API results carry OkHttp header multimaps, so each header lookup takes only its first
        // value.
        val apiFlags = apiResultList.map {

            val apiData = it.apiData

            val flagsMap = mutableMapOf<String, String>().apply {

                runCatching {

                    // getOrNull(0) yields null for an empty value list, which then leaves the pair
                    // to the next source.
                    apiData.responseHeaders?.let { headers ->

                        if (putIfNotNullOrEmpty(
                                headers["code"]?.getOrNull(0),
                                headers["message"]?.getOrNull(0)
                            )
                        ) return@runCatching
                    }
                    apiData.responseBodyRaw?.let {

                        if (putIfNotNullOrEmpty(
                                HeaderFormatter
                                    .extractField(it, "result.error.code"), HeaderFormatter
                                    .extractField(it, "result.error.message")
                            )
                        ) return@runCatching
                    }

                    apiData.responseBodyRaw?.let {

                        if (putIfNotNullOrEmpty(
                                HeaderFormatter
                                    .extractField(it, "error.code"), HeaderFormatter
                                    .extractField(it, "error.message")
                            )
                        ) return@runCatching
                    }

                    // Fourth priority, read from the raw body as text: "statusCode" paired with
                    // "result.error".
                    apiData.responseBodyRaw?.let {

                        val statusCode = HeaderFormatter.extractField(it, "statusCode")
                        val cause = HeaderFormatter.extractField(it, "result.error")
                        if (putIfNotNullOrEmpty(statusCode, cause)) return@runCatching
                    }

                    // Last resort: the HTTP status code (as a string) and reason phrase captured
                    // from the OkHttp response.
                    putIfNotNullOrEmpty(apiData.statusCode(), apiData.statusMessage())


                }.exceptionOrNull()?.run {
                    logMessage()
                }


            }.toMap()

            // Exactly one ApiFlags per API result, in apiResultList order.
            ApiFlags(source = it.tag, values = flagsMap)

        }

        // Order is fixed: all document sides, then the face entry, then API entries. For example,
        // two documents with front and back sides, one face result and one API result give 4 + 1 +
        // 1 = 6 entries, the first four from documents.
        return mutableListOf<ApiFlags>().apply {
            addAll(docFlags)
            faceFlag?.let(::add)
            addAll(apiFlags)
        }
    }

    /**
     * Null when no country result has been recorded; the same holds for the three country
     * accessors below.
     */
    fun selectedCountryId() = countryResult?.id

    fun selectedCountryName() = countryResult?.name

    internal fun selectedRegion() = countryResult?.region

    internal fun baseUrl() = countryResult?.baseUrl

    override fun describeContents(): Int = 0

    /**
     * Layout: country marker (plus country), document count and documents, face marker (plus
     * face), then a count followed by items for sessions, APIs, forms, webviews and barcodes.
     * Creator.createFromParcel must read in this same order or every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the explicit 0/1 marker because the nested writeToParcel cannot encode absence by
        // itself.
        if (countryResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            countryResult!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(docResultList.size)
        docResultList.forEach { it.writeToParcel(parcel, flags) }
        if (faceResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            faceResult!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(sessionResultList.size)
        sessionResultList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(apiResultList.size)
        apiResultList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(formResultList.size)
        formResultList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(webviewResultList.size)
        webviewResultList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(barcodeResultList.size)
        barcodeResultList.forEach { it.writeToParcel(parcel, flags) }
    }

    data class CountryResult(
        @SerializedName("moduleId") internal val tag: String,
        internal var id: String? = null,
        internal var name: String? = null,
        internal var region: String? = null,
        internal var baseUrl: String? = null,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun countryId(): String? = id

        fun countryName(): String? = name

        fun region(): String? = region

        fun baseUrl(): String? = baseUrl

        override fun describeContents(): Int = 0

        /**
         * Layout: tag, id, name, region, baseUrl, then the variable count followed by key/value
         * string pairs.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeString(region)
            parcel.writeString(baseUrl)
            // The count comes first so the reader knows how many key/value pairs follow; an empty
            // map writes just 0.
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<CountryResult> = Creator()
        }

        class Creator : Parcelable.Creator<CountryResult> {

            /**
             * Reads in write order. tag and every variable key and value are non-null types, so a
             * null read there throws via !!.
             */
            override fun createFromParcel(parcel: Parcel) =  CountryResult(
                tag = parcel.readString()!!,
                id = parcel.readString(),
                name = parcel.readString(),
                region = parcel.readString(),
                baseUrl = parcel.readString(),
                variables = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) { map[parcel.readString()!!] = parcel.readString()!! }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<CountryResult>(size)
        }
    }

    /**
     * One document module. documentId and a list of per-side DocData entries are required;
     * variables hold the module's string outputs.
     */
    data class DocResult(
        @SerializedName("moduleId") internal val tag: String,
        internal val documentId: String,
        internal val docDataList: ArrayList<DocData>,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun documentId(): String = documentId

        fun docDataList(): List<DocData> = docDataList

        /**
         * Recomputed on every access. It keeps only non-null actions in side order, so sides with
         * actions "a", null and "b" give ["a", "b"].
         */
        internal val actions: List<String>
            get() = docDataList().mapNotNull { it.action() }

        override fun describeContents(): Int = 0

        /**
         * Layout: tag, documentId, side count plus each DocData written inline, then variable
         * count plus pairs.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            parcel.writeString(documentId)
            parcel.writeInt(docDataList.size)
            docDataList.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeInt(variables.size)
            variables.forEach { (k, v) ->
                parcel.writeString(k)
                parcel.writeString(v)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<DocResult> = Creator()
        }

        class Creator : Parcelable.Creator<DocResult> {

            /**
             * Kotlin evaluates named arguments in the order written, which here matches the write
             * order: tag, documentId, side list, variables.
             */
            override fun createFromParcel(parcel: Parcel) = DocResult(
                tag = parcel.readString()!!,
                documentId = parcel.readString()!!,
                docDataList = parcel.readInt().let { count ->
                    ArrayList<DocData>(count).apply {
                        // Each DocData consumes exactly its own fields from the parcel, leaving
                        // the position at the variable count.
                        repeat(count) { add(DocData.CREATOR.createFromParcel(parcel)) }
                    }
                },
                variables = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<DocResult>(size)
        }
    }

    /**
     * One captured document side. It holds the image path, retake count, location and the API
     * response in three forms: headers, Gson-parsed body and raw body text. statusCode and
     * statusMessage are strings copied from the capture response.
     */
    data class DocData(
        internal var side: String? = null,
        internal var docImagePath: String? = null,
        internal var action: String? = null,
        internal var retakeAttempts: Int = 0,
        internal var responseHeaders: Map<String, String>? = null,
        internal var responseBody:BaseResponse<DocCaptureApiDetail>? = null,
        internal var responseBodyRaw:String? = null,
        internal var statusCode: String? = null,
        internal var statusMessage: String? = null,
        internal var latitude: Double? = null,
        internal var longitude: Double? = null
    ) : Parcelable {

        fun side(): String? = side

        fun docImagePath(): String? = docImagePath

        fun action(): String? = action

        fun responseHeaders(): Map<String, String>? = responseHeaders

        fun responseBody(): BaseResponse<DocCaptureApiDetail>? = responseBody

        /**
         * Null whenever the parsed body, its metadata or its requestId is missing; otherwise the
         * id passed through redact().
         */
        val requestId: String?
            get() = responseBody?.metadata?.requestId?.redact()

        /**
         * Converts the stored Double to text, for example 12.5 becomes "12.5", and gives null when
         * no location was recorded.
         */
        fun latitude(): String? = latitude?.toString()

        fun longitude(): String? = longitude?.toString()

        /**
         * Checks only the first entry of result.details. It is true when that entry's
         * fieldsExtracted is non-null, and false when the body, result or details list is absent
         * or empty.
         */
        fun isOCRSuccess(): Boolean {

            return responseBody?.result?.details?.firstOrNull()?.fieldsExtracted != null

        }

        /**
         * Delegates to the parsed body's own check; a missing body counts as failure.
         */
        fun isSuccess(allowedStatusCodes: List<Int>): Boolean {
            return responseBody?.isSuccess(allowedStatusCodes) ?: false
        }

        override fun describeContents(): Int = 0

        /**
         * Layout: side, image path, action, retake count, header marker (count and pairs), body
         * marker (body), raw body, status code, status message, then a marker and double for
         * latitude and for longitude.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(side)
            parcel.writeString(docImagePath)
            parcel.writeString(action)
            parcel.writeInt(retakeAttempts)
            // Nullable headers, body and coordinates each get a 0/1 marker because a plain int or
            // double cannot represent null.
            if (responseHeaders == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(responseHeaders!!.size)
                responseHeaders!!.forEach { parcel.writeString(it.key); parcel.writeString(it.value) }
            }
            if (responseBody == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                responseBody!!.writeToParcel(parcel, flags)
            }
            parcel.writeString(responseBodyRaw)
            parcel.writeString(statusCode)
            parcel.writeString(statusMessage)
            if (latitude == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(latitude!!)
            }
            if (longitude == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(longitude!!)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<DocData> = Creator()

            /**
             * Builds a DocData from an HVResponse for the given side. The raw API result text is
             * always kept. The parsed body and action are set only when Gson parsing succeeds;
             * parse errors are logged and swallowed.
             */
            internal fun from(gson: Gson, side: String?, hvResponse: HVResponse): DocData {

                val data = DocData()

                if(!DebugFlags.isRelease) {

                    if (DebugFlags.isLogEnabled) {
                        val str = hvResponse.toString()
                    }

                }

                data.apply {

                    this.side = side
                    // The numeric status code is stored as text, for example 200 becomes "200",
                    // and stays null when absent.
                    statusCode = hvResponse.statusCode?.toString()
                    statusMessage = hvResponse.statusMessage
                    latitude = hvResponse.latitude
                    longitude = hvResponse.longitude
                    docImagePath = hvResponse.imageURI
                    // Counts retake responses; a null list counts as 0 retakes.
                    retakeAttempts = hvResponse.retakeAttemptResponses?.size ?: 0
                    // normalizeHeaders() output is kept only if it is a Map; anything else leaves
                    // the headers null.
                    responseHeaders = hvResponse.apiHeaders.normalizeHeaders() as? Map<String, String>

                    //Get the type of this generic class/interface to do deserialization properly
                    val responseType =
                        TypeToken.getParameterized(BaseResponse::class.java, DocCaptureApiDetail::class.java).type

                    // Kept even when parsing fails below, so getApiFlags can still extract error
                    // fields from the text.
                    responseBodyRaw = hvResponse.apiResult?.toString()

                    // A parse exception is logged with the raw text and turned into a null body by
                    // getOrNull. Gson's fromJson also returns null for a null input string.
                    runCatching<BaseResponse<DocCaptureApiDetail>> {

                        gson.fromJson(responseBodyRaw, responseType)

                    }.onFailure {
                        it.logMessage {
                            "Failed to parse responseBodyRaw: $responseBodyRaw"
                        }
                    }.getOrNull().run {

                        responseBody = this

                    }

                    // Read after responseBody is assigned; null whenever parsing failed or the
                    // body has no action.
                    action = responseBody?.action()
                }

                return data
            }
        }

        class Creator : Parcelable.Creator<DocData> {

            /**
             * Mirrors writeToParcel field for field; each marker is read immediately before the
             * value it guards.
             */
            override fun createFromParcel(parcel: Parcel): DocData {
                return DocData(
                    side = parcel.readString(),
                    docImagePath = parcel.readString(),
                    action = parcel.readString(),
                    retakeAttempts = parcel.readInt(),
                    responseHeaders = if (parcel.readInt() == 0) null else {
                        // linkedMapOf keeps headers in the order they were written to the parcel.
                        linkedMapOf<String, String>().also { map ->
                            repeat(parcel.readInt()) { map[parcel.readString()!!] = parcel.readString()!! }
                        }
                    },
                    responseBody= if (parcel.readInt() == 0) null else {
                        // The body's own creator reads whatever BaseResponse.writeToParcel wrote,
                        // leaving the parcel positioned at the raw body string.
                        BaseResponse.CREATOR
                            .createFromParcel(parcel)
                    },
                    responseBodyRaw = parcel.readString(),
                    statusCode = parcel.readString(),
                    statusMessage = parcel.readString(),
                    latitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    longitude = if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DocData>(size)
        }
    }

    /**
     * Face module result with exactly one FaceData, unlike documents which have a list of sides.
     */
    data class FaceResult(
        @SerializedName("moduleId") internal val tag: String,
        internal val faceData: FaceData,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun faceData(): FaceData = faceData

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout: tag, FaceData inline, then variable count plus pairs.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            faceData.writeToParcel(parcel, flags)
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<FaceResult> = Creator()
        }

        class Creator : Parcelable.Creator<FaceResult> {

            override fun createFromParcel(parcel: Parcel): FaceResult {

                // Declared locally but called as the last argument below. Left-to-right evaluation
                // of the named arguments means it runs only after FaceData has consumed its
                // fields.
                fun readVariables() = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }

                return FaceResult(
                    tag = parcel.readString()!!,
                    faceData = FaceData.CREATOR.createFromParcel(parcel),
                    variables = readVariables()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<FaceResult>(size)
        }

    }

    /**
     * One face capture: cropped and full image paths, a video path, retake count, location and the
     * API response as headers, parsed body and raw text.
     */
    data class FaceData(
        internal var croppedFaceImagePath: String? = null,
        internal var fullFaceImagePath: String? = null,
        internal var videoPath: String? = null,
        internal var retakeAttempts: Int = 0,
        internal var action: String? = null,
        internal var responseHeaders:Map<String,String>? = null,
        internal var responseBody: BaseResponse<FaceCaptureApiDetail>? = null,
        internal var responseBodyRaw: String? = null,
        internal var statusCode: String? = null,
        internal var statusMessage: String? = null,
        internal var latitude: Double? = null,
        internal var longitude: Double? = null,
    ) : Parcelable {

        fun croppedFaceImagePath(): String? = croppedFaceImagePath

        fun fullFaceImagePath(): String? = fullFaceImagePath

        fun videoPath(): String? = videoPath

        fun action(): String? = action

        fun responseHeaders(): Map<String, String>? = responseHeaders

        fun responseBody(): BaseResponse<FaceCaptureApiDetail>? = responseBody

        /**
         * Delegates to the parsed body; no body means failure.
         */
        fun isSuccess(allowedStatusCodes: List<Int>): Boolean {
            return responseBody?.isSuccess(allowedStatusCodes)?:false
        }

        /**
         * Only the first detail entry decides liveness; a missing body or empty details list gives
         * false.
         */
        fun isFaceLive(): Boolean {
            return responseBody?.result?.details?.firstOrNull()?.let { it.isFaceLive() } ?: false
        }

        /**
         * Null when there is no parsed body. Otherwise the first non-null of: the body's
         * errorMessage(), the first detail's error, defaultErrorMsg, and finally the literal "Face
         * capture failed!". So a body with no error, no details and no default yields that
         * literal.
         */
        fun errorMessage(defaultErrorMsg: String? = null): String? {
            return responseBody?.let {
                it.errorMessage() ?: (it.result?.details?.firstOrNull()?.error
                    ?: defaultErrorMsg ?: ("Face capture failed!"))
            }
        }

        /**
         * Same derivation as DocData.requestId: null unless the parsed body carries a request id
         * in its metadata.
         */
        val requestId: String?
            get() = responseBody?.metadata?.requestId?.redact()

        fun latitude(): String? = latitude?.toString()

        fun longitude(): String? = longitude?.toString()

        override fun describeContents(): Int = 0

        /**
         * Field order differs from DocData (paths first, action after retakeAttempts); the Creator
         * below mirrors this exact order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(croppedFaceImagePath)
            parcel.writeString(fullFaceImagePath)
            parcel.writeString(videoPath)
            parcel.writeInt(retakeAttempts)
            parcel.writeString(action)
            if (responseHeaders == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(responseHeaders!!.size)
                responseHeaders!!.forEach { parcel.writeString(it.key); parcel.writeString(it.value) }
            }
            if (responseBody == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                responseBody!!.writeToParcel(parcel, flags)
            }
            parcel.writeString(responseBodyRaw)
            parcel.writeString(statusCode)
            parcel.writeString(statusMessage)
            if (latitude == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(latitude!!)
            }
            if (longitude == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(longitude!!)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<FaceData> = Creator()

            /**
             * Builds a FaceData from an HVResponse the same way DocData.from does, except that the
             * Gson call below is not wrapped, so a parse exception propagates to the caller.
             */
            internal fun from(gson: Gson, hvResponse: HVResponse): FaceData {

                val data = FaceData()

                data.apply {
                    statusCode = hvResponse.statusCode?.toString()
                    statusMessage = hvResponse.statusMessage
                    latitude = hvResponse.latitude
                    longitude = hvResponse.longitude
                    croppedFaceImagePath = hvResponse.imageURI
                    fullFaceImagePath = hvResponse.fullImageURI
                    videoPath = hvResponse.videoUri
                    responseHeaders = hvResponse.apiHeaders.normalizeHeaders() as? Map<String, String>
                    // Zero when the HVResponse has no retake list.
                    retakeAttempts = hvResponse.retakeAttemptResponses?.size ?: 0

                    //Get the type of this generic class/interface to do deserialization properly
                    val responseType =
                        TypeToken.getParameterized(BaseResponse::class.java, FaceCaptureApiDetail::class.java).type

                    // The raw text is assigned before parsing so it is set even if fromJson then
                    // throws.
                    responseBodyRaw = hvResponse.apiResult.toString()
                    responseBody = gson.fromJson(responseBodyRaw, responseType)

                    // Null if the parsed body is null or has no action.
                    action = responseBody?.action()
                }

                return data
            }
        }

        class Creator : Parcelable.Creator<FaceData> {

            override fun createFromParcel(parcel: Parcel): FaceData {
                // Reads fields in exactly the order writeToParcel wrote them, with each presence
                // marker checked before its value.
                return FaceData(
                    croppedFaceImagePath = parcel.readString(),
                    fullFaceImagePath = parcel.readString(),
                    videoPath = parcel.readString(),
                    retakeAttempts = parcel.readInt(),
                    action = parcel.readString(),
                    responseHeaders = if(parcel.readInt() == 0) null else {
                        linkedMapOf<String, String>().also { map ->
                            repeat(parcel.readInt()) { map[parcel.readString()!!] = parcel.readString()!! }
                        }

                    },
                    responseBody = if(parcel.readInt() == 0) null else {
                        BaseResponse.CREATOR
                            .createFromParcel(parcel)
                    },
                    responseBodyRaw = parcel.readString(),
                    statusCode = parcel.readString(),
                    statusMessage = parcel.readString(),
                    latitude = if(parcel.readInt() == 0) null else parcel.readDouble(),
                    longitude = if(parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<FaceData>(size)
        }
    }

    /**
     * Session module result wrapping one SessionData plus variables; its parcel layout is tag,
     * SessionData inline, then variables.
     */
    data class SessionResult(
        @SerializedName("moduleId") internal val tag: String,
        internal val sessionData: SessionData,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun sessionData(): SessionData = sessionData

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            sessionData.writeToParcel(parcel, flags)
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SessionResult> = Creator()
        }

        /**
         * Creator reads tag, then SessionData, then variables, matching the write order.
         */
        class Creator : Parcelable.Creator<SessionResult> {

            override fun createFromParcel(parcel: Parcel): SessionResult {

                // Runs last because argument evaluation follows the written order, after
                // SessionData has read its fields.
                fun readVariables() = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }

                return SessionResult(
                    tag = parcel.readString()!!,
                    sessionData = SessionData.CREATOR.createFromParcel(parcel),
                    variables = readVariables()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SessionResult>(size)
        }
    }

    /**
     * Result of a session HTTP call: status code, raw body, video URI and OkHttp header multimap.
     * videoUri is not set by from() and stays null unless assigned elsewhere.
     */
    data class SessionData(
        internal var responseCode: Int? = null,
        internal var responseBodyRaw: String? = null,
        internal var videoUri: String? = null,
        internal var responseHeaders: Map<String, List<String>>? = null
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Tries "x-request-id" before "X-HV-Request-Id" and takes the first value of whichever
         * list is found. The result is null when headers, both keys or the values are missing.
         */
        val requestId: String?
            get() = responseHeaders?.let { headers ->
                headers["x-request-id"] ?: headers["X-HV-Request-Id"]
            }?.firstOrNull()
                ?.redact()

        /**
         * Parses the raw body as JSON and checks its "statusCode" field against
         * allowedStatusCodes. Any failure gives false: a null body (via !!), invalid JSON, or a
         * missing or non-numeric statusCode (optString returns "" and toInt throws). For example,
         * {"statusCode":"200"} with [200] gives true.
         */
        fun isSuccess(allowedStatusCodes: List<Int>): Boolean {

            val isSuccess = runCatching {

                val response = JSONObject(responseBodyRaw!!)

                response.optJSONObject("result")
                    ?.optJSONObject("summary")?.optString("action")

                // optString also returns numbers as text, so both "200" and 200 in the JSON parse
                // to 200.
                val statusCode = response.optString("statusCode")

                allowedStatusCodes.contains(statusCode.toInt())

            }.getOrDefault(false)

            return isSuccess
        }

        fun responseBodyRaw(): String? = responseBodyRaw

        fun responseHeaders(): Map<String, List<String>>? = responseHeaders

        fun statusCode(): Int? = responseCode

        /**
         * Layout: code marker (plus code), raw body, video URI, header marker, header count, then
         * each key followed by its string list.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (responseCode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(responseCode!!)
            }
            parcel.writeString(responseBodyRaw)
            parcel.writeString(videoUri)
            if (responseHeaders == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(responseHeaders!!.size)
                responseHeaders!!.forEach {
                    parcel.writeString(it.key)
                    parcel.writeStringList(it.value)
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SessionData> = Creator()

            /**
             * Copies code, body and headers from an OkHttp Response. No message is stored, unlike
             * APIData.from.
             */
            internal fun from(response: Response): SessionData {
                return SessionData().apply {
                    responseCode = response.code
                    // ResponseBody.string() reads the whole body and closes it, so the body must
                    // not have been consumed before this call and cannot be read again afterwards.
                    responseBodyRaw = response.body?.string()
                    // toMultimap keeps every value of repeated headers as a list.
                    responseHeaders = response.headers.toMultimap()
                }
            }
        }

        class Creator : Parcelable.Creator<SessionData> {

            /**
             * Reads the code marker then the code, followed by the remaining fields in write
             * order.
             */
            override fun createFromParcel(parcel: Parcel) = SessionData(
                responseCode = if (parcel.readInt() == 0) null else parcel.readInt(),
                responseBodyRaw = parcel.readString(),
                videoUri = parcel.readString(),
                responseHeaders = if (parcel.readInt() == 0) null else {
                    // createStringArrayList reads back what writeStringList wrote for each key,
                    // preserving value order.
                    linkedMapOf<String, List<String>>().also { map ->

                        repeat(parcel.readInt()) {
                            val key = parcel.readString()!!
                            val value = parcel.createStringArrayList()!!
                            map[key] = value
                        }
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<SessionData>(size)
        }
    }

    /**
     * Generic API module result wrapping one APIData plus variables. Its parcel layout is tag,
     * APIData inline, then variables.
     */
    data class APIResult(
        @SerializedName("moduleId") internal val tag: String,
        internal val apiData: APIData,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun apiData(): APIData = apiData

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            apiData.writeToParcel(parcel, flags)
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<APIResult> = Creator()
        }

        class Creator : Parcelable.Creator<APIResult> {

            override fun createFromParcel(parcel: Parcel): APIResult {

                // Called as the last named argument, so it reads variables only after APIData has
                // consumed its fields.
                fun readVariables() = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }

                return APIResult(
                    tag = parcel.readString()!!,
                    apiData = APIData.CREATOR.createFromParcel(parcel),
                    variables = readVariables()

                )
            }

            override fun newArray(size: Int) = arrayOfNulls<APIResult>(size)
        }
    }

    /**
     * Result of an API HTTP call: status code, reason phrase, raw body and header multimap, all
     * filled by from().
     */
    data class APIData(
        internal var responseCode: Int? = null,
        internal var responseMessage: String? = null,
        internal var responseBodyRaw: String? = null,
        internal var responseHeaders: Map<String, List<String>>? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same lookup as SessionData.requestId: "x-request-id" first, then "X-HV-Request-Id",
         * first value only.
         */
        val requestId: String?
            get() = responseHeaders?.let { headers ->
                    headers["x-request-id"] ?: headers["X-HV-Request-Id"]
            }?.firstOrNull()
                ?.redact()

        /**
         * Unlike SessionData, a present "result.summary.action" string counts as success whatever
         * the status code. An empty or missing action does not count, so the status code then
         * decides.
         */
        fun isSuccess(allowedStatusCodes: List<Int>): Boolean {

            val isSuccess = runCatching {

                val response = JSONObject(responseBodyRaw!!)

                val res = response.optJSONObject("result")?.optJSONObject("summary")?.optString("action")
                    ?.takeIf { it.isNotEmpty() }

                // toInt runs before the final check, so a missing or non-numeric statusCode makes
                // the result false even when an action is present. For example,
                // {"statusCode":"500","result":{"summary":{"action":"pass"}}} gives true, but the
                // same body without statusCode gives false.
                val statusCode = response.optString("statusCode").toInt()

                res != null || allowedStatusCodes.contains(statusCode)

            }.getOrDefault(false)

            return isSuccess

        }

        fun responseBodyRaw(): String? = responseBodyRaw

        fun responseHeaders(): Map<String, List<String>>? = responseHeaders

        /**
         * HTTP code as text, for example 404 becomes "404"; this is the final fallback code in
         * getApiFlags.
         */
        fun statusCode(): String? = responseCode?.toString()

        fun statusMessage(): String? = responseMessage

        /**
         * Layout: code marker (plus code), message, raw body, header marker, header count, then
         * key and string list per header.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (responseCode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(responseCode!!)
            }
            parcel.writeString(responseMessage)
            parcel.writeString(responseBodyRaw)
            if (responseHeaders == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(responseHeaders!!.size)
                responseHeaders!!.forEach {
                    parcel.writeString(it.key)
                    parcel.writeStringList(it.value)
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<APIData> = Creator()

            /**
             * Captures the HTTP code, reason phrase, body and all header values. As with
             * SessionData.from, reading the body consumes it.
             */
            internal fun from(response: Response): APIData {
                return APIData().apply {
                    responseCode = response.code
                    responseMessage = response.message
                    responseBodyRaw = response.body?.string()
                    responseHeaders = response.headers.toMultimap()
                }
            }
        }

        class Creator : Parcelable.Creator<APIData> {

            /**
             * Mirrors the write order: code marker and code, message, raw body, then the optional
             * header multimap.
             */
            override fun createFromParcel(parcel: Parcel) = APIData(
                responseCode = if (parcel.readInt() == 0) null else parcel.readInt(),
                responseMessage = parcel.readString(),
                responseBodyRaw = parcel.readString(),
                responseHeaders = if (parcel.readInt() == 0) null else {
                    linkedMapOf<String, List<String>>().also { map ->

                        repeat(parcel.readInt()) {
                            val key = parcel.readString()!!
                            val value = parcel.createStringArrayList()!!
                            map[key] = value
                        }
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<APIData>(size)
        }
    }

    /**
     * A form module keeps no payload beyond its tag and variable map.
     */
    data class FormResult(
        @SerializedName("moduleId") internal val tag: String,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout: tag, then variable count and key/value pairs.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<FormResult> = Creator()
        }

        class Creator : Parcelable.Creator<FormResult> {
            override fun createFromParcel(parcel: Parcel): FormResult {

                fun readVariables() = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }

                return FormResult(
                    tag = parcel.readString()!!,
                    variables = readVariables()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<FormResult>(size)
        }
    }

    /**
     * Webview module result wrapping one WebviewData plus variables. Its parcel layout is tag,
     * WebviewData inline, then variables.
     */
    data class WebviewResult(
        @SerializedName("moduleId") internal val tag: String,
        internal val webviewData: WebviewData,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun webviewData(): WebviewData = webviewData

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            webviewData.writeToParcel(parcel, flags)
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<WebviewResult> = Creator()
        }

        class Creator : Parcelable.Creator<WebviewResult> {

            override fun createFromParcel(parcel: Parcel): WebviewResult {

                // Evaluated after WebviewData.CREATOR reads its single string, keeping the parcel
                // aligned.
                fun readVariables() = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }

                return WebviewResult(
                    tag = parcel.readString()!!,
                    webviewData = WebviewData.CREATOR.createFromParcel(parcel),
                    variables = readVariables()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<WebviewResult>(size)
        }

    }

    /**
     * Holds one nullable raw string; its parcel form is that single string.
     */
    data class WebviewData(
        internal var rawData: String? = null
    ) : Parcelable {

        fun rawData(): String? = rawData

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(rawData)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<WebviewData> = Creator()
        }

        class Creator : Parcelable.Creator<WebviewData> {

            override fun createFromParcel(parcel: Parcel) = WebviewData(
                rawData = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<WebviewData>(size)

        }
    }

    /**
     * Barcode module result. barcodeStatus travels through the parcel but has no public accessor
     * here.
     */
    data class BarcodeResult(
        @SerializedName("moduleId") internal val tag: String,
        internal var barcodeData: String? = null,
        internal var barcodeStatus: String? = null,
        internal var variables: HashMap<String, String> = hashMapOf()
    ) : Parcelable {

        fun tag(): String = tag

        fun barcodeData(): String? = barcodeData

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout: tag, data, status, then variable count and pairs; the Creator reads the same
         * sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            parcel.writeString(barcodeData)
            parcel.writeString(barcodeStatus)
            parcel.writeInt(variables.size)
            variables.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<BarcodeResult> = Creator()
        }

        class Creator : Parcelable.Creator<BarcodeResult> {

            override fun createFromParcel(parcel: Parcel) = BarcodeResult(
                tag = parcel.readString()!!,
                barcodeData = parcel.readString(),
                barcodeStatus = parcel.readString(),
                variables = hashMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) { map[parcel.readString()!!] = parcel.readString()!! }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<BarcodeResult>(size)
        }
    }

    data class ApiFlags(
        @SerializedName("source") val source: String,
        @SerializedName("subSource") val subSource: String? = null,
        @SerializedName("values") val values: Map<String, String>? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The 0/1 marker keeps a null values map distinct from an empty one after a round trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(source)
            parcel.writeString(subSource)
            if (values == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(values!!.size)
                values!!.forEach {
                    parcel.writeString(it.key)
                    parcel.writeString(it.value)
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ApiFlags> = Creator()
        }

        class Creator : Parcelable.Creator<ApiFlags> {

            /**
             * Restores values as a LinkedHashMap in written order, or null when the marker is 0.
             */
            override fun createFromParcel(parcel: Parcel) = ApiFlags(
                source = parcel.readString()!!,
                subSource = parcel.readString(),
                values = if (parcel.readInt() == 0) null else {
                    linkedMapOf<String, String>().also { map ->
                        repeat(parcel.readInt()) { map[parcel.readString()!!] = parcel.readString()!! }
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<ApiFlags>(size)
        }
    }

    companion object {

        internal const val ARG_KEY = "hyperKycData"

        @JvmField
        val CREATOR: Parcelable.Creator<HyperKycData> = Creator()
    }

    class Creator : Parcelable.Creator<HyperKycData> {

        /**
         * Reads every part in the exact order writeToParcel wrote it. Each list is pre-sized from
         * its count and filled by calling the element creator that many times; a count of 0 yields
         * an empty list.
         */
        override fun createFromParcel(parcel: Parcel): HyperKycData {
            return HyperKycData(
                countryResult = if (parcel.readInt() == 0) null else CountryResult.CREATOR.createFromParcel(
                    parcel
                ),
                docResultList = parcel.readInt().let { count ->
                    ArrayList<DocResult>(count).apply {
                        // Each DocResult reads its own nested DocData entries and variables before
                        // the next one starts.
                        repeat(count) { add(DocResult.CREATOR.createFromParcel(parcel)) }
                    }
                },
                faceResult = if (parcel.readInt() == 0) null else FaceResult.CREATOR.createFromParcel(
                    parcel
                ),
                sessionResultList = parcel.readInt().let { count ->
                    ArrayList<SessionResult>(count).apply {
                        repeat(count) { add(SessionResult.CREATOR.createFromParcel(parcel)) }
                    }
                },
                apiResultList = parcel.readInt().let { count ->
                    ArrayList<APIResult>(count).apply {
                        repeat(count) { add(APIResult.CREATOR.createFromParcel(parcel)) }
                    }
                },
                formResultList = parcel.readInt().let { count ->
                    ArrayList<FormResult>(count).apply {
                        repeat(count) { add(FormResult.CREATOR.createFromParcel(parcel)) }
                    }
                },
                webviewResultList = parcel.readInt().let { count ->
                    ArrayList<WebviewResult>(count).apply {
                        repeat(count) { add(WebviewResult.CREATOR.createFromParcel(parcel)) }
                    }
                },
                barcodeResultList = parcel.readInt().let { count ->
                    ArrayList<BarcodeResult>(count).apply {
                        repeat(count) { add(BarcodeResult.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int) = arrayOfNulls<HyperKycData>(size)
    }

}
