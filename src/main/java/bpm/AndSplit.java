/*
 * AND split: it fades, then starts all branches in parallel and waits until every one of them
 * returns. The "Out" label shows how many branches were launched and returns to 0 on reset.
 */
package bpm;

import java.util.List;

import javax.swing.JLabel;

public class AndSplit extends AbstractSplit {

	JLabel outLabel = new JLabel("0");

	public AndSplit() {
		JLabel l = new JLabel("+");
		l.setFont(l.getFont().deriveFont(30f));
		topPanel.add(l);
		bottomPanel.add(new JLabel("Out:"));
		bottomPanel.add(outLabel);
	}

	public AndSplit(Entity... entities)
	{
		this();
		for (Entity e : entities) addBranch(e);
	}

	public void run(Entity from){
		// Clearing a reset left over from an earlier walk lets both the fade and `runList`
		// proceed.
		reseted = false;
		outLabel.setText(""+branches.size());
		super.run(from);
		runList(branches, true);
	}
	
	public void reset(List<Entity> parents) {
		super.reset(parents);
		outLabel.setText("0");
	}

}
