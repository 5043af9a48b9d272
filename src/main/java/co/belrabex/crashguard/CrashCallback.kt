package co.belrabex.crashguard

/**
 * Callback invoked when a crash is caught.
 */
interface CrashCallback {
    /**
     * Receives the caught throwable; the crash has already happened when this runs.
     */
    fun onCrash(t: Throwable)
}
