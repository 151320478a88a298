/*
 * Runs an XOR split that picks one branch index per run, shows it in the result label and runs
 * only that branch. The index comes from a Decision, or uniformly at random when none is set. An
 * index out of range runs nothing.
 */
package bpm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class XorSplit extends AbstractSplit {
	public interface Decision {
		int decide();
	}

	/**
	 * Returns the same index every time; an index out of range selects no branch.
	 */
	public static class FixedDecision implements Decision {
		private int result;

		public FixedDecision(int result) {
			this.result = result;
		}

		@Override
		public int decide() {
			return result;
		}
	}

	public static class RandomDecision implements Decision {
		private int min;
		private int max;

		public RandomDecision(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int decide() {
			// Adding 0.5 rounds the value, so min and max come up half as often as the values
			// between them. For example, with min 0 and max 2, a random part below 0.5 gives 0,
			// below 1.5 gives 1, and otherwise 2.
			return (int) (Math.random() * (max - min) + min + 0.5);
		}
	}

	protected Decision decision;
	JLabel resultLabel;

	public XorSplit() {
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
		if (decision == null)
			result = (int) (Math.random() * branches.size());
		else
			result = decision.decide();

		resultLabel.setText("" + result);

		if (result >= 0 && result < branches.size()) {
			list.add(branches.get(result));
		}

		super.run(caller);
		runList(list, true);
	}

	public void setDecision(Decision newDecision) {
		decision = newDecision;
	}

	@Override
	public void reset(List<Entity> parents) {
		// Only the label is cleared here; the chosen Decision stays set across resets.
		super.reset(parents);
		resultLabel.setText("-");
	}
}
