/*
 * Turns a NodeDesc's content attributes into drawing calls on a Graphics2D. drawNodeBackground
 * paints the body box and its centre content, and drawNodeLocation places one of eight slots
 * inside or around the body; both pass the label or glyph to drawContent. Every size comes from
 * NodeDesc.getMeasurement with the caller's zoom and full. Labels and the highlight outline go
 * through the TopologyDesc's renderer, which TopologyDesc holds as null until setRenderer, so it
 * must be set before either is drawn.
 */
package oracle.viz.iview.types;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Draws a node's body and contents as a NodeDesc describes them.
 */
public class InternalDescUtil
{
	/**
	 * Offsets of the locations from the body's centre, clockwise from the top left.
	 */
	static final int[] X_OFFSETS = { -1, 0, 1, 1, 1, 0, -1, -1 };
	static final int[] Y_OFFSETS = { -1, -1, -1, 0, 1, 1, 1, 0 };

	/**
	 * @return the locations 0 to 7 that show a label or a glyph, ascending
	 */
	public static int[] getActiveLocations(NodeDesc nodeD, boolean inside) {
		int[] found = new int[8];
		int count = 0;
		for (int location = 0; location < 8; location++) {
			// Identity comparison works because ContentType has a private constructor and
			// activeContent only returns its constants.
			if (nodeD.getActiveNodeContent(location, inside) != ContentType.NONE) {
				found[count++] = location;
			}
		}
		int[] active = new int[count];
		// Trims the eight-entry scratch array, so a NodeDesc with no slot content yields a
		// zero-length array.
		System.arraycopy(found, 0, active, 0, count);
		return( active );
	}

	public static void drawNodeBackground(NodeDesc nodeD, Graphics2D buffer, int x, int y, double zoom, Boolean full) {
		int width = (int)Math.round(nodeD.getMeasurement(0, zoom, full));
		int height = (int)Math.round(nodeD.getMeasurement(1, zoom, full));
		buffer.setColor(Color.white);
		buffer.fillRect(x, y, width, height);
		buffer.setColor(Color.black);
		buffer.drawRect(x, y, width, height);
		// Only a Boolean TRUE attribute highlights; the red outline sits 2 pixels outside the
		// border on every side.
		if (Boolean.TRUE.equals(nodeD.getAttribute(NodeAttribute.HIGHLIGHTED))) {
			nodeD.getTopologyDesc().getRenderer().drawOutlineRect(buffer, x - 2, y - 2, width + 4, height + 4, Color.red);
		}
		drawContent(nodeD, nodeD.getActiveNodeContent(),
			nodeD.getAttribute(ContentType.getContentKey(ContentType.LABEL)),
			nodeD.getAttribute(ContentType.getContentKey(ContentType.GLYPH)),
			buffer, x + width / 2.0, y + height / 2.0, zoom, full);
	}

	public static void drawNodeLocation(NodeDesc nodeD, int location, boolean inside, Graphics2D buffer,
					int x, int y, double zoom, Boolean full) {
		double halfWidth = nodeD.getMeasurement(0, zoom, full) / 2;
		double halfHeight = nodeD.getMeasurement(1, zoom, full) / 2;
		// Inside slots sit two thirds of the way from the centre to the edge; outside slots sit in
		// the middle of the outside band. At full size, location 1 outside has dy = 20 + 14/2 =
		// 27, so its centre is at y + 20 - 27 = y - 7.
		double dx = inside ? halfWidth * 2 / 3 : halfWidth + nodeD.getMeasurement(2, zoom, full) / 2;
		double dy = inside ? halfHeight * 2 / 3 : halfHeight + nodeD.getMeasurement(6, zoom, full) / 2;
		drawContent(nodeD, nodeD.getActiveNodeContent(location, inside),
			nodeD.getAttribute(location, inside, ContentType.getContentKey(ContentType.LABEL)),
			nodeD.getAttribute(location, inside, ContentType.getContentKey(ContentType.GLYPH)),
			buffer, x + halfWidth + X_OFFSETS[location] * dx, y + halfHeight + Y_OFFSETS[location] * dy, zoom, full);
	}

	/**
	 * Draws a label or a glyph in black, centred on centreX, centreY.
	 */
	static void drawContent(NodeDesc nodeD, ContentType content, Object label, Object glyph, Graphics2D buffer,
					double centreX, double centreY, double zoom, Boolean full) {
		buffer.setColor(Color.black);
		if (content == ContentType.LABEL) {
			Font font = new Font("SansSerif", Font.PLAIN, 1).deriveFont((float)nodeD.getMeasurement(3, zoom, full));
			TextLayout layout = new TextLayout((String)label, font, buffer.getFontRenderContext());
			Rectangle2D bounds = layout.getBounds();
			// Subtracting the layout bounds' origin and half their size centres the text's visual
			// box, not its baseline, on the point; bounds.getY is negative above the baseline, so
			// the baseline lands below centreY.
			nodeD.getTopologyDesc().getRenderer().renderText(buffer, layout, font, (String)label,
				(float)(centreX - bounds.getX() - bounds.getWidth() / 2),
				(float)(centreY - bounds.getY() - bounds.getHeight() / 2));
		}
		else if (content == ContentType.GLYPH) {
			double size = nodeD.getMeasurement(4, zoom, full);
			double left = centreX - size / 2;
			double top = centreY - size / 2;
			// activeContent returns GLYPH only for an Integer, so this cast holds; any value other
			// than CIRCLE or SQUARE draws an upward triangle.
			int shape = ((Integer)glyph).intValue();
			Shape glyphShape;
			if (shape == GlyphAttribute.CIRCLE) {
				glyphShape = new Ellipse2D.Double(left, top, size, size);
			}
			else if (shape == GlyphAttribute.SQUARE) {
				glyphShape = new Rectangle2D.Double(left, top, size, size);
			}
			else {
				GeneralPath triangle = new GeneralPath();
				triangle.moveTo((float)centreX, (float)top);
				triangle.lineTo((float)(left + size), (float)(top + size));
				triangle.lineTo((float)left, (float)(top + size));
				triangle.closePath();
				glyphShape = triangle;
			}
			buffer.fill(glyphShape);
		}
	}
}
