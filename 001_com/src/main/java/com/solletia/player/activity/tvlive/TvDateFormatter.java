/*
 * Builds a label of the month and day followed by a weekday name from string resources. For a
 * Monday it gives the M月d日 text, a space, then the tv_week_1 string.
 */
package com.solletia.player.activity.tvlive;

import android.content.Context;

import com.solletia.player.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TvDateFormatter {
	
	public static String formatDateWithWeekday(Context context, Date date){
		//拼凑日期和 星期
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
		String dateStr = formatter.format(date);//如 12月25日
		
		// The Calendar and the formatter both use the default time zone, so the weekday matches
		// the printed date.
		Calendar cal = Calendar.getInstance();  
		cal.setTime(date);
		// DAY_OF_WEEK starts at Sunday, while the resources number Monday as 1 and Sunday as 7,
		// hence the explicit mapping.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);  
		String  today = "";
		switch (dayOfWeek) {  
		case Calendar.SUNDAY:  
			today = context.getString(R.string.tv_week_7);
			break;  
		case Calendar.MONDAY:  
			today = context.getString(R.string.tv_week_1);
			break;  
		case Calendar.TUESDAY:  
			today = context.getString(R.string.tv_week_2);
			break;  
		case Calendar.WEDNESDAY:  
			today = context.getString(R.string.tv_week_3);
			break;  
		case Calendar.THURSDAY:  
			today = context.getString(R.string.tv_week_4);
			break;  
		case Calendar.FRIDAY:  
			today = context.getString(R.string.tv_week_5);
			break;  
		case Calendar.SATURDAY:  
			today = context.getString(R.string.tv_week_6);
			break;  
		default:  
			break;  
		}  
		
		return dateStr+" " + today;
	}

}
