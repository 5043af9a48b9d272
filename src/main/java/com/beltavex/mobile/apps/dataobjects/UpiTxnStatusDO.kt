package com.beltavex.mobile.apps.dataobjects

/** The server's status of a UPI transaction: 200 paid, 300 pending, 400 failed. */
data class UpiTxnStatusDO(var status: Int = 0, var message: String = "")
