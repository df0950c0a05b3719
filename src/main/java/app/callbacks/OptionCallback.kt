/*
 * Options arrive as plain integers whose meaning each dialog defines.
 */
package app.callbacks

/** Gets the number of the option picked in an options dialog. */
interface OptionCallback {
    fun onOptionSelected(option: Int)
}
