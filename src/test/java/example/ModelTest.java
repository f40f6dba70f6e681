/*
 * Runs the example Model's main with console output captured and checks the labelled numbers it
 * prints. The numbers must be consistent: time equals the stop time, arrivals grow with a longer
 * run, served plus queued never exceeds arrivals, and the pool's busy and idle add up to 2.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The start: the example model runs to its stop time and prints what its blocks computed. */
public class ModelTest {

	/**
	 * Finds the first line that starts with the label and parses the rest as an int; trim() also
	 * drops spaces and a trailing \r. A missing label fails with the whole output shown.
	 */
	private static int printed(String out, String label) {
		for (String line : out.split("\n"))
			if (line.startsWith(label))
				return Integer.parseInt(line.substring(label.length()).trim());
		throw new AssertionError(label + " not printed in:\n" + out);
	}

	private static String run(String... args) {
		// The original stream is kept so the finally block can restore it even when main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Auto-flush is on, so everything printed reaches buf before it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			Model.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void runsToTheStopTimeAndPrintsCounts() {
		// "50" sets the stop time, and with no argument the model runs to 100, as the next
		// assertions expect.
		String shortRun = run("50"), longRun = run();
		assertTrue(shortRun.startsWith("time:           50\n"));
		assertTrue(longRun.startsWith("time:           100\n"));
		int arrivals = printed(longRun, "arrivals:");
		assertTrue(printed(shortRun, "arrivals:") > 0 && arrivals > printed(shortRun, "arrivals:"));
		int served = printed(longRun, "sink count:");
		// Served entities plus those still queued can never exceed arrivals; entities still in
		// service account for any gap.
		assertTrue(served > 0 && served + printed(longRun, "queue size:") <= arrivals);
		String[] pool = longRun.split("pool busy/idle:")[1].split("\n")[0].trim().split("/");
		// Busy and idle together must equal the pool's capacity of 2.
		assertEquals(2, Integer.parseInt(pool[0]) + Integer.parseInt(pool[1]));
		assertTrue(longRun.contains("root.service: Service"));
	}
}
