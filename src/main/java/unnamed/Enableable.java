/*
 * Contract for items whose on/off state a picker reads and sets.
 */
package unnamed;

/**
 * An item that a selectable picker turns on and off.
 */
public interface Enableable {

	boolean isEnabled();

	void setEnabled(boolean enabled);
}
