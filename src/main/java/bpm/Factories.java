/*
 * One constant per entity kind, each creating a fresh instance with no links. Joins and number
 * splits get a null partner. Process names come from one counter, so the first is "Activity 0" and
 * the next "Activity 1".
 */
package bpm;

public enum Factories {
	Process{public Entity create(){return new Process("Activity "+(num++), null);}},
	AndJoin{public Entity create(){return new AndJoin(null);}},
	AndSplit{public Entity create(){return new AndSplit();}},
	NumOrJoin{public Entity create(){return new NumOrJoin(null);}},
	NumOrSplit{public Entity create(){return new NumOrSplit(null);}},
	PathOrJoin{public Entity create(){return new PathOrJoin(null);}},
	PathOrSplit{public Entity create(){return new PathOrSplit();}},
	PathRemoveOrSplit{public Entity create(){return new PathRemoveOrSplit();}},
	PathRemoveXorSplit{public Entity create(){return new PathRemoveXorSplit();}},
	WaitingOrJoin{public Entity create(){return new WaitingOrJoin(null);}},
	WaitingOrSplit{public Entity create(){return new WaitingOrSplit(null);}},
	XorJoin{public Entity create(){return new XorJoin(null);}},
	XorSplit{public Entity create(){return new XorSplit();}},
	;
	/**
	 * Shared by all constants but incremented only by `Process`.
	 */
	private static int num=0;
	public abstract Entity create();
}
