package oracle.viz.iview.types;

import oracle.viz.iview.RenderTopology;

/**
 * Describes the whole topology: its size (measurement 0 width, 1 height),
 * the NodeDesc every node is drawn with, and the renderer.
 */
public class TopologyDesc
{
	double[] measurements = { 400, 300 };
	NodeDesc nodeD = new NodeDesc(this);
	RenderTopology renderer = null;

	public double getMeasurement(int i) {
		return( measurements[i] );
	}

	public void setMeasurement(int i, double value) {
		measurements[i] = value;
	}

	public NodeDesc getNodeDesc() {
		return( nodeD );
	}

	public RenderTopology getRenderer() {
		return( renderer );
	}

	public void setRenderer(RenderTopology renderer) {
		this.renderer = renderer;
	}
}
