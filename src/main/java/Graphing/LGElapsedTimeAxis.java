/*
 * Draws a horizontal time axis's major tick labels as hour:minute:second.millisecond strings,
 * spacing ticks by the custom major value or a computed interval, and skipping any label that
 * would crowd the one drawn before it.
 */
package Graphing;

import java.text.SimpleDateFormat;

/**
*  LGElapsedTimeAxis is a time axis whose tick labels are drawn as
*  HH:mm:ss.SSS times.
*/

public class LGElapsedTimeAxis extends LGAbsTimeAxis
{

    public double startTime;

    public LGElapsedTimeAxis(int location,String name,double min,double max, String timeZoneValue){
    }

    protected void DrawTickLabels() {
		String timeString;
		double[] tickValueA;
		short i, ticksCount;

			if (mCustomTicksFlag){
			// Custom ticks are spaced by mMajorTickValue; otherwise SmartCalcTimeLabelInterval
			// derives a gap from the axis range, and both paths pass startTime to CalcTimeTicks.
			ticksCount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, mMajorTickValue, null, mCustomTicksFlag, startTime);
				tickValueA = BuildTickArray(mMajorTickValue, ticksCount);
			} else {
			double majorGap = ULGMarker.SmartCalcTimeLabelInterval(mMinReal, mMaxReal);
			ticksCount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, majorGap, null, mCustomTicksFlag, startTime);
				tickValueA = BuildTickArray(majorGap, ticksCount);
			}
			int text_width = 0;
			int text_height = 0;
			// prev_end holds the right pixel edge of the last drawn label, so a first label whose
			// left edge is at pixel 4 or less is also skipped.
			int prev_end = 0;
		LGPixRect DrawRect = new LGPixRect();
		// "HH" is a 24-hour field, so elapsed hours run from 0 to 23.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
            String temp = sdf.toLocalizedPattern();

		for( i = 0; i < ticksCount; i++)
		{
			timeString = ULGMarker.GetTimeString(tickValueA[i], temp, timeZoneId);
			text_width = LGStringWidth(timeString);
			text_height = LGStringHeight(timeString);
			// skip labels that would overlap the previously drawn one
			if(prev_end + 4 < PixX(tickValueA[i]) - text_width/2)
			{
				// A 40-pixel label at pixel 100 spans 80 to 120 and sets prev_end to 120; a next
				// tick at 130 would start at 110, not past 124, so it is skipped.
				prev_end = PixX(tickValueA[i]) + text_width/2;
				// Only locations 0 and 2 draw labels; vertical locations 1 and 3 fall through and
				// draw nothing.
				switch (mLocation)
				{
					case 0: // bottom axis
						DrawRect.top = LGPixBottom() - (MAX_TICK_LENGTH + text_height) * HeightSign();
						DrawRect.bottom = LGPixBottom() - MAX_TICK_LENGTH * HeightSign();
						DrawRect.left = PixX(tickValueA[i]) - (text_width/2) * WidthSign();
						DrawRect.right = PixX(tickValueA[i]) + (text_width/2) * WidthSign();
						LGHorizString(timeString,DrawRect);
						break;
					case 2: // top axis
						DrawRect.top = LGPixTop() + MAX_TICK_LENGTH * HeightSign();
						DrawRect.bottom = LGPixTop() + (MAX_TICK_LENGTH + text_height) * HeightSign();
						DrawRect.left = PixX(tickValueA[i]) - (text_width/2) * WidthSign();
						DrawRect.right = PixX(tickValueA[i]) + (text_width/2) * WidthSign();
						LGHorizString(timeString,DrawRect);
						break;
				}
			}
		}
	} // DrawTickLabels

} // class LGElapsedTimeAxis
