/*
 * Lets code outside a tab host switch its visible inner tab by index.
 */
package unnamed;

/**
 * A tab host activity whose inner tabs can be switched from outside.
 */
public interface TabContent {

	void setActiveTab(int tabIndex);
}
