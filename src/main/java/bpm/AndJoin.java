package bpm;

import java.util.List;

import javax.swing.JLabel;

/**
 * Fires its successor only after every connected branch has run once.
 */
public class AndJoin extends AbstractJoin {

	JLabel waitingLabel = new JLabel("0");
	int waiting = 0, branchNum = 0;

	public AndJoin(Entity successor) {
		super(successor);
		JLabel l = new JLabel("+");
		l.setFont(l.getFont().deriveFont(30f));
		topPanel.add(l);
		bottomPanel.add(new JLabel("Waiting:"));
		bottomPanel.add(waitingLabel);
	}

	@Override
	public void run(Entity from){
		// Each arrival counts down. Only the arrival that reaches exactly zero runs the fade and
		// then, unless a reset arrived during the fade, the successor.
		reseted = false;
		int left;
		synchronized (this) {
			left = --waiting;
		}
		waitingLabel.setText("" + left);
		if (left == 0) {
			super.run(from);
			if (!reseted)
				successor.run(this);
		}
	}

	public void connected(Entity branch) {
		if (!branches.contains(branch))
			waiting++;
		super.connected(branch);
		branchNum = branches.size();
		waitingLabel.setText("" + waiting);
	}
	
	/**
	 * Counts down only when the branch is connected here.
	 */
	public void disconnected(Entity branch) {
		if (branches.contains(branch))
			waiting--;
		super.disconnected(branch);
		branchNum = branches.size();
		waitingLabel.setText("" + waiting);
	}
	
	public void disconnect(Entity e) {
		//TODO dekonnekt
	}
	
	/**
	 * Waiting is set after super.reset, since the reset restores the full branch count.
	 */
	public void reset(List<Entity> parents) {
		super.reset(parents);
		waiting = branchNum = branches.size();
		waitingLabel.setText("" + waiting);
	}
}
