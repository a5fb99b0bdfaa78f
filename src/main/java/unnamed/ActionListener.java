package unnamed;

import java.util.EventListener;

/**
 * Listener for an action without parameters.
 */
public interface ActionListener extends EventListener {
    
    /**
     * No arguments are passed, so implementations must capture any state they need beforehand.
     */
    void onAction();
}
