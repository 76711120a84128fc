package com.fenleren.batlibrary.utils;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Sets up log4j once for the frame-length reports of NettyMsgUtils: a console appender with time,
 * level and logger name, at DEBUG.
 */
public class Log4jConfigure {
    private static volatile boolean configured;

    public void configure() {
        if (configured) {
            return;
        }
        synchronized (Log4jConfigure.class) {
            if (configured) {
                return;
            }
            Logger root = Logger.getRootLogger();
            if (!root.getAllAppenders().hasMoreElements()) {
                root.addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss.SSS} %-5p %c - %m%n")));
            }
            root.setLevel(Level.DEBUG);
            configured = true;
        }
    }
}
