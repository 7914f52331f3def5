package oracle.viz.iview.types;

/**
 * Keys of the NodeDesc attributes.
 */
public class NodeAttribute
{
	public static final String HIGHLIGHTED = "highlighted";
}
