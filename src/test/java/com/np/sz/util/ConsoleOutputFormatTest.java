/*
 * Checks that PrintErrorLog logs two messages for one exception. The first is a location line with
 * the calling class, method and line, the formatted text and the exception. The second is the
 * exception with its stack frames. A private log4j appender collects the rendered messages into
 * lines.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class ConsoleOutputFormatTest {

	private final List<String> lines = new ArrayList<String>();

	private Logger capturingLogger() {
		// A logger name unique to each call, with additivity off, keeps other appenders and
		// earlier events out of lines.
		Logger log = Logger.getLogger("capture." + System.nanoTime());
		log.setAdditivity(false);
		log.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				lines.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		return log;
	}

	@Test
	public void logsWhereTheErrorHappenedAndItsFrames() {
		Exception ex = new IllegalStateException("boom");
		ConsoleOutputFormat.PrintErrorLog(capturingLogger(), ex, "order %d", 7);
		String name = getClass().getName();
		// The location comes from the caller's frame, so this test's own class and method name
		// appear.
		assertTrue(lines.get(0), lines.get(0).startsWith("类" + name + ">方法logsWhereTheErrorHappenedAndItsFrames>行数"));
		assertTrue(lines.get(0).endsWith(">order 7:java.lang.IllegalStateException: boom"));
		assertTrue(lines.get(1).startsWith("java.lang.IllegalStateException: boom\n\t" + name + "."));
		// One line for the exception header plus one for each stack frame.
		assertEquals(ex.getStackTrace().length + 1, lines.get(1).split("\n").length);
	}

	@Test
	public void formatWithoutArgsIsLoggedVerbatim() {
		// Run through String.format, "100%" would throw on the trailing %, so text without
		// arguments is logged as it is.
		ConsoleOutputFormat.PrintErrorLog(capturingLogger(), new RuntimeException(), "100%");
		assertTrue(lines.get(0).endsWith(">100%:java.lang.RuntimeException"));
	}
}
