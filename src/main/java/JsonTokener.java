/**
 * Reads JSON values from a string for JsonArray. peek() consumes and returns the next non-blank
 * character, and advance() steps back one character, so the caller can peek at a character and
 * hand it back.
 */
public class JsonTokener
{
    private String source;
    private int index;

    public JsonTokener(String source)
    {
        this.source = source;
        this.index = 0;
    }

    /**
     * Returns the next character, or 0 past the end. The index moves on even past the end, so
     * advance() always undoes the last read.
     */
    private char next()
    {
        // A NUL character inside the source reads the same as the end of it.
        char c = index < source.length() ? source.charAt(index) : 0;
        index++;
        return c;
    }

    /**
     * Skips blanks and control characters and returns the first other character, or 0 at the end.
     */
    public char peek()
    {
        while (true)
        {
            char c = next();
            // Everything up to and including the space counts as blank, so tabs, line ends and
            // control characters are skipped.
            if (c == 0 || c > ' ')
            {
                return c;
            }
        }
    }

    public void advance()
    {
        // At index 0 there is nothing to undo.
        if (index > 0)
        {
            index--;
        }
    }

    public RuntimeException error(String message)
    {
        return new RuntimeException(message + " at character " + index);
    }

    /**
     * Reads a string, a number, true, false, null (as a NullValue) or an array. Objects have no
     * class here and are rejected. Unquoted text that is no number is returned as a String.
     */
    public Object nextValue()
    {
        char c = peek();
        switch (c)
        {
            case '"':
            case '\'':
                return nextString(c);
            case '[':
                // The '[' is handed back before the tokener is given to JsonArray.
                advance();
                return new JsonArray(this);
            case '{':
                throw error("JSON objects are not supported");
        }

        // Unquoted text runs to the next blank or delimiter.
        StringBuffer sb = new StringBuffer();
        // Spaces pass this test and stay inside the text; they are trimmed off its ends below. A
        // control character, or 0 at the end, stops the loop.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0)
        {
            sb.append(c);
            c = next();
        }
        // Hands back the stopping character, such as ',' or ']', for the next read.
        advance();

        String s = sb.toString().trim();
        if (s.length() == 0)
        {
            // Reached when the first character is already a delimiter, for example ','.
            throw error("Missing value");
        }
        if (s.equals("true"))
        {
            return Boolean.TRUE;
        }
        if (s.equals("false"))
        {
            return Boolean.FALSE;
        }
        if (s.equals("null"))
        {
            return new NullValue();
        }
        char first = s.charAt(0);
        // Tried in the order Integer, Long, Double. "2147483648" becomes a Long and "1.5" a
        // Double. Text that fits none, such as "-abc", falls through and is returned as a String.
        if ((first >= '0' && first <= '9') || first == '-' || first == '+' || first == '.')
        {
            try
            {
                return Integer.valueOf(s);
            }
            catch (NumberFormatException e)
            {
            }
            try
            {
                return Long.valueOf(s);
            }
            catch (NumberFormatException e)
            {
            }
            try
            {
                return Double.valueOf(s);
            }
            catch (NumberFormatException e)
            {
            }
        }
        return s;
    }

    /**
     * Reads up to the closing quote, which is consumed. Handles the JSON backslash escapes.
     */
    private String nextString(char quote)
    {
        StringBuffer sb = new StringBuffer();
        while (true)
        {
            char c = next();
            switch (c)
            {
                case 0:
                case '\n':
                case '\r':
                    // A raw line break or the end of the input inside quotes is an error.
                    throw error("Unterminated string");
                case '\\':
                    c = next();
                    switch (c)
                    {
                        case 'b':
                            sb.append('\b');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 'u':
                            // index is already past the 'u', so the four hex digits must still lie
                            // inside the source.
                            if (index + 4 > source.length())
                            {
                                throw error("Bad \\u escape");
                            }
                            try
                            {
                                sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
                            }
                            catch (NumberFormatException e)
                            {
                                throw error("Bad \\u escape");
                            }
                            // The digits were read by substring, not next(), so index is moved
                            // past them here.
                            index += 4;
                            break;
                        default:
                            // \" \' \\ \/ and any other escaped character stand for themselves.
                            sb.append(c);
                    }
                    break;
                default:
                    if (c == quote)
                    {
                        return sb.toString();
                    }
                    sb.append(c);
            }
        }
    }
}
