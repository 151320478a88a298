/*
 * Runs an OR split that runs its decided branches with the runList flag set. Unless reset, it then
 * marks itself as run and calls its own successor.
 */
package bpm;

import java.util.ArrayList;
import java.util.List;

public class WaitingOrSplit extends AbstractOrSplit {
	private Entity successor;
	private volatile boolean hasRun;
	
	public WaitingOrSplit(Entity successor) {
		this.successor = successor;
	}
	
	public void setSuccessor(Entity successor) {
		this.successor = successor;
	}
	
	@Override
	public void run(Entity caller) {
		reseted = false;
		runList(getDecidedList(), true);
		
		super.run(caller);
		
		if (!reseted && successor != null) {
			hasRun = true;
			getComponent().getParent().repaint();
			successor.run(this);
		}
	}
	
	@Override
	public List<Entity> getSuccessors() {
		List<Entity> list = new ArrayList<>(super.getSuccessors());
		// A WaitingOrJoin successor is left out, and any other successor is appended after the
		// branches.
		if (successor != null && !(successor instanceof WaitingOrJoin))
			list.add(successor);
		return list;
	}
	
	@Override
	public List<Entity> getRanSuccessors() {
		List<Entity> list = super.getRanSuccessors();
		// The successor counts as run only after run has set hasRun, which reset clears.
		if (this.hasRun)
			list.add(successor);
		return list;
	}
	
	@Override
	public void reset(List<Entity> parents) {
		this.hasRun = false;
		super.reset(parents);
	}
}
