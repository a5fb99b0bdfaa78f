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
		x = widget.m();
		y = widget.n();
		width = widget.o();
		height = widget.q();
		ArrayList<ConstraintAnchor> widgetAnchors = widget.C();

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
		x = widget.m();
		y = widget.n();
		width = widget.o();
		height = widget.q();

		for (int i = 0, s = anchors.size(); i < s; i++) {
			anchors.get(i).updateFrom(widget);
		}
	}

	/**
	 * Writes the four values first, then reapplies each anchor's target, margin, strength and gone
	 * margin.
	 */
	public void applyTo(ConstraintWidget widget) {
		widget.f(x);
		widget.g(y);
		widget.h(width);
		widget.i(height);

		for (int i = 0, s = anchors.size(); i < s; i++) {
			anchors.get(i).applyTo(widget);
		}
	}

	static class AnchorState {
		private int margin;

		private int goneMargin;

		private ConstraintAnchor.Strength strength;

		private ConstraintAnchor target;

		private ConstraintAnchor anchor;

		public AnchorState(ConstraintAnchor anchor) {
			this.anchor = anchor;
			this.target = anchor.g();
			this.margin = anchor.e();
			this.strength = anchor.f();
			this.goneMargin = anchor.h();
		}

		public void updateFrom(ConstraintWidget widget) {
			// The anchor is looked up again on widget through anchor.d(). A null result resets
			// this state to no target, zero margins and STRONG.
			anchor = widget.a(anchor.d());

			if (anchor != null) {
				target = anchor.g();
				margin = anchor.e();
				strength = anchor.f();
				goneMargin = anchor.h();
			} else {
				target = null;
				margin = 0;
				strength = ConstraintAnchor.Strength.STRONG;
				goneMargin = 0;
			}
		}

		public void applyTo(ConstraintWidget widget) {
			ConstraintAnchor actualAnchor = widget.a(anchor.d());
			actualAnchor.a(target, margin, strength, goneMargin);
		}
	}
}
