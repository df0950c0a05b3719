/*
 * Checked exception whose message always gives the allowed pulse count range.
 */
package pulse;

public class PulseCountException extends Exception {

    @Override
    public String getMessage() {
        return "The number of pulse must be between 2 and 6";
    }
}
