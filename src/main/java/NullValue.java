/**
 * Equals null or itself only, and prints as "null".
 */
public final class NullValue
{
	@Override
	public final boolean equals(Object o)
	{
		return o == null || o == this;
	}
	@Override
	public final String toString()
	{
		return "null";
	}
}
