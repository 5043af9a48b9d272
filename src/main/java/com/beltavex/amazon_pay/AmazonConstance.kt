/*
 * Holds the server paths appended to the base URL for each payment operation, plus two result
 * action names.
 */
package com.beltavex.amazon_pay

object AmazonConstance {
   val PROCESS_CHARGE_PATH = "/api/Azpay/generateSignatureAndEncrypt"
   val GET_CHARGE_STATUS_PATH = "/api/Azpay/signAndEncryptForOperation.php"
   val VALIDATION_PATH = "/api/Azpay/verifySignature.php"

   val INTENT_PAY_ACTION = "AMAZON_PAY_RESULT"
   val INTENT_ACTION = "AMAZON_LINK_RESULT"

}
