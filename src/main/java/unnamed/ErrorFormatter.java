/*
 * Turns a throwable into the text printStackTrace writes, with its trace and causes, or into an
 * empty string for null.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 把异常格式化为带堆栈的日志文字
 */
public class ErrorFormatter {

    public static String format(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }
}
