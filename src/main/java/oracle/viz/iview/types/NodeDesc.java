/*
 * Keeps fixed full-size measurements and two Hashtables, one for content keyed per node or per
 * location slot and one for user attributes. getMeasurement scales by zoom unless full is TRUE.
 * getActiveNodeContent decides whether the node or a slot shows a label, a glyph or nothing.
 */
package oracle.viz.iview.types;

import java.util.Hashtable;

/**
 * Describes how nodes look: measurements, content of the node and of its
 * locations, and user attributes such as script handlers.
 */
public class NodeDesc
{
	/**
	 * At full size: 0 width, 1 height, 2 outside band width, 3 font size,
	 * 4 glyph size, 5 gap between laid out nodes, 6 outside band height.
	 */
	static final double[] MEASUREMENTS = { 60, 40, 40, 10, 10, 10, 14 };

	TopologyDesc topD;
	Hashtable attributes = new Hashtable();
	Hashtable userAttributes = new Hashtable();

	public NodeDesc(TopologyDesc topD) {
		this.topD = topD;
	}

	public TopologyDesc getTopologyDesc() {
		return( topD );
	}

	public double getMeasurement(int i, double zoom) {
		return( MEASUREMENTS[i] * zoom );
	}

	public double getMeasurement(int i, double zoom, Boolean full) {
		// Only Boolean.TRUE selects the unzoomed value; null and FALSE both scale, so width at
		// zoom 0.5 is 30 either way.
		return( Boolean.TRUE.equals(full) ? MEASUREMENTS[i] : getMeasurement(i, zoom) );
	}

	public Object getAttribute(String key) {
		return( attributes.get(key) );
	}

	/**
	 * A null value removes the attribute.
	 */
	public void setAttribute(String key, Object value) {
		if (value == null) {
			attributes.remove(key);
		}
		else {
			attributes.put(key, value);
		}
	}

	public Object getAttribute(int location, boolean inside, String key) {
		return( getAttribute(locationKey(location, inside, key)) );
	}

	public void setAttribute(int location, boolean inside, String key, Object value) {
		setAttribute(locationKey(location, inside, key), value);
	}

	static String locationKey(int location, boolean inside, String key) {
		// Inside slots get suffixes 0 to 7 and outside slots 8 to 15, so "label.3" is inside slot
		// 3 and "label.11" is outside slot 3; node-level keys have no suffix.
		return( key + "." + (location + (inside ? 0 : 8)) );
	}

	public ContentType getActiveNodeContent() {
		return( activeContent(getAttribute(ContentType.getContentKey(ContentType.LABEL)),
					getAttribute(ContentType.getContentKey(ContentType.GLYPH))) );
	}

	public ContentType getActiveNodeContent(int location, boolean inside) {
		return( activeContent(getAttribute(location, inside, ContentType.getContentKey(ContentType.LABEL)),
					getAttribute(location, inside, ContentType.getContentKey(ContentType.GLYPH))) );
	}

	static ContentType activeContent(Object label, Object glyph) {
		// A non-empty String label wins over any glyph; a glyph counts only when it is an Integer.
		if ((label instanceof String) && (((String)label).length() > 0)) {
			return( ContentType.LABEL );
		}
		return( (glyph instanceof Integer) ? ContentType.GLYPH : ContentType.NONE );
	}

	public Object getUserAttribute(String key) {
		return( userAttributes.get(key) );
	}

	public void setUserAttribute(String key, Object value) {
		// Unlike setAttribute, null does not mean removal here; Hashtable.put throws
		// NullPointerException on it, so removal goes through removeUserAttribute.
		userAttributes.put(key, value);
	}

	public void removeUserAttribute(String key) {
		userAttributes.remove(key);
	}
}
