/*
 * A mutable static timeout value, shared by every reader of NetworkConstants.timeout.
 */
package unnamed;

public class NetworkConstants {
    public static int timeout = 1100;
}
