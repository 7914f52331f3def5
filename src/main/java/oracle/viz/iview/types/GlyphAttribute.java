package oracle.viz.iview.types;

/**
 * The glyphs a node or location can show.
 */
public class GlyphAttribute
{
	public static final int CIRCLE = 0;
	public static final int SQUARE = 1;
	public static final int TRIANGLE = 2;

	static final String[] GLYPH_NAMES = { "circle", "square", "triangle" };

	public static String getGlyphString(Integer glyph) {
		return( glyph == null ? null : GLYPH_NAMES[glyph.intValue()] );
	}
}
