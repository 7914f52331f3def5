package oracle.viz.iview;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.Vector;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.types.ContentType;
import oracle.viz.iview.types.GlyphAttribute;
import oracle.viz.iview.types.InternalDescUtil;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.iview.util.UtilFunctions;
import oracle.viz.nodenet.Node;
import oracle.viz.util.svg.SVGGraphics;

/**
 * A Topology that renders into an SVG document instead of an image.
 */
public class SVGTopology extends Topology
{
	SVGRenderTopology svgRenderer = null;
	SVGGraphics svgGraphics = null;
	/**
	 * Static, so every instance shares one scrap buffer, and each new SVGTopology replaces it.
	 */
	static Graphics2D scrapBuffer = null;

	protected static final String SVG_onMouseClick = "SVGOnMouseClick";
	protected static final String SVG_onMouseDown  = "SVGOnMouseDown";
	protected static final String SVG_onMouseMove  = "SVGOnMouseMove";
	protected static final String SVG_onMouseOut   = "SVGOnMouseOut";
	protected static final String SVG_onMouseOver  = "SVGOnMouseOver";
	protected static final String SVG_onMouseUp    = "SVGOnMouseUp";

	/**
	 * Constructs an <code>SVGTopology</code> object with no
	 * data source.
	 */
	public SVGTopology()	{
		this(null);
	}

	/**
	 * Constructs an 'SVGTopology` using the data source given.
	 * @param ds The datasource to use as the data source for this
	 * <code>SVGTopology</code>.
	 */
	public SVGTopology(DataSource ds) {
		super(ds);

		svgGraphics = new SVGGraphics();
		svgRenderer = new SVGRenderTopology();
		svgRenderer.setTopologyDesc(topD);
		setRenderer(svgRenderer);

		// A small scrap Graphics2D that is created once and reused
		// whenever a real graphics buffer is needed.
		BufferedImage scrapImage = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED);
		scrapBuffer = scrapImage.createGraphics();

		// Open the group that holds the topology data in the SVG output
		svgGraphics.setElementsStartGroup("IViewData", null, null, null, null, null, null, null, null);
	}

	/**
	 * Gets the full SVG document that represents this topology.
	 * @return the XML document as a string of characters
	 */
	public char[] getXMLDocument() {
		return( svgGraphics.getXMLDocument() );
	}


	/**
	 * Gets the SVG document fragment that represents this topology.
	 * @return the document fragment as a string of characters.
	 */
	public char[] getDocumentFragment() {
		return( svgGraphics.getDocumentFragment() );
	}

	/**
	 * getTopologyGroup() returns the topology in a form that can
	 * be embedded within an existing SVG image. If a document is
	 * required that starts with the SVG header, call the
	 * getXMLDocument() method.
	 * @return the topology as a string of characters.
	 */
	public char[] getTopologyGroup() {
		return( svgGraphics.getSVGElements() );
	}

	/**
	 * Clears the SVG image in memory. Generally this should
	 *  be done immediately prior to drawing the image.
	 */
	public void clearSVG() {
		svgGraphics.clearSVG();
	}

	/**
	 * When we render an SVG Image of a node at a particular
	 * location, we can also render an SVG image of the entire
	 * node by passing append as 'true'.
	 * @param append - if true, cause the "full node" image of each
	 * node to be appended to that node. This can produce larger
	 * files than are necessary. Default is FALSE.
	 */
	public void setAppendFullNodes(boolean append) {
		svgRenderer.setAppendFullNodes(append);
	}

	/**
	 * Can be called prior to any rendering call
	 * to cause text to be rendered as polygon if
	 * desired. Default is TRUE - text is rendered
	 * as a polygon.
	 * @param textAsPoly - if true, insert text as polygons - this
	 * causes larger SVG files, but makes the text insensitive
	 * to variations in the user systems fonts and rendering.
	 */
	public void setRenderTextAsPolygon( boolean textAsPoly ) {
		svgRenderer.setRenderTextAsPolygon(  textAsPoly );
	}

	/**
	 * Redraws the topology and paints it using the internal scrap buffer.
	 */
	public void drawBuffer()	{
		// paint clears the SVG again before drawing into it.
		redraw();
		paint(scrapBuffer);
	}


	/**
	 * Repaints this SVGTopology using our internal offscreen buffer as the graphics device.
	 */
	public void paint() {
		paint(scrapBuffer);
	}


	/**
	 * Paints this SVGTopology into the internal SVGGraphics object, which
	 * can be obtained using the getXMLDocument(), getDocumentFragment()
	 * or getTopologyGroup() methods.
	 * When this is called, the SVG document contents are cleared and
	 * the dimensions of the image are reset.
	 * @param g A Graphics2D object used as the underlying graphics buffer;
	 * if null, the internal scrap buffer is used.
	 */
	public void paint(Graphics g) {
		// Clearing first makes each paint produce one document instead of adding to earlier
		// output. The graphics buffer must be set before super.paint, which draws through
		// svgGraphics.
		clearSVG();

		if (g == null) {
			// draw to scratch buffer b/c can't
			// cast null to Graphics2D
			g = scrapBuffer;
		}
		svgGraphics.setGraphicsBuffer((Graphics2D)g);

		svgGraphics.setDocumentSize(topD.getMeasurement(0), topD.getMeasurement(1));
		super.paint(svgGraphics);
	}


	/**
	 * Forces a redraw of the Topology.
	 */
	public void redraw()	{
		// Earlier SVG output is discarded before the base class redraws.
		clearSVG();
		super.redraw();
	}

	/**
	 * Forces a redraw of the Topology.
	 */
	public void redrawNoNewData()	{
		clearSVG();
		super.redrawNoNewData();
	}

	/**
	 * Forces a redraw of the Topology.
	 */
	public void redrawNoLayout()	{
		clearSVG();
		super.redrawNoLayout();
	}

	/**
	 *This method sets the svgHeader property which is the SVG DOCTYPE and header
	 * 	 declarations. This property is inserted at the start of the XML document.
	 * @param svgHeader The String containing the DOCTYPE and SVG image
	 * elements that precede the graphics output in a SVG document.
	 */
	public void setSVGHeader(String svgHeader) {
		svgGraphics.setSVGHeader(svgHeader);
	}

	/**
	 * This method sets the svgDefinitions property which is the SVG
	 * definitions element that can contain the numerous parts of a
	 * SVG Image (e.g. arrow heads, markers, etc.).
	 * @param svgDefs The string containing the definitions
	 */
	public void setSVGDefinitions(String svgDefs) {
		svgGraphics.setSVGDefinitions(svgDefs);
	}


	/**
	 * Sets up the node's mouse event handlers.
	 * @param nodeD The NodeDesc that defines the node to attach the property to
	 * @param imProps InteractionProperties class containing the onClick and other
	 * event handler references. A null <code>imProps</code> causes any handlers
	 * registered on the node to be removed.
	 */
	public void setInteractionProperties(NodeDesc nodeD, InteractionProperties imProps) {
		if (imProps == null) {
			nodeD.removeUserAttribute(SVG_onMouseClick);
			nodeD.removeUserAttribute(SVG_onMouseDown);
			nodeD.removeUserAttribute(SVG_onMouseMove);
			nodeD.removeUserAttribute(SVG_onMouseOut);
			nodeD.removeUserAttribute(SVG_onMouseOver);
			nodeD.removeUserAttribute(SVG_onMouseUp);
		}
		else {
			// Only the click, mouse-out and mouse-over handlers are stored. A null field leaves
			// any handler already on the node in place. Down, move and up are only ever removed
			// here.
			if (imProps.onClick != null) {
				nodeD.setUserAttribute(SVG_onMouseClick, imProps.onClick);
			}
			if (imProps.onMouseOut != null) {
				nodeD.setUserAttribute(SVG_onMouseOut, imProps.onMouseOut);
			}
			if (imProps.onMouseOver != null) {
				nodeD.setUserAttribute(SVG_onMouseOver, imProps.onMouseOver);
			}
		}
	}

	/**
	 * Sets up the mouse event handlers of a particular location of a node.
	 * @param nodeD The NodeDesc that defines the node to attach the property to
	 * @param location the location of the node region that the handlers refer to
	 * @param inside set to <code>true</code> to reference the location in the node's inside
	 * @param imProps InteractionProperties class containing the onClick and other
	 * event handler references. A null <code>imProps</code> causes any handlers
	 * registered on the node location to be removed.
	 */
	public void setInteractionProperties(NodeDesc nodeD, int location, boolean inside, InteractionProperties imProps) {
		// outside locations are keyed 8 above the inside ones
		String locationKey = new StringBuffer().append(".").append(location + (inside ? 0 : 8)).toString();
		// Location 3 gives ".3" when inside and ".11" when outside, so an outside click handler is
		// stored under "SVGOnMouseClick.11". An inside location of 8 or more would share keys with
		// outside ones.
		setNodeLocationImageMap(nodeD, imProps, locationKey);
	}

	private void setNodeLocationImageMap(NodeDesc nodeD,
						InteractionProperties imProps, String locationKey) {

		if (imProps == null)
		{
			nodeD.removeUserAttribute(SVG_onMouseClick + locationKey);
			nodeD.removeUserAttribute(SVG_onMouseDown + locationKey);
			nodeD.removeUserAttribute(SVG_onMouseMove + locationKey);
			nodeD.removeUserAttribute(SVG_onMouseOut + locationKey);
			nodeD.removeUserAttribute(SVG_onMouseOver + locationKey);
			nodeD.removeUserAttribute(SVG_onMouseUp + locationKey);
		}
		else
		{
			// Same rules as the whole-node method, with the location suffix appended to each key.
			if (imProps.onClick != null) {
				nodeD.setUserAttribute(SVG_onMouseClick + locationKey, imProps.onClick);
			}
			if (imProps.onMouseOut != null) {
				nodeD.setUserAttribute(SVG_onMouseOut + locationKey, imProps.onMouseOut);
			}
			if (imProps.onMouseOver != null) {
				nodeD.setUserAttribute(SVG_onMouseOver + locationKey, imProps.onMouseOver);
			}
		}
	}


	/**
	 * Renderer that writes nodes as SVG groups carrying their
	 * mouse event handlers.
	 */
	protected static class SVGRenderTopology extends RenderTopology {
		boolean appendFullNodes = false;
		boolean renderTextAsPolygon = true;

		// Event handler strings of the current node, kept for reuse
		Vector lnAttribStr = new Vector(108);

		/*
		 * Create a SVGRenderTopology (which is used by SVGTopology).
		 */
		public SVGRenderTopology() {
			// Disable clipping checks
			checkClipping = false;
		}


		/**
		 * Allows the interactor to turn on or off
		 * the appending of the full node rendering
		 * to the nodes.
		 * @param app - if true, then append full node
		 * renderings to the nodes.
		 */
		protected void setAppendFullNodes(boolean app) {
			appendFullNodes = app;
		}



		/**
		 * Allows the interactor to turn on or off
		 * the rendering of text as polygons.
		 * @param textAsPoly - if true, then render
		 * text as a polygon
		 */
		protected void setRenderTextAsPolygon(boolean textAsPoly) {
			renderTextAsPolygon = textAsPoly;
		}


		protected String convertNodeString(String inputString, LayoutNode ln, NodeDesc nodeD,
										int location, boolean inside) {
			String retString = inputString;
			// A handler that was never set stays null and is passed to startGroup as null.
			if (retString == null) return(retString);

			Node dataNode = ln.getDataNode();

			retString = UtilFunctions.patternReplace( retString, "$DATAID$", dataNode.getDataId().toString());

			retString = UtilFunctions.patternReplace( retString, "$VIZID$", ln.getVizId().toString());

			// -1 selects the whole node. Only then are $FULLWIDTH$, $FULLHEIGHT$, $X$, $Y$,
			// $WIDTH$ and $HEIGHT$ replaced; in location handlers those tokens stay in the text
			// unchanged.
			if (location == -1) {
				//
				// First check to see if the user put the node width or height
				// in the description. If they did then go ahead and find the
				// node width for them.
				//
				if ((retString.indexOf("$FULLWIDTH$") != -1) ||
					(retString.indexOf("$FULLHEIGHT$") != -1)) {
					// Bounds are computed only when a token needs them. $FULLWIDTH$ and
					// $FULLHEIGHT$ use bounds taken with the fourth argument true; $WIDTH$ and
					// $HEIGHT$ use bounds taken with it false.
					Rectangle nodeBounds = Topology.getNodeBounds( ln.getVizId(),
												ln.getLayoutNodeContainer(), topD,
												true, false);
					retString = UtilFunctions.patternReplace( retString, "$FULLWIDTH$", String.valueOf(nodeBounds.width));
					retString = UtilFunctions.patternReplace( retString, "$FULLHEIGHT$", String.valueOf(nodeBounds.height));
				}
				if ((retString.indexOf("$WIDTH$") != -1) ||
						(retString.indexOf("$HEIGHT$") != -1) ||
						(retString.indexOf("$X$") != -1) ||
						(retString.indexOf("$Y$") != -1)) {
					//
					// the user embedded node dimension info in the string.
					// We need to calculate the WIDTH and HEIGHT of the
					// node from the given layout components.
					//
					int outsideBandHeight;
					int outsideBandWidth;
					int nodeLeft, nodeTop;
					double zoomFactor = ln.getLayoutNodeContainer().getZoomFactor();
					Rectangle nodeBounds = Topology.getNodeBounds( ln.getVizId(),
												ln.getLayoutNodeContainer(), topD,
												false, false);
					nodeLeft = nodeBounds.x;
					nodeTop = nodeBounds.y;
					// $X$ and $Y$ are the bounds origin moved back by two node measurements scaled
					// by the zoom, while $WIDTH$ and $HEIGHT$ are the bounds size as is. With
					// bounds.x at 100 and measurement 2 at 12.4, outsideBandWidth is 12 and $X$ becomes 88.
					outsideBandHeight = (int)Math.round(nodeD.getMeasurement(6, zoomFactor));
					outsideBandWidth = (int)Math.round(nodeD.getMeasurement(2, zoomFactor));
					nodeLeft = Math.round(nodeLeft-outsideBandWidth);
					nodeTop = Math.round(nodeTop-outsideBandHeight);

					retString = UtilFunctions.patternReplace( retString, "$X$", String.valueOf(nodeLeft));
					retString = UtilFunctions.patternReplace( retString, "$Y$", String.valueOf(nodeTop));
					retString = UtilFunctions.patternReplace( retString, "$WIDTH$", String.valueOf(nodeBounds.width));
					retString = UtilFunctions.patternReplace( retString, "$HEIGHT$", String.valueOf(nodeBounds.height));
				}
			}
			// This runs after the dimension tokens and before the $ATTR_ scan, so a label that
			// contains an "$ATTR_...$" token is expanded by that scan as well.
			if ((retString.indexOf("$LABEL$") != -1) ||
				(retString.indexOf("$GLYPH$") != -1) ||
				(retString.indexOf("$CONTENTTYPE$") != -1)) {
				String label = null;
				String glyph = null;
				String contentType = null;

				if (location == -1) {
					// Whole-node values come from the node's own attributes, and location values
					// come from the attributes for that location and side. The casts require the
					// label to be a String and the glyph an Integer.
					label = (String)nodeD.getAttribute(ContentType.getContentKey(ContentType.LABEL));
					glyph = GlyphAttribute.getGlyphString((Integer)nodeD.getAttribute(ContentType.getContentKey(ContentType.GLYPH)));
					contentType = nodeD.getActiveNodeContent().toString();
				} else {
					label = (String)nodeD.getAttribute(location, inside, ContentType.getContentKey(ContentType.LABEL));
					glyph = GlyphAttribute.getGlyphString((Integer)nodeD.getAttribute(location, inside, ContentType.getContentKey(ContentType.GLYPH)));
					contentType = nodeD.getActiveNodeContent(location, inside).toString();
				}
				retString = UtilFunctions.patternReplace( retString, "$LABEL$", label);
				retString = UtilFunctions.patternReplace( retString, "$GLYPH$", glyph);
				retString = UtilFunctions.patternReplace( retString, "$CONTENTTYPE$", contentType);
			}

				// Lastly, do we have any $ATTR_ARG references in our statement
				// to replace with attribute values?
			if ((dataNode != null) && (retString != null)) {
				int startIdx = 0;
				int occurrenceIdx = retString.indexOf("$ATTR_", startIdx);
				while (occurrenceIdx != -1) {
					// The name starts 6 characters after the match, just past "$ATTR_", and ends
					// at the next '$'. For "id=$ATTR_cpu$" the match is at 3 and the search for
					// '$' starts at 9 and finds 12, so attrib is "cpu" and "$ATTR_cpu$" is
					// replaced by the data node's "cpu" attribute. A token with no closing '$'
					// ends the scan and stays in the text.
					int endIdx = retString.indexOf('$', occurrenceIdx+6);
					if (endIdx != -1) {
						String attrib = retString.substring( occurrenceIdx+6, endIdx );
						endIdx++;
						String subString = retString.substring(occurrenceIdx, endIdx);
						retString = UtilFunctions.patternReplace( retString, subString,
										(String)dataNode.getAttribute(attrib) );
						// Scanning resumes one character after where the token began, so it also
						// runs over the value just inserted.
						startIdx = occurrenceIdx+1;
						occurrenceIdx = retString.indexOf("$ATTR_", startIdx);
					} else {
						occurrenceIdx = -1; // done substituting
					}
				}
			}

			return( retString );
		}


		protected void drawNode(Graphics2D buffer, TopologyDesc topD,
					NodeDesc nodeD, int nodeX, int nodeY, double zoomFactor,
					LayoutNode ln) {
			// The vector is shared by every node drawn through this renderer, so it must be
			// emptied before this node's handlers are recorded.
			lnAttribStr.clear();
			// The buffer must be an SVGGraphics; paint(Graphics) always hands over its own
			// svgGraphics.
			SVGGraphics svgGraphics = (SVGGraphics)buffer;
			String vizIdString;
			String onMouseClick, onMouseDown, onMouseMove, onMouseOut;
			String onMouseOver, onMouseUp;

			int vectIdx = 0;

			// The node group id is "_" plus the viz id. Each location group adds ".n", with
			// outside locations offset by 8, and the full pass inserts "_FULL". Viz id 42 gives
			// "_42", then "_42.3" for inside location 3, "_42.11" for outside location 3 and
			// "_42_FULL.11" in the full pass.
			vizIdString = new StringBuffer().append("_").append(ln.getVizId().toString()).toString();

			String svg_transform = "";
			onMouseClick = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseClick), ln, nodeD, -1, false);
			onMouseDown = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseDown), ln, nodeD, -1, false);
			onMouseMove = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseMove), ln, nodeD, -1, false);
			onMouseOut = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseOut), ln, nodeD, -1, false);
			onMouseOver = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseOver), ln, nodeD, -1, false);
			onMouseUp = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseUp), ln, nodeD, -1, false);

			// lnAttribStr records six strings per group, always in the order click, down, move,
			// out, over, up. The node comes first, then each inside location, then each outside
			// location. The full-node pass below reads them back by position, so both passes must
			// visit the same locations in the same order.
			lnAttribStr.addElement(onMouseClick);
			lnAttribStr.addElement(onMouseDown);
			lnAttribStr.addElement(onMouseMove);
			lnAttribStr.addElement(onMouseOut);
			lnAttribStr.addElement(onMouseOver);
			lnAttribStr.addElement(onMouseUp);

			svgGraphics.startGroup( vizIdString, onMouseClick, onMouseDown, onMouseMove, onMouseOut, onMouseOver, onMouseUp);

			InternalDescUtil.drawNodeBackground( nodeD, buffer, nodeX, nodeY, zoomFactor, Boolean.FALSE );

			int[] activeLocations = InternalDescUtil.getActiveLocations(nodeD, true);
			String locationKey;
			int curloc;
			for (int i = 0; i < activeLocations.length; i++) {
				curloc = activeLocations[i];
				locationKey = new StringBuffer().append(".").append(String.valueOf(curloc)).toString();
				onMouseClick = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseClick + locationKey), ln, nodeD, curloc, true);
				onMouseDown = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseDown + locationKey), ln, nodeD, curloc, true);
				onMouseMove = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseMove + locationKey), ln, nodeD, curloc, true);
				onMouseOut = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseOut + locationKey), ln, nodeD, curloc, true);
				onMouseOver = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseOver + locationKey), ln, nodeD, curloc, true);
				onMouseUp = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseUp + locationKey), ln, nodeD, curloc, true);

				lnAttribStr.addElement(onMouseClick);
				lnAttribStr.addElement(onMouseDown);
				lnAttribStr.addElement(onMouseMove);
				lnAttribStr.addElement(onMouseOut);
				lnAttribStr.addElement(onMouseOver);
				lnAttribStr.addElement(onMouseUp);

				svgGraphics.startGroup( new StringBuffer().append( vizIdString).append(locationKey ).toString(),
					onMouseClick, onMouseDown, onMouseMove, onMouseOut, onMouseOver, onMouseUp);
				InternalDescUtil.drawNodeLocation(nodeD, curloc, true, buffer, nodeX, nodeY, zoomFactor, Boolean.FALSE);
				svgGraphics.endGroup();
			}

			// outside locations
			activeLocations = InternalDescUtil.getActiveLocations(nodeD, false);
			for (int i = 0; i < activeLocations.length; i++) {
				curloc = activeLocations[i];
				// This must use the same +8 offset as setInteractionProperties, or handlers stored
				// for outside locations are not found.
				locationKey = new StringBuffer().append(".").append(String.valueOf(curloc + 8)).toString();
				onMouseClick = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseClick + locationKey), ln, nodeD, curloc, false);
				onMouseDown = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseDown + locationKey), ln, nodeD, curloc, false);
				onMouseMove = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseMove + locationKey), ln, nodeD, curloc, false);
				onMouseOut = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseOut + locationKey), ln, nodeD, curloc, false);
				onMouseOver = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseOver + locationKey), ln, nodeD, curloc, false);
				onMouseUp = convertNodeString( (String)nodeD.getUserAttribute(SVG_onMouseUp + locationKey), ln, nodeD, curloc, false);

				lnAttribStr.addElement(onMouseClick);
				lnAttribStr.addElement(onMouseDown);
				lnAttribStr.addElement(onMouseMove);
				lnAttribStr.addElement(onMouseOut);
				lnAttribStr.addElement(onMouseOver);
				lnAttribStr.addElement(onMouseUp);

				svgGraphics.startGroup(new StringBuffer().append(vizIdString).append(locationKey).toString(),
					onMouseClick, onMouseDown, onMouseMove, onMouseOut, onMouseOver, onMouseUp);
				InternalDescUtil.drawNodeLocation(nodeD, curloc, false, buffer, nodeX, nodeY, zoomFactor, Boolean.FALSE);
				svgGraphics.endGroup();
			}
			svgGraphics.endGroup();

			if (appendFullNodes == true) {
				// The buffer in use is saved so it can be put back after the full pass.
				Graphics2D tempBuf = svgGraphics.getGraphicsBuffer();

				// make sure we reset the buffer to the scrap
				// buffer so we don't interfere with text rendering
				svgGraphics.setGraphicsBuffer(scrapBuffer);
				vectIdx = 0;	// reset the index
				svg_transform = "";
				vizIdString = new StringBuffer().append(vizIdString).append( "_FULL" ).toString();

				// pull the strings back out of the vector
				onMouseClick = (String)lnAttribStr.get(vectIdx++);
				onMouseDown = (String)lnAttribStr.get(vectIdx++);
				onMouseMove = (String)lnAttribStr.get(vectIdx++);
				onMouseOut = (String)lnAttribStr.get(vectIdx++);
				onMouseOver = (String)lnAttribStr.get(vectIdx++);
				onMouseUp = (String)lnAttribStr.get(vectIdx++);

				svgGraphics.startGroup( vizIdString, onMouseClick,
					onMouseDown, onMouseMove, onMouseOut, onMouseOver,
					onMouseUp, "none", svg_transform);

				// The full node is drawn with HIGHLIGHTED true. Afterwards the attribute is set to
				// null, not back to any value it held before.
				nodeD.setAttribute(NodeAttribute.HIGHLIGHTED, Boolean.TRUE);
				InternalDescUtil.drawNodeBackground( nodeD, buffer, nodeX, nodeY, zoomFactor, Boolean.TRUE );

				// These lists are fetched again after HIGHLIGHTED is set. They must match the
				// first pass, or vectIdx reads another location's handlers or runs past the end of
				// the vector.
				activeLocations = InternalDescUtil.getActiveLocations(nodeD, true);
				for (int i = 0; i < activeLocations.length; i++) {
					curloc = activeLocations[i];
					locationKey = new StringBuffer().append(".").append(String.valueOf(curloc)).toString();
					onMouseClick = (String)lnAttribStr.get(vectIdx++);
					onMouseDown = (String)lnAttribStr.get(vectIdx++);
					onMouseMove = (String)lnAttribStr.get(vectIdx++);
					onMouseOut = (String)lnAttribStr.get(vectIdx++);
					onMouseOver = (String)lnAttribStr.get(vectIdx++);
					onMouseUp = (String)lnAttribStr.get(vectIdx++);

					svgGraphics.startGroup( new StringBuffer().append( vizIdString).append(locationKey ).toString(), onMouseClick, onMouseDown, onMouseMove, onMouseOut, onMouseOver, onMouseUp);
					InternalDescUtil.drawNodeLocation(nodeD, curloc, true, buffer, nodeX, nodeY, zoomFactor, Boolean.TRUE);
					svgGraphics.endGroup();
				}

				// outside locations
				activeLocations = InternalDescUtil.getActiveLocations(nodeD, false);
				for (int i = 0; i < activeLocations.length; i++) {
					curloc = activeLocations[i];
					locationKey = new StringBuffer().append(".").append(String.valueOf(curloc + 8)).toString();
					onMouseClick = (String)lnAttribStr.get(vectIdx++);
					onMouseDown = (String)lnAttribStr.get(vectIdx++);
					onMouseMove = (String)lnAttribStr.get(vectIdx++);
					onMouseOut = (String)lnAttribStr.get(vectIdx++);
					onMouseOver = (String)lnAttribStr.get(vectIdx++);
					onMouseUp = (String)lnAttribStr.get(vectIdx++);

					svgGraphics.startGroup(new StringBuffer().append(vizIdString).append(locationKey).toString(), onMouseClick, onMouseDown, onMouseMove, onMouseOut, onMouseOver, onMouseUp);
					InternalDescUtil.drawNodeLocation(nodeD, curloc, false, buffer, nodeX, nodeY, zoomFactor, Boolean.TRUE);
					svgGraphics.endGroup();
				}
				svgGraphics.endGroup();
				nodeD.setAttribute(NodeAttribute.HIGHLIGHTED, null);

				// Restore the original graphics buffer
				svgGraphics.setGraphicsBuffer(tempBuf);
			}
		}


		public void renderText(Graphics2D buffer, TextLayout layout, Font f, String str, float x, float y) {
			// True sends text through the base renderer's path. False writes plain text with the
			// given font through drawString.
			if (renderTextAsPolygon) {
				super.renderText(buffer, layout, f, str, x, y);
			}
			else {
				buffer.setFont(f);
				buffer.drawString(str, x, y);
			}
		}

		/**
		 * Drawing goes through the SVGGraphics outlined-rect call, so a buffer that is not an
		 * SVGGraphics throws ClassCastException.
		 */
		public void drawOutlineRect(Graphics2D buffer, int x, int y, int width, int height, Color outlineColor) {
			((SVGGraphics)buffer).drawOutlinedRect(x, y, width, height, outlineColor);
		}
	}
}
