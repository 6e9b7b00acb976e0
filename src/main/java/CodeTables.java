/**
 * Fixed code tables.
 */
public class CodeTables
{
    /**
     * The first three tables share their first ten entries and differ only in the last.
     */
    public static final int[] variantA = {53, 54, 57, 54, 50, 55, 56, 51, 55, 48, 49};
    public static final int[] variantB = {53, 54, 57, 54, 50, 55, 56, 51, 55, 48, 50};
    public static final int[] variantC = {53, 54, 57, 54, 50, 55, 56, 51, 55, 48, 52};
    /**
     * This table has ten entries rather than eleven.
     */
    public static final int[] variantD = {53, 54, 57, 50, 55, 56, 51, 55, 48, 53};
}
