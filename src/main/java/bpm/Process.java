/*
 * Models a task node that fills a progress bar step by step, sleeping between steps, and then
 * hands control to its single successor. Each sleep lasts speed times a per-instance random factor
 * times a multiplier picked from a popup menu on the bar. A multiplier of 0 makes the steps not
 * wait. Because run checks reseted after every sleep, a reset stops the loop early and the
 * successor is never run.
 */
package bpm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.LineBorder;

public class Process extends AbstractEntity {
	private Entity successor;

	JProgressBar progressBar = new JProgressBar(0,  100);
	JPopupMenu popupMenu = new JPopupMenu();
	String name;
	/**
	 * Set in the constructor to a value in [1, 2), so instances progress at different paces.
	 */
	double customSpeed = 0;
	int speedMultiply = 1;
	
	/**
	 * A menu action that sets the multiplier of the enclosing process to its value.
	 */
	class SpeedAction extends AbstractAction {
		private static final long serialVersionUID = 7679310750654615410L;
		Integer i;
		public SpeedAction(Integer i) {
			super(i.toString());
			this.i = i;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			speedMultiply = i;
		}
	}
	
	public Process(String name) {
		rounded = true;
		
		// The bar is shown at half its preferred width inside a null-layout wrapper that draws the
		// border, so the bar is sized and placed by hand.
		Dimension size = progressBar.getPreferredSize();
		size.width /= 2;
		
		JPanel wrapper = new JPanel(null);
		wrapper.setPreferredSize(size);
		wrapper.setOpaque(false);
		wrapper.setBorder(new LineBorder(Color.BLACK, 1));
		
		progressBar.setSize(size);
		progressBar.setOpaque(false);
		progressBar.setBorderPainted(false);
		progressBar.setForeground(Color.BLACK);
		wrapper.add(progressBar);
		
		bottomPanel.add(wrapper);
		progressBar.setLocation(0, 0);
		
		topPanel.add(new JLabel(name));
		panel.setBackground(Color.ORANGE);
		
		this.name = name;
		customSpeed = Math.random()+1.;
		progressBar.add(popupMenu);
		ButtonGroup bg = new ButtonGroup();
		// Only the item equal to the starting multiplier of 1 begins selected, and the button
		// group keeps exactly one item selected.
		for(Integer i : new int[]{0, 1, 2, 4, 8, 16, 32, 64}) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(new SpeedAction(i));
			item.setSelected(i == speedMultiply);
			popupMenu.add(item);
			bg.add(item);
		}
		
		progressBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				mouseReleased(me);
			}
			@Override
			public void mouseReleased(MouseEvent me) {
				// The popup trigger is checked on press and on release, as platforms report it on
				// either.
				if (me.isPopupTrigger())
					popupMenu.show(me.getComponent(), me.getX(), me.getY());
			}
		});
		
	}

	public Process(String name, Entity successor) {
		this(name);	
		connect(successor);
	}

	@Override
	public void connect(Entity successor) {
		// The old successor is told it lost this predecessor before the new one is told it gained
		// it.
		if (this.successor != null)
			this.successor.disconnected(this);
		this.successor = successor;
		if (successor != null)
			successor.connected(this);
	}

	@Override
	public List<Entity> getSuccessors() {
		if (successor == null)
			return Collections.emptyList();
		return Arrays.asList(successor);
	}

	@Override
	public void run(Entity caller) {
		reseted = false;
		// The loop takes 101 steps, 0 through 100 inclusive.
		for(int i = 0; i <= 100; i++) {
			try {
				panel.repaint();
				// For example, a speed of 10, a factor of 1.5 and a multiplier of 4 give a 60 ms
				// wait per step.
				Thread.sleep((long)(speed*customSpeed*speedMultiply));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (reseted) return;
			progressBar.setValue(i);
		}
		
		super.run(caller);
		// reseted is checked again, so a reset after the loop also stops the hand-off.
		if (successor != null && !reseted)
			successor.run(this);
	}
	
	@Override
	public void connected(Entity e) {
	}
	
	@Override
	public void reset(List<Entity> parents) {
		super.reset(parents);
		progressBar.setValue(0);
		panel.setBackground(Color.ORANGE);
	}
	
	@Override
	public String toString() {
		return name;
	}
}
