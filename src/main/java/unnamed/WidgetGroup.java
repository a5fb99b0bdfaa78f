package unnamed;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * A widget that holds child widgets
 */
public class WidgetGroup extends ConstraintWidget {
    protected ArrayList<ConstraintWidget> children = new ArrayList<>();

    /**
     * Passes s() and t() to every child and runs D() on the children that are not of type s
     */
    @Override
    public void D() {
        // super.D() runs before anything is passed to the children.
        super.D();
        if (children != null) {
            for (int i = 0, size = children.size(); i < size; i++) {
                ConstraintWidget child = children.get(i);
                child.b(s(), t());
                // Children of type s still get b(s(), t()), just not D() from here.
                if (child instanceof s) {
                    continue;
                }
                child.D();
            }
        }
    }

    /**
     * Runs D() on this group and layoutAll() on the nested groups
     */
    public void layoutAll() {
        // A nested WidgetGroup that is not of type s gets D() once from this call and again from
        // its own layoutAll().
        D();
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
     * Walks j() up to null and returns the highest s in the chain, this included; returns null
     * when none is an s.
     */
    public s findOutermostRoot() {
        s best = null;
        ConstraintWidget parent = this.j();
        if (this instanceof s) {
            best = (s) this;
        }
        while (parent != null) {
            ConstraintWidget p = parent.j();
            if (parent instanceof s) {
                best = (s) parent;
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
    public void a(l system) {
        super.a(system);
        int mChildrenSize = children.size();
        for (int i = 0; i < mChildrenSize; i++) {
            children.get(i).a(system);
        }
    }

    /**
     * Passes u() and v() to every child after the super call
     */
    @Override
    public void b(int w, int h) {
        super.b(w, h);
        int mChildrenSize = children.size();
        for (int i = 0; i < mChildrenSize; i++) {
            // Children receive u() and v(), not w and h.
            children.get(i).b(u(), v());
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
        if (widget.j() != null) {
            // The current j() must be a WidgetGroup, or this cast throws.
            WidgetGroup previousParent = (WidgetGroup) widget.j();
            previousParent.removeChild(widget);
        }

        widget.a(this);
    }

    /**
     * Remove a child
     * @param widget the child to be removed
     */
    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.a((ConstraintWidget) null);
    }

    /**
     * Removes all children, then calls super.f()
     */
    @Override
    public void f() {
        // Children are cleared before super.f() runs.
        children.clear();
        super.f();
    }
}
