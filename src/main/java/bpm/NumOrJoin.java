/*
 * OR join that waits for a count set by its split. Each arrival decrements `waiting`, and the
 * arrival that reaches zero fades and then runs the successor. `setNum` has to come before the
 * arrivals, since reset sets the count to 0.
 */
package bpm;

import java.util.List;

import javax.swing.JLabel;

public class NumOrJoin extends AbstractOrJoin {

	JLabel waitingLabel = new JLabel("0");

	private volatile int waiting = 0, branchNum = 0;

	public NumOrJoin(Entity successor) {
		super(successor);
		bottomPanel.add(new JLabel("Waiting:"));
		bottomPanel.add(waitingLabel);
	}

	@Override
	public void run(Entity from) {
		reseted = false;
		int left;
		synchronized (this) {
			// The locked decrement gives concurrent arrivals distinct values, so only one of them
			// sees 0. Without a `setNum` after reset, the count goes negative and never fires.
			left = --waiting;
		}
		waitingLabel.setText(""+left);
		if (left==0) {
			super.run(from);
			// A reset during the fade suppresses the successor.
			if (!reseted)
				successor.run(this);
		}
	}

	public void setNum(int num) {
		waiting = num;
		branchNum = num;
		waitingLabel.setText(""+waiting);
	}

	public void reset(List<Entity> parents) {
		super.reset(parents);
		branchNum = 0;
		waiting = branchNum;
		waitingLabel.setText(""+waiting);
	}
	
}
