package oracle.viz.iview;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;

/**
 * Lays out the nodes of a data source and paints them through a RenderTopology.
 */
public class Topology extends Canvas
{
	protected TopologyDesc topD = new TopologyDesc();
	DataSource dataSource = null;
	RenderTopology renderer = null;
	LayoutNodeContainer layoutNodes = new LayoutNodeContainer();

	public Topology(DataSource ds) {
		dataSource = ds;
	}

	public void setDataSource(DataSource ds) {
		dataSource = ds;
	}

	public TopologyDesc getTopologyDesc() {
		return( topD );
	}

	public void setRenderer(RenderTopology renderer) {
		this.renderer = renderer;
	}

	/**
	 * Reads the data source's nodes again, lays them out and repaints.
	 */
	public void redraw() {
		layoutNodes.setDataNodes(dataSource == null ? new Vector() : dataSource.getNodes());
		redrawNoNewData();
	}

	/**
	 * Lays out the nodes again and repaints.
	 */
	public void redrawNoNewData() {
		layoutNodes.layout(topD);
		redrawNoLayout();
	}

	public void redrawNoLayout() {
		repaint();
	}

	public void paint(Graphics g) {
		Graphics2D buffer = (Graphics2D)g;
		Rectangle clip = buffer.getClipBounds();
		Vector nodes = layoutNodes.getLayoutNodes();
		for (int i = 0; i < nodes.size(); i++) {
			LayoutNode ln = (LayoutNode)nodes.elementAt(i);
			if (renderer.checkClipping && (clip != null)
				&& !clip.intersects(getNodeBounds(ln.getVizId(), layoutNodes, topD, false, true))) {
				continue;
			}
			renderer.drawNode(buffer, topD, topD.getNodeDesc(), ln.getX(), ln.getY(),
				layoutNodes.getZoomFactor(), ln);
		}
	}

	/**
	 * @return the node's body, at full size when full, grown by the outside
	 * bands when outside
	 */
	public static Rectangle getNodeBounds(Object vizId, LayoutNodeContainer container, TopologyDesc topD,
					boolean full, boolean outside) {
		LayoutNode ln = container.getLayoutNode(vizId);
		NodeDesc nodeD = topD.getNodeDesc();
		double zoom = container.getZoomFactor();
		Boolean atFull = Boolean.valueOf(full);
		Rectangle bounds = new Rectangle(ln.getX(), ln.getY(),
			(int)Math.round(nodeD.getMeasurement(0, zoom, atFull)),
			(int)Math.round(nodeD.getMeasurement(1, zoom, atFull)));
		if (outside) {
			bounds.grow((int)Math.round(nodeD.getMeasurement(2, zoom, atFull)),
				(int)Math.round(nodeD.getMeasurement(6, zoom, atFull)));
		}
		return( bounds );
	}
}
