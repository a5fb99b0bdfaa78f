package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Helper class to keep widgets variables
 */
public class WidgetState {
	private int x;

	private int y;

	private int width;

	private int height;

	private ArrayList<AnchorState> anchors = new ArrayList<>();

	/**
	 * The anchor list is captured once here. Later calls to updateFrom and applyTo work only on
	 * these anchors, never on ones added afterwards.
	 */
	public WidgetState(ConstraintWidget widget) {
		x = widget.getX();
		y = widget.getY();
		width = widget.getWidth();
		height = widget.getHeight();
		ArrayList<ConstraintAnchor> widgetAnchors = widget.getAnchors();

		for (int i = 0, s = widgetAnchors.size(); i < s; i++) {
			ConstraintAnchor anchor = widgetAnchors.get(i);
			anchors.add(new AnchorState(anchor));
		}
	}

	/**
	 * Rereads the four values and each stored anchor from widget, which need not be the widget
	 * captured.
	 */
	public void updateFrom(ConstraintWidget widget) {
		x = widget.getX();
		y = widget.getY();
		width = widget.getWidth();
		height = widget.getHeight();

		for (int i = 0, s = anchors.size(); i < s; i++) {
			anchors.get(i).updateFrom(widget);
		}
	}

	/**
	 * Writes the four values first, then reapplies each anchor's target, margin, strength and
	 * connection creator.
	 */
	public void applyTo(ConstraintWidget widget) {
		widget.setX(x);
		widget.setY(y);
		widget.setWidth(width);
		widget.setHeight(height);

		for (int i = 0, s = anchors.size(); i < s; i++) {
			anchors.get(i).applyTo(widget);
		}
	}

	static class AnchorState {
		private int margin;

		private int creator;

		private ConstraintAnchor.Strength strength;

		private ConstraintAnchor target;

		private ConstraintAnchor anchor;

		public AnchorState(ConstraintAnchor anchor) {
			this.anchor = anchor;
			this.target = anchor.getTarget();
			this.margin = anchor.getMargin();
			this.strength = anchor.getStrength();
			this.creator = anchor.getConnectionCreator();
		}

		public void updateFrom(ConstraintWidget widget) {
			// The anchor is looked up again on widget through anchor.getType(). A null result keeps
			// the anchor and resets this state to no target, zero margin and creator, and STRONG.
			ConstraintAnchor actualAnchor = widget.getAnchor(anchor.getType());

			if (actualAnchor != null) {
				anchor = actualAnchor;
				target = anchor.getTarget();
				margin = anchor.getMargin();
				strength = anchor.getStrength();
				creator = anchor.getConnectionCreator();
			} else {
				target = null;
				margin = 0;
				strength = ConstraintAnchor.Strength.STRONG;
				creator = 0;
			}
		}

		public void applyTo(ConstraintWidget widget) {
			ConstraintAnchor actualAnchor = widget.getAnchor(anchor.getType());
			actualAnchor.connect(target, margin, strength, creator);
		}
	}
}
