/*
 * Integer constants 1 and 2 that name a list mode and a grid mode.
 */
package unnamed;

public class ListModes {

    public final static Integer modeList = 1;
    public final static Integer modeGrid = 2;
}
