package oracle.viz.iview.util;

public class UtilFunctions
{
	/**
	 * Replaces every occurrence of pattern in source; a null replacement removes them.
	 */
	public static String patternReplace(String source, String pattern, String replacement) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int idx;
		while ((idx = source.indexOf(pattern, start)) != -1) {
			result.append(source.substring(start, idx));
			if (replacement != null) {
				result.append(replacement);
			}
			start = idx + pattern.length();
		}
		result.append(source.substring(start));
		return( result.toString() );
	}
}
