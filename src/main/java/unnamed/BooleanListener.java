/*
 * Callback that receives a changed boolean value through onChanged.
 */
package unnamed;

import java.util.EventListener;

public interface BooleanListener extends EventListener {
    void onChanged(boolean val);
}
