/*
 * OR split that tells its paired `NumOrJoin` how many branches decided yes, then launches them
 * without waiting. When none decide yes, the join is set to 1 and run directly so the flow
 * continues.
 */
package bpm;

import java.util.List;

public class NumOrSplit extends AbstractOrSplit {

	private NumOrJoin join;

	public NumOrSplit(NumOrJoin join) {
		this.join = join;
	}

	public void run(Entity from) {
		reseted = false;
		List<Entity> list = getDecidedList();
		// The count is set before any branch starts, so the join's countdown is in place before
		// the first arrival.
		if (join != null)
			join.setNum(list.size());
		super.run(from);
		super.runList(list, false);
		if (list.size() == 0 && join != null) {
			join.setNum(1);
			join.run(this);
		}
	}

}
