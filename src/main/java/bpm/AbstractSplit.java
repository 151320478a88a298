/*
 * Base class for splits, whose successors are the `branches` list toggled by `addBranch`.
 * `runList` records the chosen entities as the ran successors and marks this split as each
 * entity's `runParent`. It then runs each entity on a thread pool and optionally waits. Reset
 * paints the panel green and clears the ran list.
 */
package bpm;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class AbstractSplit extends AbstractEntity {

	protected List<Entity> branches = new ArrayList<>();
	protected List<Entity> ran = new ArrayList<>();

	public AbstractSplit() {
		super();
		panel.setBackground(Color.GREEN);
	}
	
	public List<Entity> getSuccessors() {
		return branches;
	}

	public void runList(List<Entity> entities, boolean wait) 
	{
		// After a reset, no branch is launched.
		if (reseted) return;
		ExecutorService e = Executors.newCachedThreadPool();
		
		// The ran entities are recorded before they start, so the repaint can show the taken edges
		// at once.
		ran = entities;
		getComponent().getParent().repaint();
		
		for (Entity s : entities)
		{
			((AbstractEntity) s).runParent = this;
			e.execute(s);
		}

		// `shutdown` lets the submitted runs finish. With `wait` set, the caller blocks until all
		// of them return.
		e.shutdown();
		try {
			if (wait) {
				e.awaitTermination(356, TimeUnit.DAYS);
			}
		} catch (InterruptedException e1) {}
	}
	
	/**
	 * Splits keep no list of incoming links, so the callback does nothing.
	 */
	public void connected(Entity branch){}
	
	public void connect(Entity successor) {
		addBranch(successor);
	}
	
	public void addBranch(final Entity e)
	{
		if (e==null) return;
		if (branches.contains(e)) 
		{
			branches.remove(e);
			e.disconnected(this);
		}
		else
		{
			branches.add(e);
			e.connected(this);
		}
	}
	
	public void reset(List<Entity> parents) {
		panel.setBackground(Color.GREEN);
		ran = new ArrayList<Entity>();
		super.reset(parents);
	}

	public List<Entity> getRanSuccessors() {
		return ran;
	}
	
	
}
