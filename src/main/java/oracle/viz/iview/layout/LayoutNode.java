package oracle.viz.iview.layout;

import oracle.viz.nodenet.Node;

/**
 * A data node placed by a LayoutNodeContainer.
 */
public class LayoutNode
{
	Node dataNode;
	Integer vizId;
	LayoutNodeContainer container;
	int x = 0;
	int y = 0;

	public LayoutNode(Node dataNode, Integer vizId, LayoutNodeContainer container) {
		this.dataNode = dataNode;
		this.vizId = vizId;
		this.container = container;
	}

	public Node getDataNode() {
		return( dataNode );
	}

	public Integer getVizId() {
		return( vizId );
	}

	public LayoutNodeContainer getLayoutNodeContainer() {
		return( container );
	}

	/**
	 * @return the left of the node's body
	 */
	public int getX() {
		return( x );
	}

	/**
	 * @return the top of the node's body
	 */
	public int getY() {
		return( y );
	}
}
