/*
 * Records drawing calls as SVG markup in a StringBuffer instead of pixels. Every state query and
 * change, such as colour, font, clip and transform, is forwarded to the Graphics2D given to
 * setGraphicsBuffer, which must be set before any drawing or state call. Shapes pass through
 * pathData, which applies the buffer's current transform, so coordinates are written already
 * transformed; only the colour is written, not stroke or composite. getXMLDocument nests the
 * header, the sized svg root, the definitions, the start group and the recorded elements. Groups
 * opened with startGroup must be closed by endGroup, which is not checked.
 */
package oracle.viz.util.svg;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that writes what is drawn as SVG elements. All graphics state is
 * kept by an underlying Graphics2D, into which nothing is drawn. Images are not written.
 */
public class SVGGraphics extends Graphics2D
{
	Graphics2D buffer = null;
	/**
	 * Holds only the recorded elements; getSVGElements wraps them in elementsStartGroup and a
	 * closing tag on each call, and copies made by create share this same buffer.
	 */
	StringBuffer elements = new StringBuffer();
	/**
	 * Has no trailing newline, unlike the tags groupTag builds.
	 */
	String elementsStartGroup = "<g>";
	String svgHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	/**
	 * Inserted verbatim, unescaped, between the svg start tag and the element group.
	 */
	String svgDefinitions = "";
	double documentWidth = 0;
	double documentHeight = 0;

	public void setGraphicsBuffer(Graphics2D buffer) {
		this.buffer = buffer;
	}

	public Graphics2D getGraphicsBuffer() {
		return( buffer );
	}

	public void setDocumentSize(double width, double height) {
		documentWidth = width;
		documentHeight = height;
	}

	public void setSVGHeader(String svgHeader) {
		this.svgHeader = svgHeader;
	}

	public void setSVGDefinitions(String svgDefinitions) {
		this.svgDefinitions = svgDefinitions;
	}

	/**
	 * Drops the elements drawn so far; the start group stays.
	 */
	public void clearSVG() {
		// Header, definitions and size are untouched as well, so the next document reuses them.
		elements.setLength(0);
	}

	public char[] getSVGElements() {
		return( new StringBuffer(elementsStartGroup).append(elements).append("</g>\n").toString().toCharArray() );
	}

	public char[] getDocumentFragment() {
		StringBuffer fragment = new StringBuffer("<svg xmlns=\"http://www.w3.org/2000/svg\"");
		// Sizes go through format, so a width of 400.0 is written as width="400".
		fragment.append(attribute("width", format(documentWidth))).append(attribute("height", format(documentHeight)));
		return( fragment.append(">\n").append(svgDefinitions).append(getSVGElements()).append("</svg>\n")
			.toString().toCharArray() );
	}

	public char[] getXMLDocument() {
		return( new StringBuffer(svgHeader).append(getDocumentFragment()).toString().toCharArray() );
	}

	/**
	 * Sets the group that wraps all elements.
	 */
	public void setElementsStartGroup(String id, String onClick, String onMouseDown, String onMouseMove,
					String onMouseOut, String onMouseOver, String onMouseUp, String display, String transform) {
		// Arguments map by position onto GROUP_ATTRIBUTES; this replaces the previous start group
		// rather than nesting another one.
		elementsStartGroup = groupTag(new String[] { id, onClick, onMouseDown, onMouseMove, onMouseOut,
			onMouseOver, onMouseUp, display, transform });
	}

	public void startGroup(String id, String onClick, String onMouseDown, String onMouseMove,
					String onMouseOut, String onMouseOver, String onMouseUp) {
		// groupTag drops the null display and transform, so they are simply absent from the tag.
		startGroup(id, onClick, onMouseDown, onMouseMove, onMouseOut, onMouseOver, onMouseUp, null, null);
	}

	public void startGroup(String id, String onClick, String onMouseDown, String onMouseMove,
					String onMouseOut, String onMouseOver, String onMouseUp, String display, String transform) {
		elements.append(groupTag(new String[] { id, onClick, onMouseDown, onMouseMove, onMouseOut,
			onMouseOver, onMouseUp, display, transform }));
	}

	public void endGroup() {
		// Closes whatever startGroup opened last; an extra call would close the wrapping group
		// early.
		elements.append("</g>\n");
	}

	/**
	 * The order must match the value arrays built in setElementsStartGroup and startGroup.
	 */
	static final String[] GROUP_ATTRIBUTES = { "id", "onclick", "onmousedown", "onmousemove",
		"onmouseout", "onmouseover", "onmouseup", "display", "transform" };

	/**
	 * @return a g start tag with the attributes whose values are neither null nor empty
	 */
	static String groupTag(String[] values) {
		StringBuffer tag = new StringBuffer("<g");
		for (int i = 0; i < values.length; i++) {
			// Empty strings are skipped like nulls, so no attribute is written with an empty
			// value.
			if ((values[i] != null) && (values[i].length() > 0)) {
				tag.append(attribute(GROUP_ATTRIBUTES[i], values[i]));
			}
		}
		return( tag.append(">\n").toString() );
	}

	static String attribute(String name, String value) {
		return( " " + name + "=\"" + escape(value) + "\"" );
	}

	static String escape(String text) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The character's index in this string picks the matching entity, so select('a')
			// becomes select(&apos;a&apos;), which keeps the quotes of a handler string inside an
			// onclick attribute.
			int entity = "&<>\"'".indexOf(c);
			escaped.append(entity == -1 ? String.valueOf(c)
				: new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" }[entity]);
		}
		return( escaped.toString() );
	}

	static String format(double value) {
		// Rounds to two decimals and drops a zero fraction: 12.0 gives "12", 3.14159 gives "3.14",
		// and -0.004 rounds to 0 and gives "0".
		double rounded = Math.round(value * 100) / 100.0;
		return( rounded == (long)rounded ? String.valueOf((long)rounded) : String.valueOf(rounded) );
	}

	static String color(Color c) {
		// The mask drops alpha, so Color.red (getRGB 0xffff0000) gives "#ff0000" and any
		// transparency is lost.
		return( String.format("#%06x", new Object[] { Integer.valueOf(c.getRGB() & 0xffffff) }) );
	}

	/**
	 * @return the path data of the shape under the buffer's transform
	 */
	String pathData(Shape s) {
		StringBuffer d = new StringBuffer();
		float[] coords = new float[6];
		// The iterator applies the buffer's transform, so after translate(10, 0) a line from 0,0
		// to 10,5 is written as "M10 0L20 5".
		for (PathIterator it = s.getPathIterator(buffer.getTransform()); !it.isDone(); it.next()) {
			int type = it.currentSegment(coords);
			// PathIterator segment types 0 to 4 are MOVETO, LINETO, QUADTO, CUBICTO and CLOSE,
			// matching these letters in order.
			d.append("MLQCZ".charAt(type));
			// Each point is two coordinates; CLOSE takes none.
			int points = (type == PathIterator.SEG_CLOSE) ? 0 : (type == PathIterator.SEG_QUADTO) ? 2
				: (type == PathIterator.SEG_CUBICTO) ? 3 : 1;
			for (int i = 0; i < points * 2; i++) {
				d.append(i == 0 ? "" : " ").append(format(coords[i]));
			}
		}
		return( d.toString() );
	}

	public void fill(Shape s) {
		// The colour is read at call time, so a later setColor doesn't change elements already
		// recorded.
		elements.append("<path").append(attribute("d", pathData(s))).append(attribute("fill", color(getColor())))
			.append("/>\n");
	}

	public void draw(Shape s) {
		elements.append("<path").append(attribute("d", pathData(s))).append(" fill=\"none\"")
			.append(attribute("stroke", color(getColor()))).append("/>\n");
	}

	/**
	 * Draws an unfilled rectangle in the colour given, leaving the colour in force as it was.
	 */
	public void drawOutlinedRect(int x, int y, int width, int height, Color outlineColor) {
		Color old = getColor();
		setColor(outlineColor);
		drawRect(x, y, width, height);
		setColor(old);
	}

	public void drawString(String str, float x, float y) {
		// Only the start point is transformed; the font size is written untransformed, so a scale
		// in the buffer moves the text but does not resize it. RenderTopology.renderText fills the
		// layout outline instead, so labels drawn through it come out as paths.
		Point2D at = buffer.getTransform().transform(new Point2D.Float(x, y), null);
		Font f = getFont();
		elements.append("<text").append(attribute("x", format(at.getX()))).append(attribute("y", format(at.getY())))
			.append(attribute("font-family", f.getFamily())).append(attribute("font-size", format(f.getSize2D())))
			.append(attribute("fill", color(getColor()))).append(">").append(escape(str)).append("</text>\n");
	}

	public void drawString(String str, int x, int y) {
		drawString(str, (float)x, (float)y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		// Text with attributes is written as a filled outline path rather than as a text element.
		fill(new TextLayout(iterator, getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, y)));
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float)x, (float)y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		fill(g.getOutline(x, y));
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		draw(new Line2D.Float(x1, y1, x2, y2));
	}

	public void drawRect(int x, int y, int width, int height) {
		draw(new Rectangle(x, y, width, height));
	}

	public void fillRect(int x, int y, int width, int height) {
		fill(new Rectangle(x, y, width, height));
	}

	/**
	 * Fills the rectangle with the background colour.
	 */
	public void clearRect(int x, int y, int width, int height) {
		Color old = getColor();
		// Uses the background from the buffer and restores the drawing colour, so later shapes are
		// unaffected.
		setColor(getBackground());
		fillRect(x, y, width, height);
		setColor(old);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height) {
		draw(new Ellipse2D.Float(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height) {
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// PIE closes the filled arc through the centre, while drawArc keeps it OPEN.
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// Writes one path per segment; fewer than two points write nothing.
		for (int i = 1; i < nPoints; i++) {
			drawLine(xPoints[i - 1], yPoints[i - 1], xPoints[i], yPoints[i]);
		}
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		draw(new java.awt.Polygon(xPoints, yPoints, nPoints));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fill(new java.awt.Polygon(xPoints, yPoints, nPoints));
	}

	/**
	 * @return a copy with its own state that writes into the same elements
	 */
	public Graphics create() {
		SVGGraphics copy = new SVGGraphics();
		// Only elements are shared; the copy starts with the default header, definitions, size and
		// start group. Its state lives in a separate buffer.create() result, so transforms set on
		// it don't touch this one.
		copy.elements = elements;
		copy.setGraphicsBuffer((Graphics2D)buffer.create());
		return( copy );
	}

	public void dispose() {
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return( false );
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return( false );
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return( false );
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return( false );
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
					ImageObserver observer) {
		return( false );
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
					Color bgcolor, ImageObserver observer) {
		return( false );
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return( false );
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
	}

	// The graphics state is the underlying buffer's.

	public Color getColor() { return( buffer.getColor() ); }
	/**
	 * Colour, font, clip and transform set here are what later fill, draw and drawString calls
	 * read back through these getters.
	 */
	public void setColor(Color c) { buffer.setColor(c); }
	public void setPaintMode() { buffer.setPaintMode(); }
	public void setXORMode(Color c) { buffer.setXORMode(c); }
	public Font getFont() { return( buffer.getFont() ); }
	public void setFont(Font font) { buffer.setFont(font); }
	public FontMetrics getFontMetrics(Font f) { return( buffer.getFontMetrics(f) ); }
	/**
	 * Topology.paint skips nodes whose bounds miss this clip, so the buffer's clip decides which
	 * nodes are recorded.
	 */
	public Rectangle getClipBounds() { return( buffer.getClipBounds() ); }
	public void clipRect(int x, int y, int width, int height) { buffer.clipRect(x, y, width, height); }
	public void setClip(int x, int y, int width, int height) { buffer.setClip(x, y, width, height); }
	public Shape getClip() { return( buffer.getClip() ); }
	public void setClip(Shape clip) { buffer.setClip(clip); }
	public void clip(Shape s) { buffer.clip(s); }
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return( buffer.hit(rect, s, onStroke) ); }
	public GraphicsConfiguration getDeviceConfiguration() { return( buffer.getDeviceConfiguration() ); }
	public void setComposite(Composite comp) { buffer.setComposite(comp); }
	public Composite getComposite() { return( buffer.getComposite() ); }
	public void setPaint(Paint paint) { buffer.setPaint(paint); }
	public Paint getPaint() { return( buffer.getPaint() ); }
	public void setStroke(Stroke s) { buffer.setStroke(s); }
	public Stroke getStroke() { return( buffer.getStroke() ); }
	public void setBackground(Color color) { buffer.setBackground(color); }
	public Color getBackground() { return( buffer.getBackground() ); }
	public FontRenderContext getFontRenderContext() { return( buffer.getFontRenderContext() ); }
	public void setRenderingHint(RenderingHints.Key key, Object value) { buffer.setRenderingHint(key, value); }
	public Object getRenderingHint(RenderingHints.Key key) { return( buffer.getRenderingHint(key) ); }
	public void setRenderingHints(Map hints) { buffer.setRenderingHints(hints); }
	public void addRenderingHints(Map hints) { buffer.addRenderingHints(hints); }
	public RenderingHints getRenderingHints() { return( buffer.getRenderingHints() ); }
	public void translate(int x, int y) { buffer.translate(x, y); }
	public void translate(double tx, double ty) { buffer.translate(tx, ty); }
	public void rotate(double theta) { buffer.rotate(theta); }
	public void rotate(double theta, double x, double y) { buffer.rotate(theta, x, y); }
	public void scale(double sx, double sy) { buffer.scale(sx, sy); }
	public void shear(double shx, double shy) { buffer.shear(shx, shy); }
	public void transform(AffineTransform tx) { buffer.transform(tx); }
	public void setTransform(AffineTransform tx) { buffer.setTransform(tx); }
	public AffineTransform getTransform() { return( buffer.getTransform() ); }
}
