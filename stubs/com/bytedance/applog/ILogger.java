// Stand-in for the Bytedance applog SDK's ILogger: where the SDK sends its log lines.
package com.bytedance.applog;

@FunctionalInterface
public interface ILogger {
    void log(String msg, Throwable t);
}
