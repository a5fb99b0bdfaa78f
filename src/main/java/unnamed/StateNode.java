/*
 * Tree node with an active flag (state 1) and a set of children. Deactivation recurses through all
 * descendants, while activation only calls onActivate on direct children and leaves their state
 * unchanged.
 */
package unnamed;

import java.util.HashSet;

public class StateNode {

	HashSet<StateNode> children = new HashSet<StateNode>(2);
	public int state = 0;

	public void addChild(StateNode node) {
		children.add(node);
	}
	
	public void onActivate()
	{
		
	}

	public void reset() {
		this.state = 0;
		children.clear();
	}

	public void deactivate() {

		this.state = 0;

		for (StateNode node : children) {

			node.deactivate();
		}
	}

	public void activate() {
		this.state = 1;
		
		for (StateNode node : children) {

			node.onActivate();
		}
	}
	
	public boolean isActive()
	{
		return state == 1;
	}
}
