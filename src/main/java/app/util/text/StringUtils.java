/*
 * Small helpers that build strings by concatenating parts or appending objects' text to a
 * StringBuilder, plus one linear value mapping.
 */
package app.util.text;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    public static float mapValue(float value, float min, float width, float offset) {
        // Shifts by min, scales by width, then adds offset: value 5, min 2, width 10, offset 1
        // gives 31.
        return (value - min) * width + offset;
    }

    public static String appendViewSummary(RecyclerView view, StringBuilder builder) {
        // Returns everything in the builder, including text the caller appended earlier.
        builder.append(view);
        return builder.toString();
    }

    public static String concatWithObject(String part, Fragment fragment, String part2) {
        return part + fragment + part2;
    }

    public static String concat(String part, String part2) {
        return part + part2;
    }

    public static String concat3(String part, String part2, String part3) {
        return part + part2 + part3;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String part) {
        // The parser's position description comes before part.
        builder.append(parser.getPositionDescription());
        builder.append(part);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String part) {
        return new StringBuilder().append(part);
    }

    public static StringBuilder newBuilderWithInt(String start, int element, String end) {
        return new StringBuilder().append(start).append(element).append(end);
    }
}
