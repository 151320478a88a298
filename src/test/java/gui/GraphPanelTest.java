/*
 * Checks the panel through its own events and painting: a right-button press and menu clicks that
 * add entities, wheel turns that scale the drawing, and the stroke that draws arrow heads.
 * rightEdge is the shared measure; it paints into an image and finds how far right anything was
 * drawn.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bpm.Entity;
import bpm.Factories;
import bpm.Process;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class GraphPanelTest {

	/**
	 * Paints the panel and returns the right-most column that is not white.
	 */
	static int rightEdge(GraphPanel panel) {
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		panel.paint(image.createGraphics());
		// Scans columns from the right and returns the first that has any non-white pixel; -1
		// means nothing was drawn.
		for (int x = image.getWidth() - 1; x >= 0; x--)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) != Color.WHITE.getRGB())
					return x;
		return -1;
	}

	@Test
	void menuEntriesCreateEachKindAtThePressedPoint() {
		GraphPanel panel = new GraphPanel();
		panel.setSize(800, 600);
		panel.setRoot(new Process("Start"));
		Point p = new Point(120, 80);
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false,
				MouseEvent.BUTTON3));
		List<String> made = new ArrayList<>();
		// Each click adds one entity at the pressed point. The classes made, in menu order, must
		// match the Factories names in declaration order.
		for (Component c : panel.popupMenu.getComponents()) {
			if (c instanceof JMenuItem) {
				((JMenuItem) c).doClick();
				Entity e = panel.entities.get(panel.entities.size() - 1);
				assertEquals(p, e.getComponent().getLocation());
				made.add(e.getClass().getSimpleName());
			}
		}
		List<String> kinds = new ArrayList<>();
		for (Factories f : Factories.values())
			kinds.add(f.name());
		assertEquals(kinds, made);
		// every kind, an unpaired WaitingOrSplit among them, leaves the canvas drawing
		assertTrue(rightEdge(panel) > p.x);
	}

	@Test
	void wheelScalesTheDrawingUntilAnExampleIsChosen() {
		GraphPanel panel = new GraphPanel();
		panel.setSize(800, 600);
		Process root = new Process("A", new Process("B"));
		panel.setRoot(root);
		int normal = rightEdge(panel);
		for (int i = 0; i < 3; i++)
			panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 300, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		// Three wheel notches scale by 1.1 cubed, so the right edge is 1.331 times the unscaled
		// one, within 4 pixels for rounding. Setting the root again restores the normal scale.
		assertEquals(normal * 1.331, rightEdge(panel), 4);
		panel.setRoot(root);
		assertEquals(normal, rightEdge(panel));
	}

	@Test
	void arrowStrokeEndsALineInAHead() {
		Line2D line = new Line2D.Double(0, 0, 100, 0);
		// A plain stroke of width 3 on a horizontal line is 3 tall. Wrapped in ArrowStroke, it
		// must gain a head at least 16 tall.
		assertEquals(3, new BasicStroke(3).createStrokedShape(line).getBounds2D().getHeight(), 0.01);
		Stroke arrow = new ArrowStroke(new BasicStroke(3));
		assertTrue(arrow.createStrokedShape(line).getBounds2D().getHeight() >= 16);
	}
}
