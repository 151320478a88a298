/*
 * Contract for flow elements: graph links, a Swing component, the reset walk and running from a
 * predecessor. `connect` is the user's link action, while `connected` and `disconnected` are the
 * callbacks the target receives.
 */
package bpm;

import java.awt.Component;
import java.util.List;

public interface Entity extends Runnable{
	public List<Entity> getSuccessors();
	public List<Entity> getRanSuccessors();
	public Component getComponent();
	public void connected(Entity branch);
	public void disconnected(Entity branch);
	public void connect(Entity e);
	public void reset(List<Entity> parents);
	public void run(Entity from);
	public Entity getPredecessor();
}
