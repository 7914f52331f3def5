package oracle.viz.iview.types;

/**
 * What a node or one of its locations shows.
 */
public class ContentType
{
	public static final ContentType NONE = new ContentType("none");
	public static final ContentType LABEL = new ContentType("label");
	public static final ContentType GLYPH = new ContentType("glyph");

	String name;

	private ContentType(String name) {
		this.name = name;
	}

	public String toString() {
		return( name );
	}

	/**
	 * @return the NodeDesc attribute key under which the content is kept
	 */
	public static String getContentKey(ContentType type) {
		return( type.toString() );
	}
}
