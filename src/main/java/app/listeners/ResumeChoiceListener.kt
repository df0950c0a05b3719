/*
 * Implementers branch on mode; only 1 and 2 are defined.
 */
package app.listeners

/** The choice made in the resume dialog: 1 starts from the beginning, 2 resumes. */
interface ResumeChoiceListener {
    fun onChoice(mode: Int)
}
