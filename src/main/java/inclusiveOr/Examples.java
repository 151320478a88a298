/*
 * Builds the demonstration graphs that the gateway kinds are tried on. Each constant's getRoot
 * creates fresh Process, split and join objects on every call and returns the Start node. The
 * graph is wired from End backwards, because a Process is given its successor when it is
 * constructed. Two helpers share the wiring: branches adds A and B with addBranch, and orBranches
 * adds A by connect and B by addBranch. NumOr and WaitingOr build their join first, so it can be
 * passed to the split's constructor.
 */
package inclusiveOr;

import bpm.AbstractOrSplit;
import bpm.AbstractSplit;
import bpm.AndJoin;
import bpm.AndSplit;
import bpm.Entity;
import bpm.NumOrJoin;
import bpm.NumOrSplit;
import bpm.PathOrJoin;
import bpm.PathOrSplit;
import bpm.PathRemoveOrSplit;
import bpm.PathRemoveXorSplit;
import bpm.Process;
import bpm.WaitingOrJoin;
import bpm.WaitingOrSplit;
import bpm.XorJoin;
import bpm.XorSplit;

/**
 * Each constant builds a new graph, Start, a split into A and B, the matching join and End, and
 * returns Start.
 */
public enum Examples
{
    And
    {
        public Entity getRoot()
        {
            // And builds its split through the constructor instead of a helper, passing both
            // branches at once.
            AndJoin join = new AndJoin(new Process("End"));
            AndSplit split = new AndSplit(new Process("A", join), new Process("B", join));
            return new Process("Start", split);
        }
    },
    Xor
    {
        public Entity getRoot()
        {
            return branches(new XorSplit(), new XorJoin(new Process("End")));
        }
    },
    NumOr
    {
        public Entity getRoot()
        {
            NumOrJoin join = new NumOrJoin(new Process("End"));
            // The same join object is both the split's constructor argument and the successor of
            // each branch.
            return orBranches(new NumOrSplit(join), join);
        }
    },
    PathOr
    {
        public Entity getRoot()
        {
            return orBranches(new PathOrSplit(), new PathOrJoin(new Process("End")));
        }
    },
    PathRemoveOr
    {
        public Entity getRoot()
        {
            return orBranches(new PathRemoveOrSplit(), new PathOrJoin(new Process("End")));
        }
    },
    PathRemoveXor
    {
        public Entity getRoot()
        {
            // PathRemoveXor takes the same PathOrJoin as the path-based or constants, but wires A
            // and B as plain equal branches.
            return branches(new PathRemoveXorSplit(), new PathOrJoin(new Process("End")));
        }
    },
    WaitingOr
    {
        public Entity getRoot()
        {
            WaitingOrJoin join = new WaitingOrJoin(new Process("End"));
            return orBranches(new WaitingOrSplit(join), join);
        }
    },
    ;

    public abstract Entity getRoot();

    /**
     * Links A and B as equal branches.
     */
    private static Entity branches(AbstractSplit split, Entity join)
    {
        split.addBranch(new Process("A", join));
        split.addBranch(new Process("B", join));
        return new Process("Start", split);
    }

    /**
     * A is a sure branch and B a 50% one, so every run reaches End and runs differ.
     */
    private static Entity orBranches(AbstractOrSplit split, Entity join)
    {
        split.connect(new Process("A", join));
        split.addBranch(new Process("B", join));
        return new Process("Start", split);
    }
}
