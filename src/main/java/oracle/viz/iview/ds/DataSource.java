package oracle.viz.iview.ds;

import java.util.Vector;

/**
 * Supplies the nodes that a Topology lays out and draws.
 */
public interface DataSource
{
	/**
	 * @return a Vector of oracle.viz.nodenet.Node
	 */
	public Vector getNodes();
}
