/*
 * Generic callback taking an integer event ID and any number of extra objects.
 */
package unnamed;

import java.util.EventListener;

public interface VarargsListener extends EventListener {
    void onEvent(int eventID, Object... extraData);
}
