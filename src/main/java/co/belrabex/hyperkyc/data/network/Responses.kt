/*
 * Lists of HTTP status codes grouped as allowed successes and allowed failures.
 */
package co.belrabex.hyperkyc.data.network

val ALLOWED_SUCCESS_STATUS_CODES = mutableListOf<Int>().apply {
    // 200 to 208 inclusive, plus 226, makes ten codes.
    addAll(IntRange(200, 208))
    add(226)
}

val ALLOWED_FAILURE_STATUS_CODES = mutableListOf<Int>().apply {
    addAll(listOf(422, 423))
    // 422 and 423, plus 433 to 450 inclusive, makes twenty codes.
    addAll(IntRange(433, 450))
}
