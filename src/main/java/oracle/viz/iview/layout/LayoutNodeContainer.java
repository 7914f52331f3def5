package oracle.viz.iview.layout;

import java.util.Vector;

import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

/**
 * Holds the laid out nodes and places them in a grid.
 */
public class LayoutNodeContainer
{
	Vector layoutNodes = new Vector();
	double zoomFactor = 1;

	/**
	 * Makes one LayoutNode for each Node, its viz id its index.
	 */
	public void setDataNodes(Vector dataNodes) {
		layoutNodes = new Vector();
		for (int i = 0; i < dataNodes.size(); i++) {
			layoutNodes.addElement(new LayoutNode((Node)dataNodes.elementAt(i), Integer.valueOf(i), this));
		}
	}

	public Vector getLayoutNodes() {
		return( layoutNodes );
	}

	public LayoutNode getLayoutNode(Object vizId) {
		return( (LayoutNode)layoutNodes.elementAt(((Integer)vizId).intValue()) );
	}

	public double getZoomFactor() {
		return( zoomFactor );
	}

	/**
	 * Places the nodes in a grid of ceil(sqrt(n)) columns, each cell a full
	 * size node with its outside bands and the gap, zoomed down to fit the
	 * topology's size.
	 */
	public void layout(TopologyDesc topD) {
		NodeDesc nodeD = topD.getNodeDesc();
		int count = layoutNodes.size();
		int columns = Math.max(1, (int)Math.ceil(Math.sqrt(count)));
		int rows = (count + columns - 1) / columns;
		double gap = nodeD.getMeasurement(5, 1);
		double cellWidth = nodeD.getMeasurement(0, 1) + 2 * nodeD.getMeasurement(2, 1) + gap;
		double cellHeight = nodeD.getMeasurement(1, 1) + 2 * nodeD.getMeasurement(6, 1) + gap;
		zoomFactor = Math.min(1, Math.min(topD.getMeasurement(0) / (columns * cellWidth),
						topD.getMeasurement(1) / (rows * cellHeight)));
		for (int i = 0; i < count; i++) {
			LayoutNode ln = (LayoutNode)layoutNodes.elementAt(i);
			ln.x = (int)Math.round(((i % columns) * cellWidth + nodeD.getMeasurement(2, 1) + gap / 2) * zoomFactor);
			ln.y = (int)Math.round(((i / columns) * cellHeight + nodeD.getMeasurement(6, 1) + gap / 2) * zoomFactor);
		}
	}
}
