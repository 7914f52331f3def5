package oracle.viz.iview;

/**
 * The script handlers of a node or of one of its locations.
 */
public class InteractionProperties
{
	public String onClick;
	public String onMouseOut;
	public String onMouseOver;
}
