/**
 * Reads a token resource into a string table and converts string tables into int arrays and
 * matrices. Each number is cut at its first dot, so any fractional part is dropped.
 */
public class DataParser {

	public static String[][] parseTable(String resource,
			LoadingBar bar) {
		// The first two tokens give the row and column counts; the rest are cell values.
		String[] tableContent = ImageLoader.readTokens(resource, bar);
		String[][] table = new String[Integer.parseInt(tableContent[0])][Integer
				.parseInt(tableContent[1])];

		int row = 0, column = 0;
		// Cells fill left to right and BREAK starts the next row, so the tokens 2,2,a,b,BREAK,c
		// give {{a,b},{c,null}}.
		for (int i = 2; i < tableContent.length; i++) {
			if (tableContent[i].equals("BREAK")) {
				row++;
				column = 0;
			} else {
				table[row][column] = tableContent[i];
				column++;
			}
		}
		return table;
	}

	public static int parseInt(final String val) {
		final int idx = val.indexOf(".");
		if (idx == -1) {
			return Integer.parseInt(val);
		}
		// Only the digits before the first dot are parsed, so "12.7" gives 12 and "-3.9" gives -3.
		return Integer.parseInt(val.substring(0, idx));
	}

	public static int[] parseIntArray(final String[] parse) {
		int[] ret = new int[parse.length];
		for (int i = 0; i < parse.length; i++) {
			ret[i] = parseInt(parse[i]);
		}
		return ret;
	}

	public static int[][] parseIntMatrix(final String[][] parse) {
		int[][] ret = new int[parse.length][];
		for (int i = 0; i < parse.length; i++) {
			ret[i] = parseIntArray(parse[i]);
		}
		return ret;
	}
}
