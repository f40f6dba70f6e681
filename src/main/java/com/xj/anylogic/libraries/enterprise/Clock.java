/*
 * Draws an analog clock face, with weekday, date and time texts, from the model's current time.
 * Six color parameters hold the appearance, and their setters fire change hooks. Each getShape*
 * method maps an integer shape ID to that shape's value for this clock and falls back to the
 * superclass for IDs it does not handle. Hand rotations come from the current hour, minute and
 * second. The second-hand group is visible only in real-time mode at a slow enough scale. When not
 * restricted to public elements, the six parameters are also drawn and can be clicked to open an
 * inspector.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.UtilitiesColor;

/**
 * Unlike the shape callbacks, the six color fields here are per instance, so each clock can be
 * colored on its own.
 */
public class Clock extends com.xj.anylogic.engine.ActiveObject
{
	/**
	 * Background color of the clock  
	 */
	public java.awt.Color backgroundColor;
		
	/**
	 * Supplies the value that setParametersToDefaultValues assigns. The other five
	 * _DefaultValue_xjal methods follow the same pattern.
	 */
	public java.awt.Color _backgroundColor_DefaultValue_xjal()
	{
		final Clock self = this;
		return UtilitiesColor.ghostWhite;
	}
		
	public void set_backgroundColor( java.awt.Color backgroundColor )
	{
		// Compares references, not Color contents. A distinct but equal Color instance still
		// counts as a change and fires both hooks. Passing null when the field is already null
		// returns at once.
		if( backgroundColor == this.backgroundColor ) 
			return;
			
		this.backgroundColor = backgroundColor;
		
		// The per-parameter hook runs before the general onChange, so a handler for this parameter
		// sees the new value before any model-wide reaction.
		onChange_backgroundColor();
		onChange();
	}
	
	/**
	 * Empty package-private hook. Code in the same package can override it to react only to this
	 * parameter.
	 */
	void onChange_backgroundColor(){};

	/**
	 * Color of the border around the clock
	 */
	public java.awt.Color borderColor;
		
	public java.awt.Color _borderColor_DefaultValue_xjal()
	{
		final Clock self = this;
		return UtilitiesColor.steelBlue;
	}
		
	public void set_borderColor( java.awt.Color borderColor )
	{
		// Same guard as in set_backgroundColor. Only a different reference, including null versus
		// non-null, gets past it.
		if( borderColor == this.borderColor ) 
			return;
			
		this.borderColor = borderColor;
		
		onChange_borderColor();
		onChange();
	}
	
	void onChange_borderColor(){};

	/**
	 * Color of the hour marks  
	 */
	public java.awt.Color hourMarkColor;
		
	public java.awt.Color _hourMarkColor_DefaultValue_xjal()
	{
		final Clock self = this;
		return UtilitiesColor.lightSteelBlue;
	}
		
	public void set_hourMarkColor( java.awt.Color hourMarkColor )
	{
		// As with the other setters, the field is written before the hooks run, so both hooks read
		// the new color.
		if( hourMarkColor == this.hourMarkColor ) 
			return;
			
		this.hourMarkColor = hourMarkColor;
		
		onChange_hourMarkColor();
		onChange();
	}
	
	void onChange_hourMarkColor(){};

	/**
	 * Color of the texts 
	 */
	public java.awt.Color textColor;
		
	public java.awt.Color _textColor_DefaultValue_xjal()
	{
		final Clock self = this;
		return UtilitiesColor.steelBlue;
	}
		
	public void set_textColor( java.awt.Color textColor )
	{
		// The guard matters here because textColor feeds three text shapes. Skipping identical
		// values avoids needless onChange calls.
		if( textColor == this.textColor ) 
			return;
			
		this.textColor = textColor;
		
		onChange_textColor();
		onChange();
	}
	
	void onChange_textColor(){};

	/**
	 * Color of the hour and minute hands
	 */
	public java.awt.Color handsColor;
		
	public java.awt.Color _handsColor_DefaultValue_xjal()
	{
		final Clock self = this;
		return UtilitiesColor.black;
	}
		
	public void set_handsColor( java.awt.Color handsColor )
	{
		// handsColor is read by both the hour and the minute polygons, so one call recolors both
		// hands.
		if( handsColor == this.handsColor ) 
			return;
			
		this.handsColor = handsColor;
		
		onChange_handsColor();
		onChange();
	}
	
	void onChange_handsColor(){};

	/**
	 * Color of the second hand 
	 */
	public java.awt.Color secondHandColor;
		
	public java.awt.Color _secondHandColor_DefaultValue_xjal()
	{
		final Clock self = this;
		return UtilitiesColor.fireBrick;
	}
		
	public void set_secondHandColor( java.awt.Color secondHandColor )
	{
		// secondHandColor only shows while the second group is visible, but the field and hooks
		// update regardless.
		if( secondHandColor == this.secondHandColor ) 
			return;
			
		this.secondHandColor = secondHandColor;
		
		onChange_secondHandColor();
		onChange();
	}
	
	void onChange_secondHandColor(){};

	//--------------------------------------------------------------------------
	// Set of default parameter values
	//--------------------------------------------------------------------------
	
	public void setParametersToDefaultValues()
	{
		// Assigns the fields directly instead of through the set_ methods, so no onChange hooks
		// fire while defaults are applied.
		super.setParametersToDefaultValues();
		backgroundColor = _backgroundColor_DefaultValue_xjal();
		borderColor = _borderColor_DefaultValue_xjal();
		hourMarkColor = _hourMarkColor_DefaultValue_xjal();
		textColor = _textColor_DefaultValue_xjal();
		handsColor = _handsColor_DefaultValue_xjal();
		secondHandColor = _secondHandColor_DefaultValue_xjal();
	}
	
	private String timeAsString()
	{ 
		int h = getHourOfDay();
		int m = getMinute();
		// Pads each part to two digits. For h=7, m=5 this gives "07:05", and for h=13, m=45 it
		// gives "13:45". The seconds are never included.
		return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
	}
	
	private boolean showSeconds()
	{
		// seconds are only shown in real-time mode
		if (!getEngine().getRealTimeMode()) {
			// Outside real-time mode the method returns false before any scale arithmetic.
			return false;
		}
		
		// calculate how much time is devoted to one second
		double scale = getEngine().getRealTimeScale();
		// Divides the real-time scale by the model's one-second unit. If second() returned 1 and
		// the scale were 10, sps would be 10 and the seconds would show.
		double sps = scale / second();
		
		// The test is strict, so sps of exactly 60 hides the second hand, and so does any larger
		// value.
		if (sps < 60) { return true; } else { return false; }
	}
	
	public String toString()
	{
		// Joins time, weekday, date and year with spaces. A null from an out-of-range weekday or
		// month appears as the text "null".
		return timeAsString() + " " + weekAsString() + " " + dateAsString() + " " + getYear();
	}
	
	private String dateAsString()
	{
		int d = getDayOfMonth();
		// Treats the month as a zero-based index, 0 through 11. Any other value returns null. The
		// day number is put in front of the localized month text.
		switch(getMonth()) {
			case 0: return d + Messages.get(Messages.CLOCK_JAN);
			case 1: return d + Messages.get(Messages.CLOCK_FEB);
			case 2: return d + Messages.get(Messages.CLOCK_MAR);
			case 3: return d + Messages.get(Messages.CLOCK_APR);
			case 4: return d + Messages.get(Messages.CLOCK_MAY);
			case 5: return d + Messages.get(Messages.CLOCK_JUN);
			case 6: return d + Messages.get(Messages.CLOCK_JUL);
			case 7: return d + Messages.get(Messages.CLOCK_AUG);
			case 8: return d + Messages.get(Messages.CLOCK_SEP);
			case 9: return d + Messages.get(Messages.CLOCK_OCT);
			case 10: return d + Messages.get(Messages.CLOCK_NOV);
			case 11: return d + Messages.get(Messages.CLOCK_DEC);
			default: return null;
		}
	}
	
	private String weekAsString()
	{
		// Maps day-of-week 1 to Sunday through 7 to Saturday. Values outside 1..7 return null.
		switch(getDayOfWeek()) {
			case 1: return Messages.get(Messages.CLOCK_SUN);
			case 2: return Messages.get(Messages.CLOCK_MON);
			case 3: return Messages.get(Messages.CLOCK_TUE);
			case 4: return Messages.get(Messages.CLOCK_WED);
			case 5: return Messages.get(Messages.CLOCK_THU);
			case 6: return Messages.get(Messages.CLOCK_FRI);
			case 7: return Messages.get(Messages.CLOCK_SAT);
			default: return null;
		}
	}

	/**
	 * All three text shapes share this one Font instance, so a change to one font here changes all
	 * three.
	 */
	static final java.awt.Font _weekdayText_Font = new java.awt.Font( "SansSerif" ,  java.awt.Font.PLAIN ,  10 );
	static final java.awt.Font _dateText_Font = _weekdayText_Font;
	static final java.awt.Font _timeText_Font = _weekdayText_Font;
	/**
	 * Integer shape IDs used as the keys in every getShape* switch and in the group content
	 * tables. Values must stay unique: presentation is 0 and icon is -1.
	 */
	static final int face = 1;
	static final int weekdayText = 2;
	static final int dateText = 3;
	static final int timeText = 4;
	static final int oval1 = 5;
	static final int hourMarks = 6;
	static final int minutes = 7;
	static final int minuteGroup = 8;
	static final int hours = 9;
	static final int hourGroup = 10;
	static final int seconds = 11;
	static final int secondGroup = 12;
	static final int center = 13;
	static final int presentation = 0;
	static final int icon = -1;
	/**
	 * With the minutes shape at x -2 and y 7, these points land at (-2,7), (0,-35) and (2,7). That
	 * makes a thin triangle whose tip sits 35 units above the group origin.
	 */
	static final double[] _minutes_pointsDX_xjal()
	{
		final double[] _minutes_pointsDX = new double[ 3 ];		
		_minutes_pointsDX[ 0 ] = 0.0;
		_minutes_pointsDX[ 1 ] = 2.0;
		_minutes_pointsDX[ 2 ] = 4.0;
		return _minutes_pointsDX;
	}	
	static final double[] _minutes_pointsDY_xjal()
	{
		final double[] _minutes_pointsDY = new double[ 3 ];		
		_minutes_pointsDY[ 0 ] = 0.0;
		_minutes_pointsDY[ 1 ] = -42.0;
		_minutes_pointsDY[ 2 ] = 0.0;
		return _minutes_pointsDY;
	}	
	/**
	 * Together with the y offsets and the shape's -2/7 position, the hour hand runs from y 7 up to
	 * a tip at (0,-21). It is shorter and wider than the minute hand.
	 */
	static final double[] _hours_pointsDX_xjal()
	{
		final double[] _hours_pointsDX = new double[ 5 ];		
		_hours_pointsDX[ 0 ] = 0.0;
		_hours_pointsDX[ 1 ] = 1.0;
		_hours_pointsDX[ 2 ] = 2.0;
		_hours_pointsDX[ 3 ] = 3.0;
		_hours_pointsDX[ 4 ] = 4.0;
		return _hours_pointsDX;
	}	
	static final double[] _hours_pointsDY_xjal()
	{
		final double[] _hours_pointsDY = new double[ 5 ];		
		_hours_pointsDY[ 0 ] = 0.0;
		_hours_pointsDY[ 1 ] = -25.0;
		_hours_pointsDY[ 2 ] = -28.0;
		_hours_pointsDY[ 3 ] = -25.0;
		_hours_pointsDY[ 4 ] = 0.0;
		return _hours_pointsDY;
	}	
	/**
	 * Same geometry as the minute hand. Only the fill color and the rotation source differ.
	 */
	static final double[] _seconds_pointsDX_xjal()
	{
		final double[] _seconds_pointsDX = new double[ 3 ];		
		_seconds_pointsDX[ 0 ] = 0.0;
		_seconds_pointsDX[ 1 ] = 2.0;
		_seconds_pointsDX[ 2 ] = 4.0;
		return _seconds_pointsDX;
	}	
	static final double[] _seconds_pointsDY_xjal()
	{
		final double[] _seconds_pointsDY = new double[ 3 ];		
		_seconds_pointsDY[ 0 ] = 0.0;
		_seconds_pointsDY[ 1 ] = -42.0;
		_seconds_pointsDY[ 2 ] = 0.0;
		return _seconds_pointsDY;
	}	

	/**
	 * A click on the face returns true, which ends the handling there. Clicks on any other shape
	 * go to the superclass.
	 */
	public boolean onShapeClick( final int _shape , final int index , final double clickx , final double clicky )
	{
		switch( _shape )
		{
		case face:
				{	
			return true;
				}
		}
		return super.onShapeClick( _shape , index , clickx , clicky );
	}
	
	//--------------------------------------------------------------------------
	// Content method
	//--------------------------------------------------------------------------
	
	public int[] getShapeGroupContent( final int _shape )
	{
		// Lists the child IDs of each group. icon holds every top-level shape, and each of the
		// four groups has exactly one child.
		switch( _shape )
		{
		case icon:
			return _icon_content;
		case hourMarks:
			return _hourMarks_content;
		case minuteGroup:
			return _minuteGroup_content;
		case hourGroup:
			return _hourGroup_content;
		case secondGroup:
			return _secondGroup_content;
		}
		return super.getShapeGroupContent( _shape );
	}

	// icon	
	static final int[] _icon_content = { face,weekdayText,dateText,timeText,hourMarks,minuteGroup,hourGroup,secondGroup,center };
	// hourMarks
	static final int[] _hourMarks_content = { oval1 };
	// minuteGroup
	static final int[] _minuteGroup_content = { minutes };
	// hourGroup
	static final int[] _hourGroup_content = { hours };
	// secondGroup
	static final int[] _secondGroup_content = { seconds };

	//--------------------------------------------------------------------------
	// Name method
	//--------------------------------------------------------------------------
	public String getNameOfShape( final int _shape )
	{
		switch( _shape )
		{
		case face:
			return "face";
		case weekdayText:
			return "weekdayText";
		case dateText:
			return "dateText";
		case timeText:
			return "timeText";
		case oval1:
			return "oval1";
		case hourMarks:
			return "hourMarks";
		case minutes:
			return "minutes";
		case minuteGroup:
			return "minuteGroup";
		case hours:
			return "hours";
		case hourGroup:
			return "hourGroup";
		case seconds:
			return "seconds";
		case secondGroup:
			return "secondGroup";
		case center:
			return "center";
		}
		return super.getNameOfShape( _shape );
	}

	//--------------------------------------------------------------------------
	// Type method
	//--------------------------------------------------------------------------
	public int getShapeType( final int _shape )
	{
		// Shapes sharing a code share a kind: the groups, icon and presentation use 0; face, oval1
		// and center use 8; the three texts use 9; the three hand polygons use 3.
		switch( _shape )
		{
		case icon:
			return 0;
		case presentation:
			return 0;
		case face:
			return 8;
		case weekdayText:
			return 9;
		case dateText:
			return 9;
		case timeText:
			return 9;
		case oval1:
			return 8;
		case hourMarks:
			return 0;
		case minutes:
			return 3;
		case minuteGroup:
			return 0;
		case hours:
			return 3;
		case hourGroup:
			return 0;
		case seconds:
			return 3;
		case secondGroup:
			return 0;
		case center:
			return 8;
		}
		return super.getShapeType( _shape );
	}

	//--------------------------------------------------------------------------
	// Replication factor method
	//--------------------------------------------------------------------------
	public int getShapeReplication( final int _shape )
	{
		// hourMarks is drawn 12 times. Its index, 0 to 11, drives the per-copy rotation in
		// getShapeRotation.
		switch( _shape )
		{
		case hourMarks:
			return 12;
		}
		return super.getShapeReplication( _shape );
	}

	//--------------------------------------------------------------------------
	// Visibility method
	//--------------------------------------------------------------------------
	
	public boolean isShapeVisible( final int _shape )
	{
		switch( _shape )
		{
		case secondGroup:
			// Asked again on each call, so the second hand appears or disappears when the
			// real-time mode or scale changes.
			return showSeconds();
		}
		return super.isShapeVisible( _shape );
	}

	//--------------------------------------------------------------------------
	// Position method
	//--------------------------------------------------------------------------
	public double getShapeX( final int _shape, final int index )
	{
		// Every hand polygon is shifted 2 units left, which centers its 4-unit-wide base on the
		// group origin around which the group rotates.
		switch( _shape )
		{
		case face:
			return 0.0;
		case weekdayText:
			return 0.0;
		case dateText:
			return 0.0;
		case timeText:
			return 0.0;
		case oval1:
			return 0.0;
		case hourMarks:
			return 0.0;
		case minutes:
			return -2.0;
		case minuteGroup:
			return 0.0;
		case hours:
			return -2.0;
		case hourGroup:
			return 0.0;
		case seconds:
			return -2.0;
		case secondGroup:
			return 0.0;
		case center:
			return 0.0;
		}
		return super.getShapeX( _shape, index );
	}

	public double getShapeY( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			return 0.0;
		case weekdayText:
			return -25.0;
		case dateText:
			return -15.0;
		case timeText:
			return 10.0;
		case oval1:
			// The hour-mark dot sits 36 units above center, inside the 40-unit face radius.
			// Rotating its group copies places the 12 dots around a circle.
			return -36.0;
		case hourMarks:
			return 0.0;
		case minutes:
			return 7.0;
		case minuteGroup:
			return 0.0;
		case hours:
			return 7.0;
		case hourGroup:
			return 0.0;
		case seconds:
			return 7.0;
		case secondGroup:
			return 0.0;
		case center:
			return 0.0;
		}
		return super.getShapeY( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Rotation method
	//--------------------------------------------------------------------------
	public double getShapeRotation( final int _shape, final int index )
	{
		switch( _shape )
		{
		case hourMarks:
			// Converts a fraction of a turn to radians. For index 3 this is 3/12 × 2π = π/2, a
			// quarter turn.
			return index / 12.0 * 2.0 * 3.141592653589793;
		case minuteGroup:
			// Steps once per whole minute. Minute 15 gives π/2, and seconds do not move this hand.
			return getMinute() / 60.0 * 2.0 * 3.141592653589793;
		case hourGroup:
			// Adds the minute fraction so the hour hand moves between marks. At 14:30 this is
			// 14.5/12 × 2π ≈ 7.59 rad, the same position as 2.5/12 of a turn.
			return (getHourOfDay() + getMinute() / 60.0) / 12.0 * 2.0 * 3.141592653589793;
		case secondGroup:
			// Minute and second hands share the 60-step scale. Second 30 gives π, pointing
			// straight down.
			return getSecond() / 60.0 * 2.0 * 3.141592653589793;
		}
		return super.getShapeRotation( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Line color method
	//--------------------------------------------------------------------------
	public java.awt.Color getShapeLineColor( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			// The face is the only shape whose outline color comes from a parameter. The other
			// listed shapes return null.
			return borderColor;
		case oval1:
			return null;
		case minutes:
			return null;
		case hours:
			return null;
		case seconds:
			return null;
		case center:
			return null;
		}
		return super.getShapeLineColor( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Fill color method
	//--------------------------------------------------------------------------
	public java.awt.Color getShapeFillColor( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			return backgroundColor;
		case weekdayText:
			// weekend days are shown in red
			return (getDayOfWeek() == 7 || getDayOfWeek() == 1) && textColor != null ? UtilitiesColor.red : textColor;
		case dateText:
			return textColor;
		case timeText:
			return textColor;
		case oval1:
			return hourMarkColor;
		case minutes:
			return handsColor;
		case hours:
			return handsColor;
		case seconds:
			return secondHandColor;
		case center:
			// The center dot is always white, whatever the color parameters are.
			return UtilitiesColor.white;
		}
		return super.getShapeFillColor( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Line style method
	//--------------------------------------------------------------------------
	public int getShapeLineStyle( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			// Every shape that has a line color uses style 0.
			return 0;
		case oval1:
			return 0;
		case minutes:
			return 0;
		case hours:
			return 0;
		case seconds:
			return 0;
		case center:
			return 0;
		}
		return super.getShapeLineStyle( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Width method
	//--------------------------------------------------------------------------
	public double getShapeWidth( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			// Face width and height of 80 with radii of 40 make each radius half the size. oval1
			// (4, radius 2) and center (2, radius 1) keep the same ratio.
			return 80.0;
		case oval1:
			return 4.0;
		case center:
			return 2.0;
		}
		return super.getShapeWidth( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Height method
	//--------------------------------------------------------------------------
	public double getShapeHeight( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			return 80.0;
		case oval1:
			return 4.0;
		case center:
			return 2.0;
		}
		return super.getShapeHeight( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Rounded radius method
	//--------------------------------------------------------------------------
	public double getShapeRadiusX( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			return 40.0;
		case oval1:
			return 2.0;
		case center:
			return 1.0;
		}
		return super.getShapeRadiusX( _shape, index );
	}

	public double getShapeRadiusY( final int _shape, final int index )
	{
		switch( _shape )
		{
		case face:
			return 40.0;
		case oval1:
			return 2.0;
		case center:
			return 1.0;
		}
		return super.getShapeRadiusY( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Points method
	//--------------------------------------------------------------------------
	public int getShapeNPoints( final int _shape, final int index )
	{
		// These counts must match the lengths of the points arrays: 3 for minutes and seconds, 5
		// for hours.
		switch( _shape )
		{
		case minutes:
			return 3;
		case hours:
			return 5;
		case seconds:
			return 3;
		}
		return super.getShapeNPoints( _shape, index );
	}

	/**
	 * Built once at class initialization. The same array instances are returned on every call, for
	 * every clock.
	 */
	private static final double[] _minutes_pointsDX = _minutes_pointsDX_xjal();
	private static final double[] _minutes_pointsDY = _minutes_pointsDY_xjal();
	private static final double[] _hours_pointsDX = _hours_pointsDX_xjal();
	private static final double[] _hours_pointsDY = _hours_pointsDY_xjal();
	private static final double[] _seconds_pointsDX = _seconds_pointsDX_xjal();
	private static final double[] _seconds_pointsDY = _seconds_pointsDY_xjal();

	public double[] getShapePointsDx( final int _shape, final int index )
	{
		switch( _shape )
		{
		case minutes:
			return _minutes_pointsDX;
		case hours:
			return _hours_pointsDX;
		case seconds:
			return _seconds_pointsDX;
		}
		return super.getShapePointsDx( _shape, index );
	}

	public double[] getShapePointsDy( final int _shape, final int index )
	{
		switch( _shape )
		{
		case minutes:
			return _minutes_pointsDY;
		case hours:
			return _hours_pointsDY;
		case seconds:
			return _seconds_pointsDY;
		}
		return super.getShapePointsDy( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Text method
	//--------------------------------------------------------------------------
	public Object getShapeText( final int _shape, final int index )
	{
		switch( _shape )
		{
		case weekdayText:
			// Texts are rebuilt from the current model time on each call, so they follow the clock
			// without stored state.
			return weekAsString();
		case dateText:
			return dateAsString();
		case timeText:
			return timeAsString();
		}
		return super.getShapeText( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Font method
	//--------------------------------------------------------------------------
	public java.awt.Font getShapeFont( final int _shape, final int index )
	{
		switch( _shape )
		{
		case weekdayText:
			return _weekdayText_Font;
		case dateText:
			return _dateText_Font;
		case timeText:
			return _timeText_Font;
		}
		return super.getShapeFont( _shape, index );
	}

	//--------------------------------------------------------------------------
	// Text alignment method
	//--------------------------------------------------------------------------
	public int getShapeTextAlignment( final int _shape, final int index )
	{
		switch( _shape )
		{
		case weekdayText:
			// All three texts use alignment code 1.
			return 1;
		case dateText:
			return 1;
		case timeText:
			return 1;
		}
		return super.getShapeTextAlignment( _shape, index );
	}

	private static final long serialVersionUID = 1168924781676L;


	//--------------------------------------------------------------------------
	// Model elements
	//--------------------------------------------------------------------------
	private void drawModelElements_Parameters_xjal( final com.xj.anylogic.engine.presentation.Panel _panel , final java.awt.Graphics2D _g , final boolean _publicOnly )
	{
		// Parameters are drawn at x 250, from y 50 to 300 in steps of 50. Drawing is skipped
		// entirely when _publicOnly is true.
		if( !_publicOnly )
			drawParameter( _panel, _g , 250 , 50 , 10 , 0 , "backgroundColor" , backgroundColor, 0 );
		if( !_publicOnly )
			drawParameter( _panel, _g , 250 , 100 , 10 , 0 , "borderColor" , borderColor, 0 );
		if( !_publicOnly )
			drawParameter( _panel, _g , 250 , 150 , 10 , 0 , "hourMarkColor" , hourMarkColor, 0 );
		if( !_publicOnly )
			drawParameter( _panel, _g , 250 , 200 , 10 , 0 , "textColor" , textColor, 0 );
		if( !_publicOnly )
			drawParameter( _panel, _g , 250 , 250 , 10 , 0 , "handsColor" , handsColor, 0 );
		if( !_publicOnly )
			drawParameter( _panel, _g , 250 , 300 , 10 , 0 , "secondHandColor" , secondHandColor, 0 );
	}

	public void drawModelElements( final com.xj.anylogic.engine.presentation.Panel _panel , final java.awt.Graphics2D _g , final boolean _publicOnly )
	{
		drawModelElements_Parameters_xjal( _panel, _g , _publicOnly );
	}

	//--------------------------------------------------------------------------
	// Model mouse handler
	//--------------------------------------------------------------------------
	private boolean onClickModelAt_Parameters_xjal( final com.xj.anylogic.engine.presentation.Panel _panel , final double _x , final double _y , final int _clickCount , final boolean _publicOnly )
	{
		{
			// Hit tests use the same coordinates as drawModelElements_Parameters_xjal, and the two
			// must stay in step. The first matching parameter opens its inspector and ends the
			// search.
			if( !_publicOnly && modelElementContains( _x , _y , 250.0 , 50.0 ) )
			{
				_panel.addInspect( 250.0 , 50.0 , this , "backgroundColor" );
				return true;
			}
			if( !_publicOnly && modelElementContains( _x , _y , 250.0 , 100.0 ) )
			{
				_panel.addInspect( 250.0 , 100.0 , this , "borderColor" );
				return true;
			}
			if( !_publicOnly && modelElementContains( _x , _y , 250.0 , 150.0 ) )
			{
				_panel.addInspect( 250.0 , 150.0 , this , "hourMarkColor" );
				return true;
			}
			if( !_publicOnly && modelElementContains( _x , _y , 250.0 , 200.0 ) )
			{
				_panel.addInspect( 250.0 , 200.0 , this , "textColor" );
				return true;
			}
			if( !_publicOnly && modelElementContains( _x , _y , 250.0 , 250.0 ) )
			{
				_panel.addInspect( 250.0 , 250.0 , this , "handsColor" );
				return true;
			}
			if( !_publicOnly && modelElementContains( _x , _y , 250.0 , 300.0 ) )
			{
				_panel.addInspect( 250.0 , 300.0 , this , "secondHandColor" );
				return true;
			}
		}
		return false;
	}

	public boolean onClickModelAt( final com.xj.anylogic.engine.presentation.Panel _panel , final double _x , final double _y , final int _clickCount , final boolean _publicOnly )
	{
		// Returns false when no parameter was hit, including every call with _publicOnly true.
		if( onClickModelAt_Parameters_xjal( _panel, _x , _y , _clickCount , _publicOnly ) )
			return true;
		return false;
	}

	//--------------------------------------------------------------------------
	// Construction methods
	//--------------------------------------------------------------------------
	public Clock(com.xj.anylogic.engine.Engine _engine , com.xj.anylogic.engine.ActiveObject _owner , com.xj.anylogic.engine.ActiveObjectCollection<? extends Clock> _collection)
	{
		// Casts the typed collection to a wildcard so it matches the superclass constructor.
		super( _engine , _owner , (com.xj.anylogic.engine.ActiveObjectCollection<?>)_collection );
	}

	public void create()
	{
		// Plain variables are set before initial conditions, and both before the onCreate hook, so
		// the hook sees a fully set-up object.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start()
	{
		// start only runs the onStartup hook and does not call create. The caller is responsible
		// for calling create first.
		onStartup();
	}

	public void setupPlainVariables_xjal()
	{
	}

	private void writeObject( final java.io.ObjectOutputStream _stream ) throws java.io.IOException
	{
		// Default field serialization runs first, then the custom data is written. readObject
		// reads in the same order.
		_stream.defaultWriteObject();
		writeCustomData( _stream );
	}

	private void readObject( final java.io.ObjectInputStream _stream ) throws java.io.IOException , ClassNotFoundException
	{
		_stream.defaultReadObject();
		// Mirrors writeObject: default fields first, then finishReadObject_xjal with this class as
		// the context.
		finishReadObject_xjal( _stream , Clock.class );
	}

}
