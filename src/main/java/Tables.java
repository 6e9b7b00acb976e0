/**
 * Lookups in int tables.
 */
public class Tables
{
	/**
	 * Position of the first entry equal to value, or -1 when there is none.
	 */
	public static int indexOf(int value, int[] table)
	{
		// Scans from the start, so a duplicate value gives its lowest index, and an empty table
		// gives -1.
		for (int i = 0; i < table.length; i++)
		{
			if (table[i] == value)
				return i;
		}
		return -1;
	}
}
