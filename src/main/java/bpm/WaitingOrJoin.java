/*
 * Models a join that passes control on only when called by a WaitingOrSplit and ignores calls from
 * any other entity.
 */
package bpm;

import java.util.List;

public class WaitingOrJoin extends AbstractOrJoin {
	public WaitingOrJoin(Entity successor) {
		super(successor);
	}

	@Override
	public void run(Entity caller) {
		reseted = false;
		if (caller instanceof WaitingOrSplit) {
			super.run(caller);
			if (!reseted)
				successor.run();
		}
	}
	
	@Override
	public void reset(List<Entity> parents) {
		super.reset(parents);
	}
}
