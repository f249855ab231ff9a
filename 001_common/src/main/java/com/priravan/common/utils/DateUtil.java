/*
 * Turns the current time or given values into text, SQL dates, date parts and month boundaries.
 * Most methods read or write "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings through the shared
 * formats above. Parsing failures are handled differently by different methods: some return null,
 * some return an empty string, and some declare Exception and let the ParseException through. The
 * month helpers chain through one another: the compact-year-month forms build "yyyy-MM" text for
 * getlDate, and getlmonthEnd formats its result with date2string.
 */
package com.priravan.common.utils;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil
{

	/**
	 * These SimpleDateFormat instances are shared statics and are not thread-safe, so the methods
	 * that use them are synchronized.
	 */
	static SimpleDateFormat dateFormat1 =
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static SimpleDateFormat dateFormat2 =
		new SimpleDateFormat("yyyy-MM-dd");

	static SimpleDateFormat dateFormat3 =
		new SimpleDateFormat("yyyyMMdd");

	static SimpleDateFormat dateFormat4 =
		new SimpleDateFormat("HH:mm:ss");

	static SimpleDateFormat dateFormat5 =
		new SimpleDateFormat("dd/mm/yyyy");

	static SimpleDateFormat dateFormat6 =
		new SimpleDateFormat("mm/dd/yyyy");

	static SimpleDateFormat dateFormat7 =
		new SimpleDateFormat("yyyy/mm/dd");

	public static synchronized String getFullDate()
	{
		Calendar tt = Calendar.getInstance();
		return dateFormat1.format(tt.getTime());
	}

	public static synchronized String getDate()
	{
		Calendar now = Calendar.getInstance();
		return dateFormat2.format(now.getTime());
	}

	public static synchronized String getDateShort()
	{
		Calendar now = Calendar.getInstance();
		return dateFormat3.format(now.getTime());
	}

	public static synchronized String getTime()
	{
		Calendar now = Calendar.getInstance();
		return dateFormat4.format(now.getTime());
	}

	public static int getYear()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR);
	}

	public static int getMonth()
	{
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January gives 0 and December 11.
		return now.get(Calendar.MONTH);
	}

	public static int getDay()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour()
	{
		Calendar now = Calendar.getInstance();
		// HOUR_OF_DAY gives 0 to 23, like the HH of the formats.
		return now.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.MINUTE);
	}

	public static int getSecond()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.SECOND);
	}


	public static java.sql.Date getNowSQLDate()
	{
		return new java.sql.Date(System.currentTimeMillis());
	}

	public static java.sql.Timestamp getNowSQLTime()
	{
		return new java.sql.Timestamp(System.currentTimeMillis());
	}

	public static String formatTimestamp(java.sql.Timestamp timestamp)
	{
		String s = timestamp.toString();
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff", so cutting at the last colon
		// drops the seconds and the fraction and leaves "yyyy-mm-dd hh:mm".
		return s.substring(0, s.lastIndexOf(':'));
	}

	public static java.sql.Date getToSQLDate(int amount,int field)
	{
		Calendar now = Calendar.getInstance();
		// field is a Calendar constant and amount may be negative; for example, -1 with
		// Calendar.MONTH gives one month back, and the time of day stays in the millis.
		now.add(field,amount);
		return new java.sql.Date(now.getTime().getTime());
	}

	/**
	 * 将字符串转换为sql.date,解析失败返回null
	 * @param s 日期字符串
	 * @return
	 */
	public static java.sql.Date toSQLDate(String s)
	{
		java.util.Date date = new java.util.Date();
		try {
			// The default-locale date style decides which text is accepted, and non-lenient
			// parsing rejects out-of-range values such as a month of 13.
			DateFormat dateformat = DateFormat.getDateInstance();
			dateformat.setLenient(false);
			date = dateformat.parse(s);
		} catch (ParseException parseexception) {
			return null;
		}

		return new java.sql.Date(date.getTime());
	}

	public static synchronized java.util.Date string2date(String sDate)
	{
		sDate = CharsetUtil.obj2string(sDate);
		if (sDate.equals(""))
			return null;
		java.util.Date date = null;
		try {
			// SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
			// instead of failing, while text that does not match the pattern gives null with
			// nothing logged.
			date = dateFormat2.parse(sDate);
		} catch (ParseException e) {
		}
		return date;
	}
	
    public static synchronized java.util.Date string2datetime(String sDate){
	    	sDate=CharsetUtil.obj2string(sDate);
	    	if(sDate.equals(""))return null;
	    	java.util.Date date=null;
	    	try {
				date=dateFormat1.parse(sDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
	    	return date;
	    }

	public static synchronized String date2string(java.util.Date date)
	{
		String sDate = "";
		try {
			// Formatting a null date throws a NullPointerException, which is caught here, so null
			// gives an empty string.
			sDate = dateFormat2.format(date);
		} catch (RuntimeException e1) {
		}
		return sDate;
	}

	public static synchronized String date2stringnosep(java.util.Date date)
	{
		String sDate = "";
		try {
			sDate = dateFormat3.format(date);
		} catch (RuntimeException e1) {
		}
		return sDate;
	}

	public static synchronized String date2fullstring(java.util.Date date)
	{
		String sDate = "";
		try {
			sDate = dateFormat1.format(date);
		} catch (RuntimeException e1) {
		}
		return sDate;
	}

	public static synchronized String getByAddDays(int days)
	{
		Calendar tt = Calendar.getInstance();
		// Negative days move backwards, and the result keeps the current time of day.
		tt.add(Calendar.DATE, days);

		return dateFormat1.format(tt.getTime());
	}

	/**
	 * 获取加上days+1天的日期
	 * @param sdate 正常日期
	 * @param days
	 * @return
	 * @throws Exception 
	 */
	public static synchronized String getSDateByAddDays(String sdate, int days) throws Exception
	{
		Calendar tt = Calendar.getInstance();
		
		java.util.Date ddate = dateFormat2.parse(sdate);
		tt.setTime(ddate);
		// The parsed date is at midnight, so the result always ends in 00:00:00; with days 0 it is
		// the following day.
		tt.add(Calendar.DATE, days + 1);

		return dateFormat1.format(tt.getTime());
	}

	public static synchronized String getByAddMonths(int months)
	{
		Calendar now = Calendar.getInstance();
		// Calendar clamps the day of month: one month on from a 31st lands on the last day of a
		// 30-day month.
		now.add(Calendar.MONTH, months);

		return dateFormat1.format(now.getTime());
	}
	
	/**
	 * 跟现在的日期相差的天数
	 * @param sdate1
	 * @return
	 * @throws Exception
	 */
	public static synchronized long getDuringDateByCompare(String sdate1) throws Exception
	{
		java.util.Date ddate1 = dateFormat2.parse(sdate1);
		// Compared with today's date, not the current time, so the result is a whole-day count;
		// rounded, as a change of summer time makes a day between the two 23 or 25 hours long.
		java.util.Date ddate2 = dateFormat2.parse(getDate());
		
		// Positive for later dates, negative for earlier ones, 0 for today.
		long days=Math.round((ddate1.getTime()-ddate2.getTime())/60/60/1000/24.0);

		return days;
	}
	
	/**
	 * 得到月结束日期
	 * @param ldate
	 * @return
	 * @throws Exception
	 */
	public static synchronized String getlDate(String ldate)throws Exception
	{
		String scurdate=ldate+"-01";
		java.util.Date curdate=null;
		curdate = dateFormat2.parse(scurdate);
		Calendar cal = Calendar.getInstance();
        cal.setTime(curdate);
        // The actual maximum for that month, from 28 to 31; February of a leap year gives 29. The
        // year-month text is returned as it was passed.
        int maxdays = cal.getActualMaximum(Calendar.DATE);
		return ldate+"-"+maxdays;
	}

	/**
	 * 从199006得到1990-06-01
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static String getfDateFromCompactYearMonth(String date)throws Exception
	{
		// The text is not parsed, so a month such as "13" passes through, and input shorter than
		// six characters throws StringIndexOutOfBoundsException.
		String year=date.substring(0,4);
		String month=date.substring(4,6);
		return year+"-"+month+"-01";
	}
	
	/**
	 * 199906->1999-06-30
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static String getlDateFromCompactYearMonth(String date)throws Exception
	{
		String year=date.substring(0,4);
		String month=date.substring(4,6);
		return getlDate(year+"-"+month);
	}
	
	/**
	 * 将日期格式化为简单类型
	 * 
	 * @param date
	 * @return
	 */
	public static String getCompactYearMonth(String date) //2004-07-07->200407
	{
		// Fewer than two dash-separated parts give ""; parts after the second are ignored.
		String[] str=date.split("-");
		if(str.length<2)
			return "";
		return str[0]+str[1];
	}
	
	/**
	 * 得到上个月的最后一天
	 * @param curdate
	 * @return
	 * @throws Exception
	 */
	public static synchronized String getlmonthEnd(String curdate)throws Exception
	{
		java.util.Date dcurdate=null;
		dcurdate = dateFormat2.parse(curdate);
		// The day is set to 1 first so that moving back a month cannot overflow; from a 31st, a
		// 30-day previous month would otherwise roll forward.
		dcurdate.setDate(1);
		// From January (0) this sets month -1, which Date normalizes to December of the year
		// before.
		dcurdate.setMonth(dcurdate.getMonth()-1);
		Calendar cal = Calendar.getInstance();
        cal.setTime(dcurdate);
        int maxdays = cal.getActualMaximum(Calendar.DATE);
        dcurdate.setDate(maxdays);
        
        return date2string(dcurdate);
	}
	
	public static synchronized String getfmonthStart(String curdate)throws Exception
	{
		java.util.Date dcurdate=null;
		dcurdate = dateFormat2.parse(curdate);
        // Setting the day to 1 first keeps the result on the first of the next month; month 11
        // plus 1 rolls over to January of the next year.
        dcurdate.setDate(1);
		dcurdate.setMonth(dcurdate.getMonth()+1);
        
        return date2string(dcurdate);
	}
	
	public static String getCHSFormat(String date){
		String str[]=date.split("-");
		// Needs three dash-separated parts; parseInt drops leading zeros, so "07" becomes "7", and
		// a non-numeric part throws NumberFormatException.
		return str[0]+"年"+String.valueOf(Integer.parseInt(str[1]))+"月"+String.valueOf(Integer.parseInt(str[2]))+"日";
	}
	
	/**
	 * 
	 * @param date 2004-07-07 返回200407
	 * @return
	 */
	public static String getYearMonthByDate(String date){
        String rdate="";
        // Only 10-character input is handled; anything else, null included, gives "". The first
        // seven characters are kept and then the dash is stripped.
        if(date!=null && date.length()==10){
        	rdate=date.substring(0,7);
        }
        rdate=rdate.replaceAll("-","");
        
        return rdate;
	}
}
