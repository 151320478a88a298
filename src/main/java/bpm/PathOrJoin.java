/*
 * OR join that waits for a set of expected entities. `addIncomingPath` registers them, and an
 * arrival from a registered entity removes it. `removeIncomingPath` drops one without an arrival.
 * Whichever removal empties the set fires the fade and the successor. The bottom panel lists the
 * entities still awaited and resizes around its centre.
 */
package bpm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class PathOrJoin extends AbstractOrJoin {

	List<Entity> waiting = new ArrayList<>();

	public PathOrJoin(Entity successor) {
		super(successor);
		bottomPanel.setLayout(new GridLayout(0,1));
	}

	public void run(Entity from) {
		// With nothing registered, any arrival is ignored.
		if (waiting.size() == 0) return;
		reseted = false;
		boolean last = false;
		// Checking, removing and testing for empty under one lock ensures that only one caller
		// sees the last removal.
		synchronized (this) {
			if (waiting.contains(from)) {
				waiting.remove(from);
				relabel();
				last = waiting.size() == 0;
			}
		}
		if (last) {
			super.run(from);
			if (!reseted) {
				successor.run(this);
			}
		}
	}

	public void addIncomingPath(Entity e) {
		if (!waiting.contains(e)) {
			waiting.add(e);
		}
		relabel();
	}

	public void removeIncomingPath(Entity e) {
		if (waiting.contains(e)) {
			waiting.remove(e);
			relabel();
			if (waiting.size() == 0) {
				reseted = false;
				// A null `from` leaves the predecessor unset.
				super.run(null);
				if (!reseted)
				successor.run(this);
			}
		}
	}

	public void relabel() {
		bottomPanel.removeAll();
		for (Entity es : waiting) {
			bottomPanel.add(new JLabel(" " + es.toString() + " "));
		}
		Component c = getComponent();
		Dimension ps = c.getPreferredSize();
		Dimension s=c.getSize();
		// An unsized panel is not moved. Otherwise, for example, a height of 120 growing to 160
		// shifts y by -20 to keep the centre.
		if (s.width != 0) {
			Point l = c.getLocation();
			c.setLocation(new Point(l.x + (s.width - ps.width) / 2, l.y
					+ (s.height - ps.height) / 2));
			c.setSize(ps);
			c.getParent().invalidate();
			c.getParent().validate();
			c.getParent().repaint();
		}
	}

	public void reset(List<Entity> parents) {
		// The list is replaced before `super.reset`, so any path added during the reset walk is
		// kept rather than cleared.
		waiting = new ArrayList<>();
		super.reset(parents);
		relabel();
	}

}
