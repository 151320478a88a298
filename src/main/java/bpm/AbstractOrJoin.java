/*
 * Base class for OR joins, which adds only a large "O" marker to the standard join.
 */
package bpm;

import javax.swing.JLabel;

public abstract class AbstractOrJoin extends AbstractJoin 
{
	public AbstractOrJoin(Entity successor) {
		super(successor);
		JLabel l = new JLabel("O");
		l.setFont(l.getFont().deriveFont(30f));
		topPanel.add(l);
	}
}
