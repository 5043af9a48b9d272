/*
 * Host configuration that crosses process boundaries as a Parcelable, written and read by hand
 * field by field. writeToParcel and CREATOR must keep the same order: five strings, then the input
 * count with its key-value pairs, then useLocation as an int.
 */
package co.belrabex.hyperkyc.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * What the host passes to the SDK's MainActivity (under ARG_KEY): the credentials (app key or
 * access token), the workflow to run and its inputs.
 */
data class HyperKycConfig(
    val appId: String?,
    val appKey: String? = null,
    val accessToken: String? = null,
    val workflowId: String,
    val transactionId: String? = null,
    val inputs: Map<String, String> = emptyMap(),
    val useLocation: Boolean = false,
) : Parcelable {

    /**
     * True only for a non-empty appKey; an access token alone leaves it false.
     */
    val isAppIdAppKeyInit: Boolean get() = !appKey.isNullOrEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appKey)
        parcel.writeString(accessToken)
        parcel.writeString(workflowId)
        parcel.writeString(transactionId)
        // The count goes first so the reader knows how many pairs follow: inputs {a=1, b=2} write
        // 2, a, 1, b, 2.
        parcel.writeInt(inputs.size)
        inputs.forEach { parcel.writeString(it.key); parcel.writeString(it.value) }
        parcel.writeInt(if (useLocation) 1 else 0)
    }

    companion object {
        const val ARG_KEY = "hyperKycConfig"

        @JvmField
        val CREATOR: Parcelable.Creator<HyperKycConfig> = object : Parcelable.Creator<HyperKycConfig> {
            // workflowId and each input key and value are read with !!, matching writeToParcel,
            // which writes them from non-null fields.
            override fun createFromParcel(parcel: Parcel) = HyperKycConfig(
                appId = parcel.readString(),
                appKey = parcel.readString(),
                accessToken = parcel.readString(),
                workflowId = parcel.readString()!!,
                transactionId = parcel.readString(),
                inputs = linkedMapOf<String, String>().also { map ->
                    repeat(parcel.readInt()) { map[parcel.readString()!!] = parcel.readString()!! }
                },
                useLocation = parcel.readInt() == 1,
            )

            override fun newArray(size: Int) = arrayOfNulls<HyperKycConfig>(size)
        }
    }
}
