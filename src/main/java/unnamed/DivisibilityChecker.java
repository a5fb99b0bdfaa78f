/*
 * Tests divisibility with the remainder operator; a divisor of zero throws ArithmeticException,
 * and negative values work, since -6 % 3 is 0.
 */
package unnamed;

public class DivisibilityChecker {

    /**
     * Check if a given number is divisible by a given divisor.
     *
     * @param divisor as int
     * @param number  as int
     * @return true if divisible else false
     */
    public static boolean isDivisibleBy(int divisor, int number) {
        return number % divisor == 0;
    }
}
