package unnamed;

import android.support.constraint.solver.Cache;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;

/**
 * A widget that holds child widgets
 */
public class WidgetGroup extends ConstraintWidget {
    protected ArrayList<ConstraintWidget> children = new ArrayList<>();

    /**
     * Passes getDrawX() and getDrawY() to every child and runs updateDrawPosition() on the children
     * that are not a ConstraintWidgetContainer
     */
    @Override
    public void updateDrawPosition() {
        // super.updateDrawPosition() runs before anything is passed to the children.
        super.updateDrawPosition();
        if (children != null) {
            for (int i = 0, size = children.size(); i < size; i++) {
                ConstraintWidget child = children.get(i);
                child.setOffset(getDrawX(), getDrawY());
                // Containers still get the offset, just not updateDrawPosition() from here.
                if (child instanceof ConstraintWidgetContainer) {
                    continue;
                }
                child.updateDrawPosition();
            }
        }
    }

    /**
     * Runs updateDrawPosition() on this group and layoutAll() on the nested groups
     */
    public void layoutAll() {
        // A nested WidgetGroup that is not a container gets updateDrawPosition() once from this
        // call and again from its own layoutAll().
        updateDrawPosition();
        if (children != null) {
            for (int i = 0, size = children.size(); i < size; i++) {
                ConstraintWidget child = children.get(i);
                if (child instanceof WidgetGroup) {
                    ((WidgetGroup) child).layoutAll();
                }
            }
        }
    }

    /**
     * Walks getParent() up to null and returns the highest container in the chain, this included;
     * returns null when none is a ConstraintWidgetContainer.
     */
    public ConstraintWidgetContainer findOutermostRoot() {
        ConstraintWidgetContainer best = null;
        ConstraintWidget parent = this.getParent();
        if ((ConstraintWidget) this instanceof ConstraintWidgetContainer) {
            best = (ConstraintWidgetContainer) (ConstraintWidget) this;
        }
        while (parent != null) {
            ConstraintWidget p = parent.getParent();
            if (parent instanceof ConstraintWidgetContainer) {
                best = (ConstraintWidgetContainer) parent;
            }
            parent = p;
        }
        return best;
    }

    /**
     * Clears the children list
     */
    public void clearChildren() {
        // Only empties the list; unlike removeChild, it does not pass null to the children.
        children.clear();
    }

    /**
     * Passes the system to this widget and to every child
     * @param system the system passed on
     */
    @Override
    public void resetSolverVariables(Cache system) {
        super.resetSolverVariables(system);
        int mChildrenSize = children.size();
        for (int i = 0; i < mChildrenSize; i++) {
            children.get(i).resetSolverVariables(system);
        }
    }

    /**
     * Passes getRootX() and getRootY() to every child after the super call
     */
    @Override
    public void setOffset(int w, int h) {
        super.setOffset(w, h);
        int mChildrenSize = children.size();
        for (int i = 0; i < mChildrenSize; i++) {
            // Children receive getRootX() and getRootY(), not w and h.
            children.get(i).setOffset(getRootX(), getRootY());
        }
    }

    /**
     * Add a child
     * @param widget the child widget
     */
    public void addChild(ConstraintWidget widget) {
        // The child is added before its old parent detaches it. Re-adding a child of this group
        // removes its first copy, so it ends up listed once, at the end.
        children.add(widget);
        if (widget.getParent() != null) {
            // The current parent must be a WidgetGroup, or this cast throws.
            WidgetGroup previousParent = (WidgetGroup) widget.getParent();
            previousParent.removeChild(widget);
        }

        widget.setParent(this);
    }

    /**
     * Remove a child
     * @param widget the child to be removed
     */
    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.setParent(null);
    }

    /**
     * Removes all children, then calls super.reset()
     */
    @Override
    public void reset() {
        // Children are cleared before super.reset() runs.
        children.clear();
        super.reset();
    }
}
