/*
 * Generic answer envelope with helpers for success, action and error message. It is parcelled by
 * hand as two strings: the class name of the first detail, then the whole object as JSON. Reading
 * rebuilds the generic type from that class so Gson restores the details as that type. The writer
 * and CREATOR must keep this order.
 */
package co.belrabex.hyperkyc.data.network

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The envelope of the capture servers' answers: status, result (summary, details of type T,
 * error) and metadata. Parcelled as its JSON with the class of its details.
 */
data class BaseResponse<out T>(
    val status: String? = null,
    val statusCode: String? = null,
    val result: Result<T>? = null,
    val metadata: Metadata? = null,
) : Parcelable {

    data class Result<out T>(
        val summary: Summary? = null,
        val details: List<T>? = null,
        val error: String? = null,
    )

    data class Summary(val action: String? = null, val details: List<Map<String, String>>? = null)

    data class Metadata(val requestId: String? = null, val transactionId: String? = null)

    /**
     * A non-numeric or missing statusCode counts as failure: "200" with [200, 201] is true, and
     * "OK" is false.
     */
    fun isSuccess(allowedStatusCodes: List<Int>): Boolean =
        statusCode?.toIntOrNull()?.let { it in allowedStatusCodes } ?: false

    fun action(): String? = result?.summary?.action

    fun errorMessage(): String? = result?.error

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null when the details are absent or empty.
        parcel.writeString(result?.details?.firstOrNull()?.let { it!!::class.java.name })
        parcel.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseResponse<Nothing>> = object : Parcelable.Creator<BaseResponse<Nothing>> {
            override fun createFromParcel(parcel: Parcel): BaseResponse<Nothing> {
                // With no class name written, Any is used, so Gson fills any details as generic
                // maps.
                val detailClass = parcel.readString()?.let { Class.forName(it) } ?: Any::class.java
                val type = TypeToken.getParameterized(BaseResponse::class.java, detailClass).type
                return Gson().fromJson(parcel.readString(), type)
            }

            override fun newArray(size: Int) = arrayOfNulls<BaseResponse<Nothing>>(size)
        }
    }
}
