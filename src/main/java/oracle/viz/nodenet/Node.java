package oracle.viz.nodenet;

import java.util.Hashtable;

/**
 * A node of the data, known by its data id and carrying named attributes.
 */
public class Node
{
	Object dataId;
	Hashtable attributes = new Hashtable();

	public Node(Object dataId) {
		this.dataId = dataId;
	}

	public Object getDataId() {
		return( dataId );
	}

	public Object getAttribute(String key) {
		return( attributes.get(key) );
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}
}
