package com.beltavex.mobile.apps

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.beltavex.mobile.apps.dataobjects.PaymentOptionDO
import com.beltavex.mobile.apps.dataobjects.UpiAppDO
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/**
 * What the secure payment page lists: the payment options of Remote Config "PaymentOptions"
 * ({"payment_options": [...]}), the installed apps that open UPI payment links, and the UPI offer
 * message of Remote Config "UpiOfferMessage".
 */
class SecurePaymentScreenViewModel(application: Application, context: Context) : ViewModel() {
    val remotePaymentOptions: LiveData<List<PaymentOptionDO>> = MutableLiveData(readPaymentOptions())
    val upiApps: LiveData<List<UpiAppDO>> = MutableLiveData(findUpiApps(context))
    val upiOfferMessage: LiveData<String> = MutableLiveData(FirebaseRemoteConfig.getInstance().getString("UpiOfferMessage"))

    private fun readPaymentOptions(): List<PaymentOptionDO> {
        val options = ArrayList<PaymentOptionDO>()
        val config = FirebaseRemoteConfig.getInstance().getString("PaymentOptions")
        // An absent or empty config gives an empty list. So do unparsable JSON and a missing
        // "payment_options" array, handled below.
        if (config.isNullOrEmpty()) return options
        val array = try {
            JSONObject(config).optJSONArray("payment_options")
        } catch (e: Exception) {
            null
        } ?: return options
        for (i in 0 until array.length()) {
            // Entries that are not objects are skipped, and missing fields read as empty strings.
            // For example, [{"name":"Card"}, 5] gives one option named Card with five empty
            // fields.
            val o = array.optJSONObject(i) ?: continue
            options.add(
                PaymentOptionDO(
                    o.optString("name"), o.optString("icon_url"), o.optString("offer_message"),
                    o.optString("btn_text"), o.optString("action"), o.optString("sdk_name")
                )
            )
        }
        return options
    }

    private fun findUpiApps(context: Context): List<UpiAppDO> {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
        // Produces one entry per matching activity, carrying its label, package name and icon.
        // Flags 0 adds no MATCH_DEFAULT_ONLY restriction.
        return pm.queryIntentActivities(intent, 0).map {
            UpiAppDO(it.loadLabel(pm).toString(), it.activityInfo.packageName, it.loadIcon(pm))
        }
    }
}

class SecurePaymentScreenViewModelFactory(private val application: Application, private val context: Context) :
    ViewModelProvider.Factory {
    /**
     * Always builds a SecurePaymentScreenViewModel from the stored application and context,
     * without looking at the requested class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SecurePaymentScreenViewModel(application, context) as T
    }
}
