/*
 * Tests that the Clock's texts, hand rotations and weekday colour follow the model time. It also
 * uses an engine whose time unit is a minute, and checks that the colour parameters recolour the
 * clock's shapes.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;

import org.junit.Test;

/** The Clock shows the model date: the stand-in starts on Saturday 1 January 2000, 00:00 UTC. */
public class ClockTest {

	@Test
	public void handsAndTextsFollowTheModelDate() {
		TestModel m = new TestModel();
		Clock clock = m.add(new Clock(m.getEngine(), m, null));
		// Three days, 15 hours, 30 minutes and 15 seconds, given in seconds, the time unit here.
		m.run(3 * 86400 + 15 * 3600 + 30 * 60 + 15); // seconds: Tuesday 4 January, 15:30:15
		assertEquals("15:30 TUE 4 Jan 2000", clock.toString());
		assertEquals("15:30", clock.getShapeText(Clock.timeText));
		assertEquals("4 Jan", clock.getShapeText(Clock.dateText));
		assertEquals("TUE", clock.getShapeText(Clock.weekdayText));
		// The minute hand at 30 of 60 minutes is PI. The hour hand is 15.5 / 12 of a full turn,
		// not reduced below one turn. The second hand at 15 seconds is PI / 2.
		assertEquals(Math.PI, clock.getShapeRotation(Clock.minuteGroup, 0), 1e-9);
		assertEquals(15.5 / 12 * 2 * Math.PI, clock.getShapeRotation(Clock.hourGroup, 0), 1e-9);
		assertEquals(Math.PI / 2, clock.getShapeRotation(Clock.secondGroup, 0), 1e-9);
		assertEquals(clock.textColor, clock.getShapeFillColor(Clock.weekdayText));
		// the second hand is shown in real-time mode only
		assertFalse(clock.isShapeVisible(Clock.secondGroup));
	}

	@Test
	public void otherTimeUnitAndStartDateRollOverTheYear() {
		// one time unit is a minute; start on Sunday 31 December 2000, 23:58 UTC
		Engine engine = new Engine(1, 0, 60, 978307080000L);
		Clock clock = new Clock(engine, null, null);
		clock.setParametersToDefaultValues();
		// The Clock is the root object here, so its defaults are set by hand before the engine
		// starts it.
		engine.start(clock);
		assertEquals("23:58 SUN 31 Dec 2000", clock.toString());
		// The weekday text is red at the start and goes back to textColor after the day changes.
		assertEquals(UtilitiesColor.red, clock.getShapeFillColor(Clock.weekdayText));
		// Seven minutes later the date has rolled over. The minute hand is at 5 / 60 of a turn,
		// and the second hand is at 0 because only whole minutes have passed.
		engine.run(7);
		assertEquals("00:05 MON 1 Jan 2001", clock.toString());
		assertEquals(clock.textColor, clock.getShapeFillColor(Clock.weekdayText));
		assertEquals(5 / 60.0 * 2 * Math.PI, clock.getShapeRotation(Clock.minuteGroup, 0), 1e-9);
		assertEquals(0, clock.getShapeRotation(Clock.secondGroup, 0), 0);
	}

	@Test
	public void colourParametersColourTheShapes() {
		TestModel m = new TestModel();
		Clock clock = m.add(new Clock(m.getEngine(), m, null));
		m.run(0); // Saturday
		clock.set_textColor(null);
		assertNull(clock.getShapeFillColor(Clock.weekdayText)); // no weekend red without a text colour
		clock.set_handsColor(Color.blue);
		clock.set_secondHandColor(Color.green);
		// Both hands take handsColor, while the second hand takes its own colour.
		assertEquals(Color.blue, clock.getShapeFillColor(Clock.hours));
		assertEquals(Color.blue, clock.getShapeFillColor(Clock.minutes));
		assertEquals(Color.green, clock.getShapeFillColor(Clock.seconds));
	}
}
