package oracle.viz.iview;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;

/**
 * Draws the nodes of a Topology.
 */
public abstract class RenderTopology
{
	protected TopologyDesc topD = null;
	protected boolean checkClipping = true;

	/**
	 * Sets the TopologyDesc drawn and makes this its renderer.
	 */
	public void setTopologyDesc(TopologyDesc topD) {
		this.topD = topD;
		topD.setRenderer(this);
	}

	protected abstract void drawNode(Graphics2D buffer, TopologyDesc topD,
				NodeDesc nodeD, int nodeX, int nodeY, double zoomFactor,
				LayoutNode ln);

	/**
	 * Fills the outline of the text with its baseline starting at x, y.
	 */
	public void renderText(Graphics2D buffer, TextLayout layout, Font f, String str, float x, float y) {
		buffer.fill(layout.getOutline(AffineTransform.getTranslateInstance(x, y)));
	}

	public void drawOutlineRect(Graphics2D buffer, int x, int y, int width, int height, Color outlineColor) {
		buffer.setColor(outlineColor);
		buffer.drawRect(x, y, width, height);
	}
}
