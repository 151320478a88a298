/*
 * Base class for joins. A join has one successor and a list of incoming branches, which the
 * upstream entities maintain through the `connected` and `disconnected` callbacks. Reset paints
 * the panel red and then re-traverses from every `PathRemoveOrSplit` the reset walk reached.
 */
package bpm;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractJoin extends AbstractEntity {

	protected List<Entity> branches = new ArrayList<>();
	Entity successor;

	public AbstractJoin(Entity successor) {
		super();
		panel.setBackground(Color.RED);
		this.successor=successor;
		if (successor!=null) successor.connected(this);
	}
	
	public void connect(Entity successor) {
		// The old successor is notified before it is replaced, so its branch list drops this join.
		if (this.successor!=null) this.successor.disconnected(this);
		this.successor=successor;
		if (successor!=null) successor.connected(this);
	}
	
	public void connected(Entity branch) {
		branches.add(branch);
	}
	public void disconnected(Entity branch) {
		branches.remove(branch);
	}

	@Override
	public List<Entity> getSuccessors() {
		if (successor==null) return Collections.emptyList();
		return Arrays.asList(successor);
	}
	
	public void reset(List<Entity> parents) {
		panel.setBackground(Color.RED);
		super.reset(parents);
		// After `super.reset`, `parents` holds every entity reached from here. Each
		// `PathRemoveOrSplit` among them traverses each of its successors with a fresh list.
		for (Entity e : parents)
			if (e instanceof PathRemoveOrSplit)
				for (Entity e2 : e.getSuccessors())
					((PathRemoveOrSplit) e).traverse(new ArrayList<Entity>(), e2);
	}
}
