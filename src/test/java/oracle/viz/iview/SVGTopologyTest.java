/*
 * Tests SVGTopology turning a DataSource's nodes into SVG text. The tests cover node geometry, the
 * three nested output forms, repainting, custom header and definitions, $TOKEN$ expansion in event
 * handlers, per-location handler groups, hidden full-size node copies and text labels. Each test
 * fills the shared node Vector, which the anonymous DataSource returns as is, and then calls
 * drawBuffer or a redraw method before it reads the output as strings.
 */
package oracle.viz.iview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.types.ContentType;
import oracle.viz.iview.types.GlyphAttribute;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.nodenet.Node;

public class SVGTopologyTest
{
	/**
	 * Content keys for labels and glyphs, used as attribute names on NodeDesc.
	 */
	static final String LABEL = ContentType.getContentKey(ContentType.LABEL);
	static final String GLYPH = ContentType.getContentKey(ContentType.GLYPH);

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list; nodes
	 * added later still show up on the next redraw because getNodes returns this same Vector.
	 */
	final Vector nodes = new Vector();
	final DataSource ds = new DataSource() {
		public Vector getNodes() {
			return( nodes );
		}
	};

	/**
	 * Adds nodes n0 to n(count-1), each with owner=ann for the $ATTR_owner$ tests, and gives every
	 * node the label "Host".
	 */
	SVGTopology topology(int count) {
		for (int i = 0; i < count; i++) {
			Node node = new Node("n" + i);
			node.setAttribute("owner", "ann");
			nodes.addElement(node);
		}
		SVGTopology topology = new SVGTopology(ds);
		topology.getTopologyDesc().getNodeDesc().setAttribute(LABEL, "Host");
		return( topology );
	}

	/**
	 * A null argument leaves that event with no handler attribute.
	 */
	static InteractionProperties handlers(String onClick, String onMouseOut, String onMouseOver) {
		InteractionProperties imProps = new InteractionProperties();
		imProps.onClick = onClick;
		imProps.onMouseOut = onMouseOut;
		imProps.onMouseOver = onMouseOver;
		return( imProps );
	}

	/**
	 * The -1 limit keeps trailing empty pieces, so the piece count minus one is the number of
	 * matches; for example "abab" split on "b" gives ["a","a",""], which is 2. Pattern.quote makes
	 * quotes and dots match literally.
	 */
	static int count(String text, String part) {
		return( text.split(java.util.regex.Pattern.quote(part), -1).length - 1 );
	}

	@Test
	public void rendersEachNodeInItsGroup() throws Exception {
		SVGTopology topology = topology(2);
		topology.drawBuffer();
		String svg = new String(topology.getXMLDocument());
		// Parsing throws if the document is not well-formed XML.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(svg)));
		// The default canvas is 400x300, and the first node is a 60x40 box at 45,19, written as a
		// white fill path and then a separate black stroke path. The label follows as a path,
		// because text is drawn as polygons by default.
		assertTrue(svg.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"300\">\n<g id=\"IViewData\">\n<g id=\"_0\">\n"
			+ "<path d=\"M45 19L105 19L105 59L45 59L45 19Z\" fill=\"#ffffff\"/>\n"
			+ "<path d=\"M45 19L105 19L105 59L45 59L45 19Z\" fill=\"none\" stroke=\"#000000\"/>\n<path d=\"M64"));
		// The second node sits 150 units to the right of the first.
		assertTrue(svg.contains("<g id=\"_1\">\n<path d=\"M195 19L255 19"));
		assertFalse(svg.contains("<text"));
	}

	@Test
	public void writesThreeOutputForms() {
		SVGTopology topology = topology(1);
		topology.drawBuffer();
		String group = new String(topology.getTopologyGroup());
		String fragment = new String(topology.getDocumentFragment());
		// Each form wraps the previous one: the document is the XML declaration plus the fragment,
		// and the fragment is the svg tag around the group.
		assertTrue(group.startsWith("<g id=\"IViewData\">\n<g id=\"_0\">") && group.endsWith("</g>\n</g>\n"));
		assertEquals("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"300\">\n" + group + "</svg>\n", fragment);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + fragment, new String(topology.getXMLDocument()));
	}

	@Test
	public void repaintsWithoutAddingToTheLastDocument() {
		// With no data source, drawing gives only the empty IViewData group.
		SVGTopology topology = new SVGTopology();
		topology.drawBuffer();
		assertEquals("<g id=\"IViewData\">\n</g>\n", new String(topology.getTopologyGroup()));
		nodes.addElement(new Node("n0"));
		topology.setDataSource(ds);
		topology.drawBuffer();
		String first = new String(topology.getXMLDocument());
		// None of the paint calls, even with a null Graphics, may add to or change the last
		// document, so _0 appears exactly once.
		topology.paint();
		topology.paint(null);
		topology.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
		assertEquals(first, new String(topology.getXMLDocument()));
		assertEquals(1, count(first, "<g id=\"_0\">"));

		nodes.addElement(new Node("n1"));
		// redraw reads the data source again and picks up n1.
		topology.redraw();
		topology.paint();
		assertTrue(new String(topology.getTopologyGroup()).contains("<g id=\"_1\">"));

		// Measurement 0 sets the width. After redrawNoNewData the header shows 150 and the box
		// shrinks to 30x20 at 23,10.
		topology.getTopologyDesc().setMeasurement(0, 150);
		topology.redrawNoNewData();
		topology.paint();
		String svg = new String(topology.getXMLDocument());
		assertTrue(svg.contains("width=\"150\"") && svg.contains("<path d=\"M23 10L53 10L53 30L23 30L23 10Z\""));

		// The group is expected to be empty both after redrawNoLayout and after clearSVG.
		topology.redrawNoLayout();
		assertEquals("<g id=\"IViewData\">\n</g>\n", new String(topology.getTopologyGroup()));
		topology.paint();
		topology.clearSVG();
		assertEquals("<g id=\"IViewData\">\n</g>\n", new String(topology.getTopologyGroup()));
	}

	@Test
	public void writesHeaderAndDefinitions() {
		SVGTopology topology = topology(1);
		// A custom header replaces the default XML declaration, and definitions go between the svg
		// tag and the IViewData group.
		topology.setSVGHeader("<?xml version=\"1.0\"?>\n<!-- topology -->\n");
		topology.setSVGDefinitions("<defs><marker id=\"m\"/></defs>\n");
		topology.drawBuffer();
		String svg = new String(topology.getXMLDocument());
		assertTrue(svg.startsWith("<?xml version=\"1.0\"?>\n<!-- topology -->\n<svg "));
		assertTrue(svg.contains("height=\"300\">\n<defs><marker id=\"m\"/></defs>\n<g id=\"IViewData\">"));
	}

	@Test
	public void expandsNodeHandlerTokensAndRemovesHandlers() {
		SVGTopology topology = topology(1);
		NodeDesc nodeD = topology.getTopologyDesc().getNodeDesc();
		// Expected expansion: $DATAID$ becomes n0, $VIZID$ becomes 0, the box gives 5,5,60,40,
		// $LABEL$ becomes Host, $GLYPH$ becomes empty and $CONTENTTYPE$ becomes label. Quotes are
		// escaped to &apos; and & to &amp;, and adjacent $VIZID$$VIZID$ yields 00.
		topology.setInteractionProperties(nodeD, handlers(
			"f('$DATAID$',$VIZID$,$X$,$Y$,$WIDTH$,$HEIGHT$,$FULLWIDTH$,$FULLHEIGHT$,$LABEL$,[$GLYPH$],$CONTENTTYPE$)",
			"out($ATTR_owner$)", "over(&,$VIZID$$VIZID$)"));
		topology.drawBuffer();
		assertTrue(new String(topology.getXMLDocument()).contains(
			"<g id=\"_0\" onclick=\"f(&apos;n0&apos;,0,5,5,60,40,60,40,Host,[],label)\" onmouseout=\"out(ann)\""
			+ " onmouseover=\"over(&amp;,00)\">"));

		// Setting null properties removes all handler attributes from the node group.
		topology.setInteractionProperties(nodeD, null);
		topology.drawBuffer();
		assertTrue(new String(topology.getXMLDocument()).contains("<g id=\"_0\">"));
	}

	@Test
	public void replacesAttributeTokensFromTheDataNode() {
		SVGTopology topology = topology(1);
		((Node)nodes.elementAt(0)).setAttribute("os", "linux");
		NodeDesc nodeD = topology.getTopologyDesc().getNodeDesc();
		// Each $ATTR_name$ takes the data node's attribute, repeats are all replaced, a missing
		// attribute gives an empty string, and $ATTR_os without its closing $ stays as written.
		topology.setInteractionProperties(nodeD, handlers("f($ATTR_os$,$ATTR_owner$,$ATTR_os$)", "g([$ATTR_none$])", "h($ATTR_os)"));
		topology.drawBuffer();
		assertTrue(new String(topology.getXMLDocument()).contains(
			"<g id=\"_0\" onclick=\"f(linux,ann,linux)\" onmouseout=\"g([])\" onmouseover=\"h($ATTR_os)\">"));
	}

	@Test
	public void writesLocationGroupsWithTheirHandlers() {
		SVGTopology topology = topology(1);
		NodeDesc nodeD = topology.getTopologyDesc().getNodeDesc();
		// Location 3 gets a label on the true side and a square glyph on the false side, and each
		// side gets its own handlers below.
		nodeD.setAttribute(3, true, LABEL, "in");
		nodeD.setAttribute(3, false, GLYPH, Integer.valueOf(GlyphAttribute.SQUARE));
		topology.setInteractionProperties(nodeD, 3, true, handlers("in($LABEL$,$CONTENTTYPE$,$X$)", null, null));
		topology.setInteractionProperties(nodeD, 3, false, handlers("out($VIZID$,$GLYPH$,$CONTENTTYPE$)", null, null));
		topology.drawBuffer();
		String svg = new String(topology.getXMLDocument());
		// The location handler leaves $X$ unexpanded. The false-side group is _0.11 here, and
		// location 0 is _0.8 in a later test.
		assertTrue(svg.contains("<g id=\"_0.3\" onclick=\"in(in,label,$X$)\">\n<path d=\"M9"));
		assertTrue(svg.contains("<g id=\"_0.11\" onclick=\"out(0,square,glyph)\">\n"
			+ "<path d=\"M120 34L130 34L130 44L120 44L120 34Z\" fill=\"#000000\"/>\n</g>"));

		// Clearing one side's handlers leaves the other side's onclick in place.
		topology.setInteractionProperties(nodeD, 3, false, null);
		topology.drawBuffer();
		svg = new String(topology.getXMLDocument());
		assertTrue(svg.contains("<g id=\"_0.3\" onclick=") && svg.contains("<g id=\"_0.11\">"));
	}

	@Test
	public void appendsFullNodesAtFullSize() {
		SVGTopology topology = topology(5);
		topology.getTopologyDesc().setMeasurement(0, 150);
		topology.getTopologyDesc().setMeasurement(1, 100);
		NodeDesc nodeD = topology.getTopologyDesc().getNodeDesc();
		nodeD.setAttribute(0, false, GLYPH, Integer.valueOf(GlyphAttribute.TRIANGLE));
		// The highlight flag is expected to be null again after drawing.
		nodeD.setAttribute(NodeAttribute.HIGHLIGHTED, Boolean.TRUE);
		topology.setInteractionProperties(nodeD, handlers("f($X$,$Y$,$WIDTH$,$HEIGHT$,$FULLWIDTH$)", null, null));
		topology.setInteractionProperties(nodeD, 0, false, handlers("g($VIZID$)", null, null));
		// With full nodes appended, each node also gets a hidden _FULL group at the unscaled 60x40
		// size that carries the same node handler; that makes 5 _FULL onclick groups for 5 nodes.
		topology.setAppendFullNodes(true);
		topology.drawBuffer();
		String svg = new String(topology.getXMLDocument());
		assertNull(nodeD.getAttribute(NodeAttribute.HIGHLIGHTED));
		assertEquals(5, count(svg, "_FULL\" onclick="));
		assertEquals(6, count(svg, "stroke=\"#ff0000\""));
		// On the 150x100 canvas, node _1 is scaled to 20x13 at 65,6. Its handler uses those scaled
		// values, but $FULLWIDTH$ stays 60.
		String node = "<g id=\"_1\" onclick=\"f(52,1,20,13,60)\">\n<path d=\"M65 6L85 6L85 19L65 19L65 6Z\"";
		String full = "<g id=\"_1_FULL\" onclick=\"f(52,1,20,13,60)\" display=\"none\">\n<path d=\"M65 6L125 6L125 46L65 46L65 6Z\" fill=\"#ffffff\"/>\n"
			+ "<path d=\"M65 6L125 6L125 46L65 46L65 6Z\" fill=\"none\" stroke=\"#000000\"/>\n"
			+ "<path d=\"M63 4L127 4L127 48L63 48L63 4Z\" fill=\"none\" stroke=\"#ff0000\"/>";
		assertTrue(svg.contains(node) && svg.contains(full));
		// Full-size location groups are written after their _FULL node group.
		assertTrue(svg.indexOf("<g id=\"_1_FULL.8\" onclick=\"g(1)\">\n<path d=\"M45 -6L50 4L40 4Z\"") > svg.indexOf(full));
		// The red highlight outline must not appear on the scaled node _1.
		assertFalse(svg.substring(svg.indexOf(node), svg.indexOf(full)).contains("#ff0000"));
	}

	@Test
	public void writesLabelsAsTextElements() {
		SVGTopology topology = topology(1);
		topology.getTopologyDesc().getNodeDesc().setAttribute(LABEL, "a<b");
		// When labels are text elements, "<" is escaped to &lt; and no black filled glyph paths
		// remain.
		topology.setRenderTextAsPolygon(false);
		topology.drawBuffer();
		String svg = new String(topology.getXMLDocument());
		assertTrue(svg.contains(" font-family=\"SansSerif\" font-size=\"10\" fill=\"#000000\">a&lt;b</text>\n</g>"));
		assertFalse(svg.contains("fill=\"#000000\"/>"));
	}
}
