/*
 * Contract for items that expose an integer id and a display name.
 */
package unnamed;

public interface IdentifiedItem {
	
	public Integer getId();
	
	public String getName();

}
