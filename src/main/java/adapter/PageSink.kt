/*
 * Single-call contract: emitPages hands over the whole list of pages of type T at once.
 */
package adapter

/** Takes the pages of a picked file for display in holders of type H. */
interface PageSink<T, H> {
    fun emitPages(pages: List<T>)
}
