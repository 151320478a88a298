/*
 * Base class for OR splits. For each branch it keeps a `Decision`, a name label in p1 and a
 * decision label in p2, all at the branch's index in `branches`, so every add and remove must
 * update these four lists together. `getDecidedList` asks each decision and returns the branches
 * that answered yes. `runList` shows Y or N per branch, and reset restores the decision text. A
 * connection made with the mouse gets a fixed yes, and `addBranch(e)` gives a 50% random decision.
 */
package bpm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class AbstractOrSplit extends AbstractSplit 
{
	protected JLabel outLabel = new JLabel("");

	protected List<JLabel> labels = new ArrayList<>();
	
	protected JPanel p1 = new JPanel(new GridLayout(0,1));
	protected JPanel p2 = new JPanel(new GridLayout(0,1));
	
	/**
	 * A popup entry setting the decision of the branch that its label belongs to. A value of 0.99
	 * or more becomes a fixed yes, 0.01 or less a fixed no, and anything between a random decision.
	 */
	class DecisionSetter extends AbstractAction
	{
		private static final long serialVersionUID = 4470610268055484398L;
		JLabel label; 
		double v;
		public DecisionSetter(JLabel label, double v) {
			// The menu text is the value truncated to a whole percent, such as "30%" for a value
			// of 0.3.
			super (((int)(v * 100)) + "%");
			this.label = label;
			this.v = v;
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			Decision d;
			if (v > .99) 
				d = new FixedDecision(true);
			else if (v < .01) 
				d = new FixedDecision(false);
			else
				d = new RandomDecision(v);
			int n = labels.indexOf(label);
			decisions.set(n, d);
			labels.get(n).setText(": "+d.toString());
		}
	}

	public AbstractOrSplit() {
		JLabel l = new JLabel("O");
		l.setFont(l.getFont().deriveFont(30f));
		topPanel.add(l);
		bottomPanel.add(p1);
		p1.setOpaque(false);
		bottomPanel.add(p2);
		p2.setOpaque(false);
	}

	class PopupOpener extends MouseAdapter
	{
		JPopupMenu p;
		public PopupOpener(JPopupMenu popupMenu)
		{
			this.p = popupMenu;
		}
		@Override
		public void mousePressed( MouseEvent me )
		{
			// Presses are routed through the release check because the popup trigger arrives on
			// press on some platforms and on release on others.
			mouseReleased(me);
		}
		@Override
		public void mouseReleased( MouseEvent me )
		{
			if (me.isPopupTrigger())
				p.show(me.getComponent(), me.getX(), me.getY());
		}
	}
	
	public interface Decision
	{
		boolean decide();
	}

	public static class FixedDecision implements Decision
	{
		private boolean result;
		public FixedDecision(boolean result)
		{
			this.result = result;
		}
		public boolean decide()
		{
			return result;
		}
		public String toString()
		{
			return result?"(Y)":"(N)";
		}
	}
	
	public static class RandomDecision implements Decision
		{
		private double p;
		public RandomDecision(double p)
		{
			this.p = p;
		}
		public boolean decide()
		{
			// Yields true with probability p on each call.
			if(Math.random() < p) return true;
			else return false;
		}
		public String toString()
		{
			return "("+((int)(p*100))+"%)";
		}
	}
	
	/**
	 * Kept parallel to `branches` and `labels`, one decision per branch index.
	 */
	protected List<Decision> decisions = new ArrayList<>();

	@Override
	public void connect(Entity successor) {
		addBranch(new FixedDecision(true), successor);
	}
	
	public void addBranch(final Entity e)
	{
		addBranch(new RandomDecision(.5), e);
	}
	public void addBranch(Decision d, final Entity e)
	{
		// A null target is ignored, and a target that is already a branch is removed instead of
		// added.
		if (e==null) return;
		if (!branches.contains(e))
		{
			decisions.add(d);
			
			p1.add(new JLabel(" "+e.toString()+" "));
			JLabel label = new JLabel(": "+d.toString()+"     ");
			
			JPopupMenu popupMenu = new JPopupMenu();
			// Offers entries from 100% down to 0% in 10% steps, each bound to the new branch's
			// label, whose index follows the branch when earlier ones are removed.
			for (int i = 10; i >= 0; i--)
				popupMenu.add(new DecisionSetter(label, i/10.0));
			label.add(popupMenu);
			label.addMouseListener(new PopupOpener(popupMenu));
			labels.add(label);
			p2.add(label);
		}
		else
		{
			// The index is read before `super.addBranch` removes the branch, so the same position
			// is dropped from p1, p2, `labels` and `decisions`.
			int i = branches.indexOf(e);

			p1.remove(i);
			p2.remove(i);
			labels.remove(i);
			decisions.remove(i);			
		}
		// This call toggles membership in `branches` and notifies the target.
		super.addBranch(e);
		Component c = getComponent();
		Dimension s = c.getSize();
		// The panel is recentred only once it has a parent and a size. For example, a width of 100
		// growing to a preferred 140 shifts x by -20 so the centre stays put.
		if (getComponent().getParent() != null && s.width != 0) {
			Dimension ps = c.getPreferredSize();
			if (s.width != 0) {
				Point l = c.getLocation();
				c.setLocation(new Point(l.x + (s.width - ps.width) / 2, l.y
						+ (s.height - ps.height) / 2));
				c.setSize(ps);
				c.getParent().invalidate();
				c.getParent().validate();
				c.getParent().repaint();
			}
			getComponent().getParent().invalidate();
			getComponent().getParent().validate();
			getComponent().getParent().repaint();

		}
	}
	
	
	public List<Entity> getDecidedList() 
	{
		ArrayList<Entity> list = new ArrayList<>();
		int s = decisions.size();
		for (int i = 0; i < s; i++)
		{
			// Random decisions are drawn again on every call, so repeated runs can choose
			// differently. The result keeps branch order.
			if (decisions.get(i).decide())
				list.add(branches.get(i));
		}
		return list;
	}

	public void runList(List<Entity> entities, boolean wait)
	{
		int t = labels.size();
		// This relies on `labels` staying index-aligned with `branches`.
		for (int i = 0; i < t; i++)
			labels.get(i).setText(entities.contains(branches.get(i))?": Y":": N");
		super.runList(entities, wait);
	}
	
	public void reset(List<Entity> parents) {
		int t = labels.size();
		for (int i = 0; i < t; i++)
			labels.get(i).setText(": "+decisions.get(i).toString());
		super.reset(parents);
	}
}
