/*
 * Both return size minus count, null counting as 0: size 5, count 1 gives 4; null gives -1.
 */
package helpers

/** The IJK players' list arithmetic: the position that lies count before a list's end. */
object Lists {
    @JvmStatic
    fun sizeMinus(list: List<*>?, count: Int): Int = (list?.size ?: 0) - count

    @JvmStatic
    fun lastIndex(list: List<*>?, count: Int): Int = sizeMinus(list, count)
}
