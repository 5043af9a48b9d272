/*
 * Root check run as a child process, where the first output line decides the answer.
 */
package app.kyc.util

import java.nio.charset.Charset

/**
 * Asks the device's own "which" for an "su" binary; any output means root access. A device
 * without that tool (or a failing call) counts as not rooted.
 */
fun hasRootAccess(charset: Charset): Boolean = runCatching {
    // A missing tool makes exec throw, which the surrounding runCatching turns into false.
    val process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
    process.inputStream.bufferedReader(charset).use { it.readLine() } != null
}.getOrDefault(false)
