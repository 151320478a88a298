/*
 * Base class for every flow element on the canvas. Each entity owns a Swing panel painted as a
 * translucent diamond, an elongated hexagon or a rounded rectangle. The user drags it with the
 * left button, links it to another entity by releasing a different button over that entity, resets
 * it with a non-left click, and runs it with a double click. Running fades the panel's background
 * toward white on the calling thread, while reset walks the successors recursively and clears the
 * run state. The `reseted` flag is shared between the fade loop and reset, and a split sets
 * `runParent` just before execution so the no-argument run knows its predecessor.
 */
package bpm;

import gui.GraphPanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class AbstractEntity implements Entity {

	/**
	 * Alpha used by every entity's fill. It is read on each paint, so a change through
	 * `setTransparency` shows on the next repaint.
	 */
	static int transparency = 230;
	
	protected boolean rounded = false;

	/**
	 * The panel is non-opaque, so it paints its own shape and then lets Swing draw the child
	 * labels and border on top.
	 */
	protected JPanel panel = new JPanel(new BorderLayout()) {
		private static final long serialVersionUID = 7046276442049238399L;
		Color tc = null;
		int[] xs, ys;
		public void paint(Graphics g) {
			int w = getWidth()-1;
			int h = getHeight()-1;
			int maxh = 180;
			// diamond for small entities, elongated hexagon for tall ones
			if (h < maxh) {
				// For example, w=100 and h=80 give the points (50,0), (100,40), (50,80) and
				// (0,40).
				xs = new int[]{w/2,w,w/2,0};
				ys = new int[]{0,h/2,h,h/2};
			} else {
				// For example, with h=300 and maxh=180 the ys are 0, 90, 210, 300, 210 and 90:
				// sloped caps 90 pixels tall around vertical sides from 90 to 210.
				xs = new int[]{w/2,w,w,w/2,0,0};
				ys = new int[]{0,maxh/2,h-maxh/2,h,h-maxh/2,maxh/2};				
			}
			int r = 20;
			Color c = getBackground();
			// The colour is taken from the current background, so the run fade shows through the
			// fill.
			tc = new Color(c.getRed(), c.getGreen(), c.getBlue(), transparency);
			int t = 1;
			g.setColor(tc);
			if (rounded) 
				g.fillRoundRect(0, 0, getWidth()-1, getHeight()-1,r,r);
			else
				g.fillPolygon(xs, ys, xs.length);
			 g.setColor(Color.BLACK);
			 if (g instanceof Graphics2D) {
				 ((Graphics2D) g).setStroke(new BasicStroke(t));
				 ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					
			 }
			if (rounded)
				g.drawRoundRect(t-1, t-1, getWidth()-2*t+1, getHeight()-2*t+1, r, r);
			else
				g.drawPolygon(xs, ys, xs.length);
			 // Painting the children last keeps the labels above the filled shape.
			 super.paint(g);
		}
	};

	protected JPanel topPanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();

	private Point mousedown = null;
	private int mousedownButton = MouseEvent.NOBUTTON;

	private boolean hasRun = false;

	protected volatile boolean reseted = false;

	private Entity predecessor = null;
	
	Entity runParent=null;
	public AbstractEntity() {
		topPanel.setOpaque(false);
		bottomPanel.setOpaque(false);
		panel.setToolTipText(toString());
		panel.setOpaque(false);
		panel.add(topPanel, BorderLayout.CENTER);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		// The border draws nothing and only supplies insets that keep the labels inside the shape.
		// Because `rounded` is read on every layout, changing it affects the next layout.
		panel.setBorder(new Border() {
			
			@Override
			public boolean isBorderOpaque() {
				return true;
			}
			
			@Override
			public void paintBorder(Component arg0, Graphics arg1, int arg2, int arg3,
					int arg4, int arg5) {
			}
			
			@Override
			public Insets getBorderInsets(Component arg0) {
				if (rounded) return new Insets(3,3,3,3);
				return new Insets(20,30,50,30);
			}
		});
		MouseAdapter listener = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The press point and button are kept for later drag and release events.
				mousedown = e.getPoint();
				mousedownButton = e.getButton();
			}
			public void mouseDragged(MouseEvent e) {
				Point l = panel.getLocation();
				if (mousedownButton == MouseEvent.BUTTON1) {
					// The move uses the cursor's offset from the press point in panel coordinates,
					// so the grabbed spot stays under the cursor.
					panel.setLocation(new Point(l.x + e.getX() - mousedown.x, l.y
							+ e.getY() - mousedown.y));
					panel.getParent().repaint();
				}
			}
			// A non-left release converts the screen point into the parent's coordinates and
			// connects to the entity found there. This needs the parent to be a `GraphPanel`, and
			// the whole graph is reset from its root afterwards.
			public void mouseReleased(MouseEvent e) {
				if (mousedownButton != MouseEvent.BUTTON1) {
					Point l2 = panel.getParent().getLocationOnScreen();				
					Point l = e.getLocationOnScreen();
					l.x -= l2.x;
					l.y -= l2.y;
					Entity c = ((GraphPanel) panel.getParent()).getEntityFromPoint(l);
					if (c != AbstractEntity.this) {
						connect(c);
						panel.getParent().repaint();
						((GraphPanel) panel.getParent()).getRoot().reset(new ArrayList<Entity>());
					}
				}
			}
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() != MouseEvent.BUTTON1) {
					reset(new ArrayList<Entity>());
				}
				// The run goes on a new thread because the fade sleeps between steps and would
				// otherwise block the event thread.
				if (e.getClickCount() == 2) {
					new Thread() {

						@Override
						public void run() {
							AbstractEntity.this.run();
						}
						
					}.start();
				}
			}
		};
		panel.addMouseListener(listener);
		panel.addMouseMotionListener(listener);
	}
	public Component getComponent() {
		return panel;
	}

	/**
	 * The `parents` list acts as a visited set shared by the whole walk, so each entity recurses
	 * into its successors only once, even in a cycle. `hasRun` and `reseted` are still set on a
	 * revisit.
	 */
	public void reset(List<Entity> parents) {
		hasRun = false;
		if (!parents.contains(this)) {
			parents.add(this);
			for (Entity e : getSuccessors())
				e.reset(parents);
		}
		if (getComponent().getParent() != null)
			getComponent().getParent().repaint();
		reseted = true;
	}

	/**
	 * A split sets `runParent` before executing this entity as a `Runnable`. It is cleared
	 * afterwards so a later double-click run gets a null predecessor.
	 */
	public void run() {
		run(runParent);
		runParent = null;
	}
	
	public void run(Entity from){
		predecessor = from;
		Color c = panel.getBackground();
		// Each step moves two thirds of the way to white. For red (255,0,0), dg and db are 170,
		// and the last step, i=49, reaches 170*49/50=166.
		int dr = (255-c.getRed()) * 2 / 3;
		int dg = (255-c.getGreen()) * 2 / 3;
		int db = (255-c.getBlue()) * 2 / 3;
		// The fade takes 50 steps of `speed` milliseconds each, about 450 ms at the default of 9.
		int steps = 50;
		for (int i = 0; i < steps; i++) {
			// An abort returns before `hasRun` is set, so `getRanSuccessors` stays empty for an
			// interrupted run.
			if (reseted) return;
			panel.setBackground(new Color(c.getRed() + dr * i / steps, c.getGreen()
					+ dg * i / steps, c.getBlue() + db * i / steps));
			try {
				Thread.sleep(speed);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		hasRun = true;
		panel.getParent().repaint();
	}

	/**
	 * Milliseconds per fade step, shared by all entities.
	 */
	static int speed = 9;

	
	public static void setSpeed(int speed) {
		AbstractEntity.speed = speed;
	}

	/**
	 * Successors count as having run only after the fade has finished.
	 */
	public List<Entity> getRanSuccessors() {
		return hasRun ? getSuccessors() : new ArrayList<Entity>();
	}

	public Entity getPredecessor() {
		return predecessor;
	}
	
	public static void setTransparency(int transparency) {
		AbstractEntity.transparency = transparency;
	}
	
	public String toString() {
		return getClass().getSimpleName();
	}
	public void disconnected(Entity branch) {}
}
