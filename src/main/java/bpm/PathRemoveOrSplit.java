/*
 * Runs an OR split that first walks each successor not in the decided list and removes the walked
 * entities from the incoming paths of any PathOrJoin they reach. Those joins then stop expecting
 * paths that will not run. After that, the base run and the decided branches run as usual.
 */
package bpm;

import java.util.ArrayList;
import java.util.List;

public class PathRemoveOrSplit extends AbstractOrSplit {
	@Override
	public void run(Entity caller) {
		reseted = false;
		List<Entity> list = getDecidedList();
		for(Entity e : getSuccessors()) {
			// Each unchosen successor gets a fresh visited list, so separate walks share no state.
			if (!list.contains(e)) untraverse(new ArrayList<Entity>(), e);
		}
		
		super.run(caller);
		super.runList(list, false);
	}

	void traverse(List<Entity> visited, Entity entity) {
		List<Entity> successors = entity.getSuccessors();
		// The walk stops at this split itself and at any entity already on the current walk, so
		// cycles end.
		if (entity == this || visited.contains(entity)) return;
		

		if (visited.size() == 0 && entity instanceof PathOrJoin) {
			((PathOrJoin)entity).addIncomingPath(this);
		}
		
		// The list holds the entities on the walk down to here, so it grows and shrinks by depth.
		visited.add(entity);
		
		for(Entity e : successors) {
			if (e instanceof PathOrJoin) {
				((PathOrJoin)e).addIncomingPath(entity);
			} 
			traverse(visited, e);
		}
		
		visited.remove(visited.size()-1);
	}
	
	void untraverse(List<Entity> visited, Entity entity) {
		List<Entity> successors = entity.getSuccessors();
		if (entity == this || visited.contains(entity)) return;

		// Only a join that starts a walk is unlinked from this split itself; deeper joins are
		// unlinked from their direct predecessor in the loop below.
		if (visited.size() == 0 && entity instanceof PathOrJoin) {
			((PathOrJoin)entity).removeIncomingPath(this);
		}
		
		visited.add(entity);
		
		for(Entity e : successors) {
			if (e instanceof PathOrJoin) {
				((PathOrJoin)e).removeIncomingPath(entity);
			} 
			untraverse(visited, e);
		}
		
		visited.remove(visited.size()-1);
	}
	@Override
	public void reset(List<Entity> parents) {
		super.reset(parents);
	}
}
