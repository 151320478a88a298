/*
 * Runs an XOR split that picks one branch index, from a Decision or at random. It then unlinks the
 * walk of every other successor from the PathOrJoins that walk reaches, and runs only the chosen
 * branch. reset shows the result label as empty again and re-links every successor with traverse,
 * so each run starts from full incoming paths and removes only the branches that lost.
 */
package bpm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class PathRemoveXorSplit extends AbstractSplit {
	protected XorSplit.Decision decision;
	JLabel resultLabel;

	public PathRemoveXorSplit() {
		JLabel label = new JLabel("X");
		label.setFont(label.getFont().deriveFont(30f));
		topPanel.add(label);
		bottomPanel.add(new JLabel("Result:"));
		resultLabel = new JLabel("-");
		bottomPanel.add(resultLabel);
	}

	@Override
	public void run(Entity caller) {
		reseted = false;
		ArrayList<Entity> list = new ArrayList<>();
		int result = 0;
		// With no Decision the index is uniform over the branches, e.g. three branches give 0, 1
		// or 2.
		if (decision == null)
			result = (int) (Math.random() * branches.size());
		else
			result = decision.decide();

		resultLabel.setText("" + result);

		// An index out of range leaves the list empty, so every successor is unlinked and no
		// branch runs.
		if (result >= 0 && result < branches.size()) {
			list.add(branches.get(result));
		}

		for (Entity e : getSuccessors()) {
			if (!list.contains(e))
				untraverse(new ArrayList<Entity>(), e);
		}

		super.run(caller);
		runList(list, false);
	}

	public void setDecision(XorSplit.Decision newDecision) {
		decision = newDecision;
	}

	void traverse(List<Entity> visited, Entity entity) {
		List<Entity> successors = entity.getSuccessors();
		if (entity == this || visited.contains(entity))
			return;

		// Mirrors untraverse: a join that starts a walk is linked to this split, and deeper joins
		// are linked to their direct predecessor.
		if (visited.size() == 0 && entity instanceof PathOrJoin) {
			((PathOrJoin) entity).addIncomingPath(this);
		}

		visited.add(entity);

		for (Entity e : successors) {
			if (e instanceof PathOrJoin) {
				((PathOrJoin) e).addIncomingPath(entity);
			}
			traverse(visited, e);
		}

		visited.remove(visited.size() - 1);
	}

	void untraverse(List<Entity> visited, Entity entity) {
		List<Entity> successors = entity.getSuccessors();
		if (entity == this || visited.contains(entity))
			return;

		if (visited.size() == 0 && entity instanceof PathOrJoin) {
			((PathOrJoin) entity).removeIncomingPath(this);
		}

		// This pushes the entity for the depth of its walk, so a loop back to it ends there.
		visited.add(entity);

		for (Entity e : successors) {
			if (e instanceof PathOrJoin) {
				((PathOrJoin) e).removeIncomingPath(entity);
			}
			untraverse(visited, e);
		}

		visited.remove(visited.size() - 1);
	}

	@Override
	public void reset(List<Entity> parents) {
		super.reset(parents);
		resultLabel.setText("-");
		for(Entity e : getSuccessors()) {
			traverse(new ArrayList<>(), e);
		}
	}
}
