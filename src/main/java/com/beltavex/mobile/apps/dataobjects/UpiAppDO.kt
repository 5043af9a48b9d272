package com.beltavex.mobile.apps.dataobjects

import android.graphics.drawable.Drawable

/** An installed app that handles UPI payment links. */
data class UpiAppDO(val appName: String, val packageName: String, val icon: Drawable?)
