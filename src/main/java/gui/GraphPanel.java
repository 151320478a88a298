/*
 * Shows a graph of Entity objects as child components laid out by GraphLayout, with curved edges
 * painted beneath them. setRoot walks the graph from a root, adds each entity's component once and
 * registers its edges, then runs the layout; addEntity instead places a new entity at a given
 * point. The last mouse press point, mousedown, is shared: dragging pans every child relative to
 * it, and double-click and popup menu entries create entities there. The zoom factor z scales the
 * painting of edges and children but not their stored positions.
 */
package gui;

import bpm.Entity;
import bpm.Factories;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class GraphPanel extends JPanel {

	private static final long serialVersionUID = 7225182207491865319L;
	private GraphLayout layout = new GraphLayout();
	Entity root;
	List<Entity> entities = new ArrayList<Entity>();
	Dimension layoutSize = new Dimension(0, 0);
	Point mousedown = null;
	JPopupMenu popupMenu = new JPopupMenu();
	double z = 1.0;

	/**
	 * Popup menu action, labeled with the factory's name, that creates an entity from one
	 * Factories value at the last press point.
	 */
	class Creator extends AbstractAction {
		
		private static final long serialVersionUID = 5591000008683498232L;
		Factories factory;
		public Creator(Factories factory) {
			super(factory.name());
			this.factory = factory;
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			addEntity(mousedown, factory.create());
		}
		
	}
	
	public GraphPanel() {
		setLayout(layout);
		setOpaque(false);
		addComponentListener(new ComponentAdapter() {
			public synchronized void componentResized(ComponentEvent e) {
				if (layoutSize == null)
					return;
				// Moves every child by half the change in panel size since the last recorded size,
				// so widening from 800 to 1000 shifts each child 100 to the right.
				int dx = (getSize().width - layoutSize.width) / 2;
				int dy = (getSize().height - layoutSize.height) / 2;
				for (Component c : GraphPanel.this.getComponents()) {
					Point p = c.getLocation();
					c.setLocation(new Point(p.x + dx, p.y + dy));
				}
				layoutSize = getSize();
			}
		});

		MouseAdapter listener = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent arg0) {
				mousedown = arg0.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent arg0) {
				// Moves children by the distance since the previous event and then stores the new
				// point, so each drag step applies only its own increment.
				int dx = arg0.getX() - mousedown.x;
				int dy = arg0.getY() - mousedown.y;
				for (Component c : GraphPanel.this.getComponents()) {
					Point p = c.getLocation();
					c.setLocation(new Point(p.x + dx, p.y + dy));
				}
				mousedown = arg0.getPoint();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A rotation of exactly 1 zooms in by 1.1; every other value, including -1, zooms
				// out by the same factor.
				if (e.getWheelRotation() == 1) {
					z *= 1.1;
				} else {
					z /= 1.1;
				}
				repaint();
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
				if (arg0.getClickCount() == 2) {
					addEntity(mousedown, Factories.Process.create());
				}
			}

		};
		addMouseListener(listener);
		addMouseMotionListener(listener);
		addMouseWheelListener(listener);

		add(popupMenu);
		
		for (Factories f : Factories.values()) {
			popupMenu.add(new Creator(f));
			if (f == Factories.Process) {
				popupMenu.add(new JSeparator());
			}
		}
		addMouseListener(new MouseAdapter() {
			// The popup trigger is reported on press on some platforms and on release on others,
			// so both events check it.
			public void mousePressed(MouseEvent me) {
				mouseReleased(me);
			}
			public void mouseReleased(MouseEvent me) {
				if (me.isPopupTrigger()) {
					popupMenu.show(me.getComponent(), me.getX(), me.getY());
				}
			}
		});
	}

	public void paint(Graphics g) {

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(Color.BLACK);
		AffineTransform af = new AffineTransform();
		af.setToScale(z, z);
		Graphics2D g1 = (Graphics2D) g.create();
		g1.transform(af);
		g1.setStroke(new BasicStroke(3));
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// g1 and g2 draw the first half of each edge with an arrow head, in black and red; g3 and
		// g4 draw the second half plainly in the same colors. Red marks successors that already
		// ran.
		Graphics2D g2 = (Graphics2D) g1.create();
		g2.setColor(Color.RED);
		Graphics2D g3 = (Graphics2D) g1.create();
		Graphics2D g4 = (Graphics2D) g2.create();
		g1.setStroke(new ArrowStroke(new BasicStroke(3)));
		g2.setStroke(new ArrowStroke(new BasicStroke(3)));
		for (Entity c : entities) {
			List<Entity> successors = c.getSuccessors();
			if (successors.size() == 0) {
				continue;
			}
			List<Entity> ranSuccessors = c.getRanSuccessors();
			Rectangle r = c.getComponent().getBounds();
			int x = r.x + r.width / 2, y = r.y + r.height / 2;
			
			// successors that already ran are drawn last, on top
			List<Entity> list = new ArrayList<Entity>();
			for (Entity s : successors) {
				list.add(ranSuccessors.contains(s) ? list.size() : 0, s);
			}
			for (Entity s : list) {
				r = s.getComponent().getBounds();
				int x2 = r.x + r.width / 2, y2 = r.y + r.height / 2;
				// Each edge is two quadratic curves that meet at the midpoint between the centers.
				// q1 runs from the source and gets its arrow head at that midpoint; q2 runs back
				// from the target. Each control point lies a third of the way along, pushed 10
				// pixels toward the middle, at its own end's y.
				QuadCurve2D q1 = new QuadCurve2D.Double(x, 0.5 + y,
						(x * 2 + x2) / 3 + 10, y, (x + x2) / 2,
						(y + y2) / 2);
				QuadCurve2D q2 = new QuadCurve2D.Double(x2, y2,
						(x + x2 * 2) / 3 - 10, y2, (x + x2) / 2,
						(y + y2) / 2);
				(ranSuccessors.contains(s) ? g2 : g1).draw(q1);
				(ranSuccessors.contains(s) ? g4 : g3).draw(q2);
			}
		}
		// Children are painted through the scaled g1, so they zoom with the edges and cover them.
		super.paint(g1);
		g1.dispose(); g2.dispose(); g3.dispose(); g4.dispose();

	}

	public void setRoot(Entity root) {
		z = 1.0;
		entities.clear();
		this.root = root;
		this.removeAll();
		ArrayList<Entity> calc = new ArrayList<Entity>();
		calc.add(root);
		while (calc.size() > 0) {
			Entity e = calc.get(0);
			boolean ok = true;
			// Components that were already added are not expanded again, so shared successors and
			// cycles are visited once.
			for (Component c : this.getComponents()) {
				if (c == e.getComponent()) {
					ok = false;
					break;
				}
			}
			if (ok) {
				this.add(e.getComponent());
				this.entities.add(e);
				for (Entity s : e.getSuccessors()) {
					layout.addSuccessor(e.getComponent(), s.getComponent());
					calc.add(s);
				}
			}
			calc.remove(0);
		}
		root.reset(new ArrayList<Entity>());
		layout.setRoot(root.getComponent());
		// Positions are assigned only here, because GraphLayout's layoutContainer does nothing
		// during validate.
		layout.doLayoutContainer(this);
		this.invalidate();
		this.validate();
		this.repaint();
	}

	public Entity getRoot() {
		return root;
	}

	public Entity getEntityFromPoint(Point p) {
		Component comp = getComponentAt(p);
		for (Entity e : entities) {
			if (comp == e.getComponent()) {
				return e;
			}
		}
		return null;
	}

	public void addEntity(Point p, Entity e) {
		entities.add(e);
		Component c = e.getComponent();
		this.add(c);
		// The component keeps this location through validate, because the layout manager's
		// layoutContainer moves nothing.
		c.setLocation(p);
		c.setSize(c.getPreferredSize());
		this.invalidate();
		this.validate();
		this.repaint();
	}
}
