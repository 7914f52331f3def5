/*
 * Builds one Node per command-line id, each with an "owner" attribute, and hands them to an
 * SVGTopology through an anonymous DataSource. It then sets the node label, a circle glyph in one
 * location slot and script handlers on the shared NodeDesc. Last it calls drawBuffer and prints
 * the XML document, in that order.
 */
import java.util.Vector;

import oracle.viz.iview.InteractionProperties;
import oracle.viz.iview.SVGTopology;
import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.types.ContentType;
import oracle.viz.iview.types.GlyphAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.nodenet.Node;

/**
 * Writes the SVG document of a topology with one node for each id given.
 * Run after the build: java -cp target/classes example/TopologyExample.java ID...
 */
public class TopologyExample
{
	public static void main(String[] args) {
		// Final so the anonymous DataSource can return it; getNodes hands back this same Vector on
		// every call.
		final Vector nodes = new Vector();
		for (int i = 0; i < args.length; i++) {
			Node node = new Node(args[i]);
			node.setAttribute("owner", "owner of " + args[i]);
			nodes.addElement(node);
		}
		SVGTopology topology = new SVGTopology(new DataSource() {
			public Vector getNodes() {
				return( nodes );
			}
		});

		NodeDesc nodeD = topology.getTopologyDesc().getNodeDesc();
		nodeD.setAttribute(ContentType.getContentKey(ContentType.LABEL), "Host");
		// Location 1 outside the body: NodeDesc.locationKey stores this under "glyph.9", since
		// outside slots add 8 to the location.
		nodeD.setAttribute(1, false, ContentType.getContentKey(ContentType.GLYPH), Integer.valueOf(GlyphAttribute.CIRCLE));

		InteractionProperties nodeProps = new InteractionProperties();
		nodeProps.onClick = "select('$DATAID$', $VIZID$, $X$, $Y$, '$ATTR_owner$')";
		topology.setInteractionProperties(nodeD, nodeProps);
		InteractionProperties locationProps = new InteractionProperties();
		locationProps.onMouseOver = "status('$DATAID$ shows a $GLYPH$')";
		topology.setInteractionProperties(nodeD, 1, false, locationProps);

		topology.setAppendFullNodes(true);
		topology.drawBuffer();
		System.out.print(new String(topology.getXMLDocument()));
	}
}
