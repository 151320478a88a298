/*
 * Runs an OR split whose decided branches first tell the PathOrJoin that closes each of them which
 * path to expect.
 */
package bpm;

import java.util.List;

public class PathOrSplit extends AbstractOrSplit {
	@Override
	public void run(Entity caller) {
		reseted = false;
		List<Entity> list = getDecidedList();
		for(Entity e : list) {
			traverse(e, 0);
		}
		
		super.run(caller);
		super.runList(list, false);
	}

	/**
	 * Depth counts nested splits: a PathOrSplit adds one, a PathOrJoin takes one off, and the join
	 * reached at depth 0 records the entity just before it.
	 */
	void traverse(Entity entity, int depth) {
		List<Entity> successors = entity.getSuccessors();
		for(Entity e : successors) {
			if (e instanceof PathOrSplit) 
				traverse(e, depth+1);
			else if (e instanceof PathOrJoin) {
				if (depth == 0) ((PathOrJoin)e).addIncomingPath(entity);
				else traverse(e, depth-1);
			} else traverse(e, depth);
		}
	}
}
