// Stand-in backend for the app's server: the minimal JSON writer its replies are built with (org.json is Android-only).
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns nulls, numbers, booleans, maps, lists and any other object (its toString, quoted and
 * escaped) into compact JSON text, recursing through nesting; obj builds insertion-ordered maps,
 * so keys print in argument order.
 */
final class Json
{
    private Json()
    {
    }

    /** An ordered object from key, value, key, value … */
    static Map<String, Object> obj(Object... kv)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
        {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String write(Object o)
    {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb)
    {
        if (o == null || o instanceof Number || o instanceof Boolean)
        {
            sb.append(o);
        }
        else if (o instanceof Map)
        {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
            {
                sb.append(sep);
                write(e.getKey(), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        }
        else if (o instanceof List)
        {
            String sep = "[";
            for (Object e : (List<?>) o)
            {
                sb.append(sep);
                write(e, sb);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        }
        else
        {
            sb.append('"');
            for (char c : o.toString().toCharArray())
            {
                if (c == '"' || c == '\\')
                {
                    sb.append('\\').append(c);
                }
                else if (c < 0x20)
                {
                    sb.append(String.format("\\u%04x", (int) c));
                }
                else
                {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
