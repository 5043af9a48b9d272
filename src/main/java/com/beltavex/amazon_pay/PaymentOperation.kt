package com.beltavex.amazon_pay

/**
 * Selects which server path a signing, status or validation request is sent to.
 */
enum class PaymentOperation {
    PROCESS_CHARGE, GET_CHARGE_STATUS, VALIDATE
}
