/*
 * Arranges the components of a directed graph in columns by breadth-first distance from a root.
 * addSuccessor records edges, setRoot picks the start, and doLayoutContainer assigns each
 * component a column, sizes each column, centers the columns vertically and the whole graph
 * horizontally, then places components from top to bottom. layoutContainer does nothing, so
 * validate never moves components; only an explicit doLayoutContainer call positions them. That
 * call also sets the size returned by minimumLayoutSize and preferredLayoutSize, which is null
 * until it runs.
 */
package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GraphLayout implements LayoutManager {

	Map<Component, Set<Component>> successors = new HashMap<Component, Set<Component>>();
	Component root = null;
	Dimension total = null;
	int vGap = 40, hGap = 40;

	public void setRoot(Component c) {
		root = c;
	}

	/**
	 * Successor sets are CopyOnWriteArraySets, so adding the same edge twice keeps one entry.
	 */
	public void addSuccessor(Component c, Component s) {
		if (!successors.containsKey(c)) {
			successors.put(c, new CopyOnWriteArraySet<Component>());
		}
		successors.get(c).add(s);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public synchronized void layoutContainer(Container parent) {
	}

	public synchronized void doLayoutContainer(Container parent) {
		HashMap<Component, Integer> layer = new HashMap<Component, Integer>();
		ArrayList<Component> layouted = new ArrayList<Component>();
		ArrayList<Dimension> sizes = new ArrayList<Dimension>();
		ArrayList<Point> topleft = new ArrayList<Point>();
		int maxlayer = 0;
		{
			// calculate tree depth
			ArrayList<Component> calc = new ArrayList<Component>();
			calc.add(root);
			layer.put(root, 0);

			while (calc.size() > 0) {
				Component c = calc.get(0);
				layouted.add(c);
				int i = layer.get(c);
				// A component keeps the column of the first parent that reached it, and expansion
				// stops at depth 101. maxlayer ends as the deepest column index, and the increment
				// after the loop turns it into a column count.
				if (successors.containsKey(c) && i < 101) {
					if (maxlayer == i)
						maxlayer++;

					for (Component s : successors.get(c)) {
						if (!layouted.contains(s))
							calc.add(s);
						if (!layer.containsKey(s)) {
							layer.put(s, i + 1);
						}
					}
				}
				calc.remove(0);
			}
			maxlayer++;
		}
		{
			// calculate largest size
			for (int i = 0; i < maxlayer; i++) {
				// Starting each column at minus the gap makes n components total their heights
				// plus n-1 gaps; heights 30 and 50 with vGap 40 give -40+70+90 = 120.
				sizes.add(new Dimension(-hGap, -vGap));
			}
			for (Component c : layer.keySet()) {
				Dimension d = sizes.get(layer.get(c));
				Dimension p = c.getPreferredSize();
				if (d.width < p.width)
					d.width = p.width;
				d.height += p.height + vGap;
			}
			int h = parent.getHeight();
			int x = 0;
			for (int i = 0; i < maxlayer; i++) {
				Dimension d = sizes.get(i);
				topleft.add(new Point(x, (h - d.height) / 2));
				x += d.width + hGap;
			}
		}
		{
			// calculate minimum size
			total = new Dimension(-vGap, 0);
			for (int i = 0; i < maxlayer; i++) {
				Dimension d = sizes.get(i);
				if (total.height < d.height)
					total.height = d.height;
				total.width += d.width + vGap;
			}
			total.height = (parent.getHeight() + total.height) / 2;
		}
		{
			// layout
			ArrayList<Component> calc = new ArrayList<Component>();
			calc.add(root);
			while (calc.size() > 0) {
				Component c = calc.get(0);

				Dimension ps = c.getPreferredSize();
				// Only components still at x 0 are placed, so a component reached twice is
				// positioned once. The x centers the component within its column's width and
				// shifts the whole graph by half the spare parent width; p.y then moves down so
				// the next component in that column goes below.
				if (c.getX() == 0) {
					int l = layer.get(c);
					Point p = topleft.get(l);
					c.setLocation(p.x - (ps.width - sizes.get(l).width + total.width - parent.getWidth()) / 2, p.y);
					p.y += ps.height + vGap;
					c.setSize(ps);
					if (successors.containsKey(c)) {
						for (Component s : successors.get(c)) {
							calc.add(s);
						}
					}
				}
				calc.remove(0);
			}
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return total;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return total;
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}
}
