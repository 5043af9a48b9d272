package com.beltavex.mobile.apps.dataobjects

/** One payment option of the secure payment page's list (Remote Config "PaymentOptions"). */
data class PaymentOptionDO(
    var name: String? = null,
    var icon_url: String? = null,
    var offer_message: String? = null,
    var btn_text: String? = null,
    var action: String? = null,
    var sdk_name: String? = null
)
