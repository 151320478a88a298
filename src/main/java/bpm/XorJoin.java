/*
 * Models an XOR join, drawn as an X with no bottom panel, that forwards each call to its successor
 * unless reset during the base run.
 */
package bpm;

import javax.swing.JLabel;

public class XorJoin extends AbstractJoin {

	public XorJoin(Entity successor) {
		super(successor);
		JLabel label = new JLabel("X");
		label.setFont(label.getFont().deriveFont(30f));
		topPanel.add(label);

		panel.remove(bottomPanel);
	}

	@Override
	public void run(Entity caller) {
		reseted = false;
		super.run(caller);
		if (!reseted)
			successor.run(this);
	}

}
