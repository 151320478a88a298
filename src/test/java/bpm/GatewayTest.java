/*
 * Drives single gateways by hand and checks when they pass a call on. Splits and joins are wired
 * to Counter leaves, which record each arrival and stop the run there, so each assertion counts
 * calls exactly. Joins are often called directly, with a branch as the sender. Every graph goes
 * through show before it runs, and speed is set to zero once for the whole class. Where a call may
 * land after run returns, await polls for the result.
 */
package bpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.GraphPanel;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The routing and waiting rules of the gateways, each shown in a GraphPanel first as the program
 * shows it, since a run repaints the parent.
 */
class GatewayTest {

	/**
	 * A Process that counts the calls reaching it and passes nothing on.
	 */
	static class Counter extends Process {
		/**
		 * The counter is atomic because two branches of one join can call it from different
		 * threads.
		 */
		AtomicInteger runs = new AtomicInteger();
		Counter(Entity successor) {
			super("Counter", successor);
		}
		@Override
		public void run(Entity from) {
			runs.incrementAndGet();
		}
	}

	@BeforeAll
	static void fast() {
		AbstractEntity.setSpeed(0);
	}

	static void show(Entity root) {
		new GraphPanel().setRoot(root);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart (about ten seconds), then asserts once more so that
		// a timeout fails the test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void andJoinFiresOnceAfterAllItsBranches() {
		Counter end = new Counter(null);
		AndJoin join = new AndJoin(end);
		Process a = new Process("A", join), b = new Process("B", join);
		show(new AndSplit(a, b));
		// A alone leaves the join waiting. B then completes it, and A's repeated call does not
		// fire End a second time.
		join.run(a);
		assertEquals(0, end.runs.get());
		join.run(b);
		join.run(a);
		assertEquals(1, end.runs.get());
	}

	@Test
	void joinsFireOnceWhenTheirBranchesArriveTogether() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			Counter end = new Counter(null);
			// i modulo 3 rotates through the three join kinds, so each kind is tried 100 times.
			AbstractJoin join = i % 3 == 0 ? new AndJoin(end) : i % 3 == 1 ? new NumOrJoin(end) : new PathOrJoin(end);
			Process a = new Process("A", join), b = new Process("B", join);
			show(join);
			// The NumOrJoin is told to expect two calls, and the PathOrJoin is given both paths,
			// matching the two threads.
			if (join instanceof NumOrJoin)
				((NumOrJoin) join).setNum(2);
			if (join instanceof PathOrJoin) {
				((PathOrJoin) join).addIncomingPath(a);
				((PathOrJoin) join).addIncomingPath(b);
			}
			Thread ta = new Thread(() -> join.run(a)), tb = new Thread(() -> join.run(b));
			ta.start();
			tb.start();
			// Both threads are joined before counting, so any second firing would already show in
			// the count.
			ta.join();
			tb.join();
			assertEquals(1, end.runs.get());
		}
	}

	@Test
	void andJoinStopsWaitingForAnUnlinkedBranch() {
		Counter end = new Counter(null);
		AndJoin join = new AndJoin(end);
		Process p1 = new Process("p1", join), p2 = new Process("p2", join);
		show(p1);
		// Unlinking p2 leaves the join waiting on one branch, which its label shows as 1, so p1's
		// run alone reaches End.
		p2.connect(null);
		assertEquals("1", join.waitingLabel.getText());
		p1.run();
		assertEquals(1, end.runs.get());
	}

	@Test
	void xorSplitRunsOnlyAnInRangeResult() {
		Counter a = new Counter(null), b = new Counter(null);
		XorSplit split = new XorSplit();
		split.addBranch(a);
		split.addBranch(b);
		show(split);
		// With two branches, decision 2 is out of range: the label shows it, but no branch runs.
		// Decision 1 then picks B, so indices start at 0.
		split.setDecision(new XorSplit.FixedDecision(2));
		split.run(null);
		assertEquals("2", split.resultLabel.getText());
		assertEquals(0, a.runs.get() + b.runs.get());
		split.setDecision(new XorSplit.FixedDecision(1));
		split.run(null);
		assertEquals(0, a.runs.get());
		assertEquals(1, b.runs.get());
	}

	@Test
	void numOrSplitChoosingNoBranchFiresItsJoinOnce() {
		Counter end = new Counter(null);
		NumOrJoin join = new NumOrJoin(end);
		NumOrSplit split = new NumOrSplit(join);
		Counter a = new Counter(join);
		split.addBranch(new AbstractOrSplit.FixedDecision(false), a);
		show(split);
		split.run(null);
		assertEquals(0, a.runs.get());
		assertEquals(1, end.runs.get());
	}

	@Test
	void pathRemoveSplitsTakeUnchosenPathsOffTheJoin() throws InterruptedException {
		// Iteration 0 uses a PathRemoveOrSplit with A sure and B decided false. Iteration 1 uses a
		// PathRemoveXorSplit deciding 0, which is A.
		for (int i = 0; i < 2; i++) {
			Counter end = new Counter(null);
			PathOrJoin join = new PathOrJoin(end);
			Counter a = new Counter(join), b = new Counter(join);
			AbstractSplit split;
			if (i == 0) {
				PathRemoveOrSplit or = new PathRemoveOrSplit();
				or.connect(a);
				or.addBranch(new AbstractOrSplit.FixedDecision(false), b);
				split = or;
			} else {
				PathRemoveXorSplit xor = new PathRemoveXorSplit();
				xor.addBranch(a);
				xor.addBranch(b);
				xor.setDecision(new XorSplit.FixedDecision(0));
				split = xor;
			}
			// End leads back into B, a loop below the split.
			end.connect(b);
			show(split);
			// Showing the graph registers both branches on the join. The run must then drop only
			// B, the branch not chosen.
			assertEquals(List.of(a, b), join.waiting);
			split.run(null);
			await(() -> a.runs.get() == 1);
			assertEquals(List.of(a), join.waiting);
			assertEquals(0, b.runs.get() + end.runs.get());
			// A is a Counter and passes nothing on, so its arrival at the join is made by hand.
			// With B removed, A alone fires End.
			join.run(a);
			assertEquals(1, end.runs.get());
		}
	}

	@Test
	void pathRemoveSplitChoosingNoPathFiresItsJoin() {
		Counter end = new Counter(null);
		PathOrJoin join = new PathOrJoin(end);
		PathRemoveOrSplit split = new PathRemoveOrSplit();
		split.addBranch(new AbstractOrSplit.FixedDecision(false), new Counter(join));
		show(split);
		split.run(null);
		assertEquals(1, end.runs.get());
	}

	@Test
	void waitingOrJoinPassesOnOnlyItsSplitsCall() {
		Counter end = new Counter(null);
		WaitingOrJoin join = new WaitingOrJoin(end);
		WaitingOrSplit split = new WaitingOrSplit(join);
		Process a = new Process("A", join);
		split.connect(a);
		show(split);
		// A branch reaching a WaitingOrJoin is held there; only the call sent by its own split
		// passes on to End.
		join.run(a);
		assertEquals(0, end.runs.get());
		join.run(split);
		assertEquals(1, end.runs.get());
	}

	@Test
	void unpairedSplitsFromTheMenuRunTheirBranches() throws InterruptedException {
		// The factories create these splits without a join, as the menu does, and both branches
		// must still get a call.
		for (Factories f : new Factories[] { Factories.WaitingOrSplit, Factories.NumOrSplit }) {
			Entity split = f.create();
			Counter a = new Counter(null), b = new Counter(null);
			split.connect(a);
			split.connect(b);
			show(split);
			split.run();
			await(() -> a.runs.get() == 1 && b.runs.get() == 1);
		}
	}

	@Test
	void decisionMenuSetsItsOwnBranchAfterAnEarlierOneIsUnlinked() {
		PathOrSplit split = new PathOrSplit();
		Process a = new Process("A"), b = new Process("B"), c = new Process("C");
		split.addBranch(a);
		split.addBranch(b);
		split.addBranch(c);
		// Re-adding A leaves B's decision label at index 0, which is the one this test opens.
		split.addBranch(a);
		JPopupMenu bMenu = (JPopupMenu) split.labels.get(0).getComponent(0);
		((JMenuItem) bMenu.getComponent(10)).doClick();
		// After the click, B's item and label both read as deciding no, the next label keeps 50%,
		// and B is no longer in the decided list.
		assertEquals("0%", ((JMenuItem) bMenu.getComponent(10)).getText());
		assertEquals(": (N)", split.labels.get(0).getText());
		assertTrue(split.labels.get(1).getText().startsWith(": (50%)"));
		assertFalse(split.getDecidedList().contains(b));
	}
}
