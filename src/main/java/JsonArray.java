/*
 * Holds a JSON array as a Vector of values and fills it by reading from a JsonTokener. get fails
 * on an out-of-range or null slot, while opt returns null for both. Every caught error is rethrown
 * unchanged.
 */
import java.util.Vector;

public class JsonArray
{
    private Vector items;

    public JsonArray()
    {
        items = new Vector();
    }

    public JsonArray(JsonTokener x)
    {
        this();
        try
        {
            if (x.peek() != '[')
            {
                throw x.error("A JSONArray text must start with '['");
            }
            if (x.peek() == ']')
            {
                return;
            }
            x.advance();
            while (true)
            {
                if (x.peek() == ',')
                {
                    x.advance();
                    // A comma where a value belongs stores null, so later values keep their
                    // positions.
                    items.addElement(null);
                }
                else
                {
                    x.advance();
                    items.addElement(x.nextValue());
                }
                switch (x.peek())
                {
                    case ',':
                    // A semicolon is accepted as a separator, like a comma.
                    case ';':
                        if (x.peek() == ']')
                        {
                            return;
                        }
                        x.advance();
                        break;
                    case ']':
                        return;
                    default:
                        throw x.error("Expected a ',' or ']'");
                }
            }
        }
        catch (Throwable T)
        {
        	throw rethrow(T);
        }
    }

    public JsonArray(String source)
    {
        this(new JsonTokener(source));
    }

    public Object get(int index)
    {
        try
        {
            Object o;
            if ((o = opt(index)) == null)
            {
                // A stored null counts as not found, the same as an index out of range.
                throw new Exception("JSONArray[" + index + "] not found.");
            }
            return o;
        }
        catch (Throwable T)
        {
        	throw rethrow(T);
        }
    }

    public int size()
    {
        return items.size();
    }

    public Object opt(int index)
    {
        if (index < 0 || index >= size())
        {
            return null;
        }
        return items.elementAt(index);
    }
    /**
     * Type T is erased, so the cast goes unchecked and checked exceptions leave the callers
     * without being declared or wrapped; the RuntimeException return type only lets callers write
     * throw rethrow(T).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable T)
    throws T{
    	throw (T)T;
    }
}
