/*
 * A () -> Unit callback whose invoke does nothing.
 */
package sdk.internal

object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
