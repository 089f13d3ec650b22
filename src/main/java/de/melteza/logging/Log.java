/*
 * Formats log lines for five levels and sends them to one shared SLF4J logger. Each public
 * overload captures the caller's class, method and line through getStackTraceInfo. It then hands
 * off to a private overload of the same level, which prefixes a time stamp and assembles bracketed
 * fields: flow, message, optional arguments, caller location and a build string. The static debug
 * flag gates every level except trace, and isDebug clears it whenever the process is not on
 * Android, so off Android only trace output gets through.
 */
package de.melteza.logging;

import de.melteza.logging.logenums.FlowName;
import de.melteza.util.RuntimeDetector;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple Android logging class. Uses one log tag for all platforms. Uses
 * {@link SimpleDateFormat} for time stamps.
 *
 */
public final class Log {
    /**
     * Shared by every caller; currentTime locks on it because SimpleDateFormat keeps mutable state
     * and is not safe for concurrent format calls.
     */
    private static final DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set through setDebugFlag, but it only takes effect on Android, since isDebug resets it to
     * false on any other runtime.
     */
    private static boolean m_debug = false;

    /**
     * One fixed logger name, so lines from every class land under the same SLF4J logger; the real
     * origin is carried in the caller-location field instead.
     */
    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger("GDATA");

    private Log() {
    }

    /**
     * Gets the current verbose flag.
     *
     * @return The current flag state.
     */
    public static boolean isDebug() {
        if (!RuntimeDetector.isRunningOnAndroid()) {
            m_debug = false;
        }
        return m_debug;
    }

    /**
     * Gets the current time stamp by using a {@link SimpleDateFormat}.
     *
     * @return A time stamp.
     */
    @SuppressWarnings("nls")
    private static String currentTime() {
        Date date = new Date();
        synchronized (simpleDateFormat) {
            return simpleDateFormat.format(date) + " ";
        }
    }

    /**
     * Sets the verbose flag for the logger.
     *
     * @param flag Enables or disables the logging.
     */
    public static void setDebugFlag(boolean flag) {
        m_debug = flag;
    }

    public static void trace(final String msg, String... args) {
        // Depth 3 skips getStackTrace, getStackTraceInfo and this wrapper, so the recorded
        // location is the code that called Log.trace; the same depth holds in every public
        // overload that calls getStackTraceInfo directly.
        Log.trace(FlowName.UNKNOWN, msg, getStackTraceInfo(3), args);
    }

    public static void trace(final String msg, FlowName flowName, String... args) {
        Log.trace(flowName, msg, getStackTraceInfo(3), args);
    }

    private static void trace(FlowName flowName, final String msg, final String associátedStacktraceLine, final String... args) {
        // A null message or an explicitly null varargs array drops the line silently; trace is the
        // only level not gated by isDebug.
        if (!(msg == null || args == null)) {
            String message = currentTime() + msg;
            // With no arguments the argument field is omitted; otherwise getAllStrings supplies a
            // list that already carries its own brackets, so the pattern places it without extra
            // ones.
            if (args.length == 0) {
                LOGGER.trace("[{}] [{}] [{}] [{}]", flowName, message, associátedStacktraceLine, getISFAVersion());
            } else {
                LOGGER.trace("[{}] [{}] {} [{}] [{}]", flowName, message, getAllStrings(args), associátedStacktraceLine, getISFAVersion());
            }
        }
    }

    public static void debug(final String msg, String... args) {
        Log.debug(FlowName.UNKNOWN, msg, getStackTraceInfo(3), args);
    }

    public static void debug(final String msg, FlowName flowName, String... args) {
        Log.debug(flowName, msg, getStackTraceInfo(3), args);
    }

    private static void debug(FlowName flowName, final String msg, final String associátedStacktraceLine, final String... args) {
        if (!(msg == null || args == null) && isDebug()) {
            String message = currentTime() + msg;
            if (args.length == 0) {
                LOGGER.debug("[{}] [{}] [{}] [{}]", flowName, message, associátedStacktraceLine, getISFAVersion());
            } else {
                LOGGER.debug("[{}] [{}] {} [{}] [{}]", flowName, message, getAllStrings(args), associátedStacktraceLine, getISFAVersion());
            }
        }
    }

    public static void info(final String msg, String... args) {
        Log.info(FlowName.UNKNOWN, msg, getStackTraceInfo(3), args);
    }

    public static void info(final String msg, FlowName flowName, String... args) {
        Log.info(flowName, msg, getStackTraceInfo(3), args);
    }

    private static void info(FlowName flowName, final String msg, final String associátedStacktraceLine, final String... args) {
        if (!(msg == null || args == null) && isDebug()) {
            String message = currentTime() + msg;
            if (args.length == 0) {
                LOGGER.info("[{}] [{}] [{}] [{}]", flowName, message, associátedStacktraceLine, getISFAVersion());
            } else {
                LOGGER.info("[{}] [{}] {} [{}] [{}]", flowName, message, getAllStrings(args), associátedStacktraceLine, getISFAVersion());
            }
        }
    }

    public static void warn(final String msg, String... args) {
        Log.warn(FlowName.UNKNOWN, msg, getStackTraceInfo(3), args);
    }

    public static void warn(final String msg, FlowName flowName, String... args) {
        Log.warn(flowName, msg, getStackTraceInfo(3), args);
    }

    private static void warn(FlowName flowName, final String msg, final String associátedStacktraceLine, final String... args) {
        if (!(msg == null || args == null) && isDebug()) {
            String message = currentTime() + msg;
            if (args.length == 0) {
                LOGGER.warn("[{}] [{}] [{}] [{}]", flowName, message, associátedStacktraceLine, getISFAVersion());
            } else {
                LOGGER.warn("[{}] [{}] {} [{}] [{}]", flowName, message, getAllStrings(args), associátedStacktraceLine, getISFAVersion());
            }
        }
    }

    public static void error(final String msg, String... args) {
        Log.error(FlowName.UNKNOWN, msg, getStackTraceInfo(3), args);
    }

    public static void error(final String msg, FlowName flowName, String... args) {
        Log.error(flowName, msg, getStackTraceInfo(3), args);
    }

    /**
     * Unlike the other overloads it records no caller location and passes the throwable to SLF4J
     * so its stack trace is printed; flowName must be non-null because toString is called on it
     * directly.
     */
    public static void error(final String msg, FlowName flowName, Throwable t, String... args) {
        if (!(msg == null || args == null) && isDebug()) {
            String message = currentTime() + msg;
            LOGGER.error("[" + flowName.toString() + "] ["
                    + message + "]" + (args.length == 0 ? "" : getAllStrings(args)) + " [" + getISFAVersion() + "]", t);
        }
    }

    private static void error(FlowName flowName, final String msg, final String associátedStacktraceLine, final String... args) {
        if (!(msg == null || args == null) && isDebug()) {
            String message = currentTime() + msg;
            if (args.length == 0) {
                LOGGER.error("[{}] [{}] [{}] [{}]", flowName, message, associátedStacktraceLine, getISFAVersion());
            } else {
                LOGGER.error("[{}] [{}] {} [{}] [{}]", flowName, message, getAllStrings(args), associátedStacktraceLine, getISFAVersion());
            }
        }
    }

    /**
     * Built from three JVM system properties; any that is unset is concatenated as the text
     * "null".
     */
    private static String getISFAVersion() {
        return System.getProperty("VERSION_NAME") + System.getProperty("FLAVOR") + " " + System.getProperty("VERSION_CODE");
    }

    private static String getAllStrings(String... args) {
        String toReturn = "";
        for (String string : args) {
            // Each argument gets its own brackets and a trailing space, trimmed at the end, so
            // ("a", "b") gives "[a] [b]" and a null element prints as "[null]".
            toReturn += "[" + string + "] ";
        }
        return toReturn.trim();
    }

    /**
     * Returns "Class method line" for the frame stack_trace_from_caller levels above index 0 of
     * the current thread's stack, or an empty string if that frame cannot be read, for example
     * when the stack is shallower than the requested depth.
     */
    private static String getStackTraceInfo(final int stack_trace_from_caller) {
        String toReturn = "";
        StackTraceElement ste;
        try {
            // on Dalvik the VMStack frame comes first, so skip one more frame
            final int unmockedOffset =
                    Thread.currentThread().getStackTrace()[0].getClassName().contains("dalvik.system.VMStack")
                            ? stack_trace_from_caller + 1 : stack_trace_from_caller;

            ste =
                    Thread.currentThread().getStackTrace()[unmockedOffset];
        } catch (Exception e) {
            return toReturn;
        }
        // Each part is appended under its own guard, so a failure in one still leaves the parts
        // before it in the result.
        try {
            toReturn += ste.getClassName() + " ";
        } catch (Exception ignored) {
        }
        try {
            toReturn += ste.getMethodName() + " ";
        } catch (Exception ignored) {
        }
        try {
            toReturn += ste.getLineNumber();
        } catch (Exception ignored) {
        }
        return toReturn;
    }
}
