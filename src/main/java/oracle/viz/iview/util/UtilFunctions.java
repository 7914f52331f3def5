package oracle.viz.iview.util;

public class UtilFunctions
{
	/**
	 * Replaces every occurrence of pattern in source; a null replacement removes them.
	 */
	public static String patternReplace(String source, String pattern, String replacement) {
		return( source.replace(pattern, replacement == null ? "" : replacement) );
	}
}
