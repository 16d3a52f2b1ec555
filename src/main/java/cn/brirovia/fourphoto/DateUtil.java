package cn.brirovia.fourphoto;

import java.util.Date;

import android.content.Context;
import android.text.format.DateFormat;

public class DateUtil {
	/**
	 * Today's date in the user's date format.
	 */
	public static String getFormatDate(Context context) {
		return DateFormat.getDateFormat(context).format(new Date());
	}
}
