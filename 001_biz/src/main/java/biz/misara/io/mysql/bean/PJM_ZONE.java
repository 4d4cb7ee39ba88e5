/*
 * Holds one timestamped row of double-valued readings plus an integer member id, as a mutable bean
 * with a getter and setter per field. Through SQLObject it identifies its row by the column named
 * DefaultTimeSeriesKey, whose value is SQLTime rendered as "yyyy-MM-dd HH:mm:ss". SQLTime must be
 * set before getTableKeyValue, getFormattedSQLTime or toString is called, because each of them
 * formats that Date and a null Date makes the formatting throw. toString gives only a short
 * tab-separated summary of four of the fields.
 */
package biz.misara.io.mysql.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PJM_ZONE implements SQLObject{

		/**
		 * Defaults to 0 when never set and plays no part in the row key.
		 */
		private int MemberID;
		/**
		 * The only key field; it holds the caller's Date reference, so changing that Date object
		 * afterwards also changes the key this bean reports.
		 */
		private Date SQLTime;
		/**
		 * Every double field below starts at 0.0 until its setter is called, so an unset reading
		 * cannot be told apart from a real zero.
		 */
		private double Current_HourlyAvg;
		private double Current_DailyAvg;
		private double Current_LastHour;
		private double Current_5Min;
		private double Current_15MinAvg;
		private double DayAhead_LMP;
		private double DayAhead_LMP_Avg;
		private double DayAhead_OnPeak_Avg;
		private double DayAhead_OffPeak_Avg;
		private double RealTime_LMP;
		private double RealTime_LMP_Avg;
		private double RealTime_OnPeak_Avg;
		private double RealTime_OffPeak_Avg;
		/**
		 * The RTDA fields are stored exactly as given; nothing in this class derives them from the
		 * RealTime or DayAhead values.
		 */
		private double RTDA_DailyDiff_OnPeak;
		private double RTDA_DailyDiff_OffPeak;
		private double RTDA_HourlyDiff_OnPeak;
		private double RTDA_HourlyDiff_OffPeak;
		private double RTDA_DailyDiff_30DayAvg_OnPeak;
		private double RTDA_DailyDiff_30DayAvg_OffPeak;
		private double RTDA_HourlyDiff_30DayAvg_OffPeak;
		private double RTDA_HourlyDiff_7DayAvg_OffPeak;
		private double RTDA_HourlyDiff_7DayAvg_OnPeak;
		private double RTDA_HourlyDiff_30DayAvg_OnPeak;
	
		@Override
		public String getTableKey() {
			return DefaultTimeSeriesKey;
		}
	
		@Override
		public String getTableKeyValue() {
			return getFormattedSQLTime();
		}
		
		/**
		 * Builds a new formatter on each call instead of using the interface's shared
		 * SQLDateFormater, so concurrent calls share no formatter state. It formats in the JVM
		 * default time zone with a 24-hour clock and zero padding, so hour 14, minute 7, second 9
		 * becomes "14:07:09".
		 */
		public String getFormattedSQLTime(){
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.SQLTime);
		}
		
		@Override
		public String toString(){
			StringBuffer out = new StringBuffer();
			out.append("SQLTime:").append(getFormattedSQLTime()).append("\t");
			out.append("DayAhead_LMP:").append(getDayAhead_LMP()).append("\t");
			out.append("RealTime_LMP:").append(getRealTime_LMP()).append("\t");
			out.append("Current_5Min:").append(getCurrent_5Min()).append("\t");
			return out.toString();
		}

		public int getMemberID() {
			return MemberID;
		}

		public void setMemberID(int memberID) {
			MemberID = memberID;
		}

		public Date getSQLTime() {
			return SQLTime;
		}

		/**
		 * Setting null here makes the later key and toString calls throw.
		 */
		public void setSQLTime(Date sQLTime) {
			SQLTime = sQLTime;
		}

		public double getCurrent_HourlyAvg() {
			return Current_HourlyAvg;
		}

		public void setCurrent_HourlyAvg(double current_HourlyAvg) {
			Current_HourlyAvg = current_HourlyAvg;
		}

		public double getCurrent_DailyAvg() {
			return Current_DailyAvg;
		}

		public void setCurrent_DailyAvg(double current_DailyAvg) {
			Current_DailyAvg = current_DailyAvg;
		}

		public double getCurrent_LastHour() {
			return Current_LastHour;
		}

		public void setCurrent_LastHour(double current_LastHour) {
			Current_LastHour = current_LastHour;
		}

		public double getCurrent_5Min() {
			return Current_5Min;
		}

		public void setCurrent_5Min(double current_5Min) {
			Current_5Min = current_5Min;
		}

		public double getCurrent_15MinAvg() {
			return Current_15MinAvg;
		}

		public void setCurrent_15MinAvg(double current_15MinAvg) {
			Current_15MinAvg = current_15MinAvg;
		}

		public double getDayAhead_LMP() {
			return DayAhead_LMP;
		}

		public void setDayAhead_LMP(double dayAhead_LMP) {
			DayAhead_LMP = dayAhead_LMP;
		}

		public double getDayAhead_LMP_Avg() {
			return DayAhead_LMP_Avg;
		}

		public void setDayAhead_LMP_Avg(double dayAhead_LMP_Avg) {
			DayAhead_LMP_Avg = dayAhead_LMP_Avg;
		}

		public double getDayAhead_OnPeak_Avg() {
			return DayAhead_OnPeak_Avg;
		}

		public void setDayAhead_OnPeak_Avg(double dayAhead_OnPeak_Avg) {
			DayAhead_OnPeak_Avg = dayAhead_OnPeak_Avg;
		}

		public double getDayAhead_OffPeak_Avg() {
			return DayAhead_OffPeak_Avg;
		}

		public void setDayAhead_OffPeak_Avg(double dayAhead_OffPeak_Avg) {
			DayAhead_OffPeak_Avg = dayAhead_OffPeak_Avg;
		}

		public double getRealTime_LMP() {
			return RealTime_LMP;
		}

		public void setRealTime_LMP(double realTime_LMP) {
			RealTime_LMP = realTime_LMP;
		}

		public double getRealTime_LMP_Avg() {
			return RealTime_LMP_Avg;
		}

		public void setRealTime_LMP_Avg(double realTime_LMP_Avg) {
			RealTime_LMP_Avg = realTime_LMP_Avg;
		}

		public double getRealTime_OnPeak_Avg() {
			return RealTime_OnPeak_Avg;
		}

		public void setRealTime_OnPeak_Avg(double realTime_OnPeak_Avg) {
			RealTime_OnPeak_Avg = realTime_OnPeak_Avg;
		}

		public double getRealTime_OffPeak_Avg() {
			return RealTime_OffPeak_Avg;
		}

		public void setRealTime_OffPeak_Avg(double realTime_OffPeak_Avg) {
			RealTime_OffPeak_Avg = realTime_OffPeak_Avg;
		}

		public double getRTDA_DailyDiff_OnPeak() {
			return RTDA_DailyDiff_OnPeak;
		}

		public void setRTDA_DailyDiff_OnPeak(double rTDA_DailyDiff_OnPeak) {
			RTDA_DailyDiff_OnPeak = rTDA_DailyDiff_OnPeak;
		}

		public double getRTDA_DailyDiff_OffPeak() {
			return RTDA_DailyDiff_OffPeak;
		}

		public void setRTDA_DailyDiff_OffPeak(double rTDA_DailyDiff_OffPeak) {
			RTDA_DailyDiff_OffPeak = rTDA_DailyDiff_OffPeak;
		}

		public double getRTDA_HourlyDiff_OnPeak() {
			return RTDA_HourlyDiff_OnPeak;
		}

		public void setRTDA_HourlyDiff_OnPeak(double rTDA_HourlyDiff_OnPeak) {
			RTDA_HourlyDiff_OnPeak = rTDA_HourlyDiff_OnPeak;
		}

		public double getRTDA_HourlyDiff_OffPeak() {
			return RTDA_HourlyDiff_OffPeak;
		}

		public void setRTDA_HourlyDiff_OffPeak(double rTDA_HourlyDiff_OffPeak) {
			RTDA_HourlyDiff_OffPeak = rTDA_HourlyDiff_OffPeak;
		}

		public double getRTDA_DailyDiff_30DayAvg_OnPeak() {
			return RTDA_DailyDiff_30DayAvg_OnPeak;
		}

		/**
		 * This setter, like every other one in the class, accepts any double, including negatives
		 * and NaN, without any check.
		 */
		public void setRTDA_DailyDiff_30DayAvg_OnPeak(
				double rTDA_DailyDiff_30DayAvg_OnPeak) {
			RTDA_DailyDiff_30DayAvg_OnPeak = rTDA_DailyDiff_30DayAvg_OnPeak;
		}

		public double getRTDA_DailyDiff_30DayAvg_OffPeak() {
			return RTDA_DailyDiff_30DayAvg_OffPeak;
		}

		public void setRTDA_DailyDiff_30DayAvg_OffPeak(
				double rTDA_DailyDiff_30DayAvg_OffPeak) {
			RTDA_DailyDiff_30DayAvg_OffPeak = rTDA_DailyDiff_30DayAvg_OffPeak;
		}

		public double getRTDA_HourlyDiff_30DayAvg_OffPeak() {
			return RTDA_HourlyDiff_30DayAvg_OffPeak;
		}

		public void setRTDA_HourlyDiff_30DayAvg_OffPeak(
				double rTDA_HourlyDiff_30DayAvg_OffPeak) {
			RTDA_HourlyDiff_30DayAvg_OffPeak = rTDA_HourlyDiff_30DayAvg_OffPeak;
		}

		public double getRTDA_HourlyDiff_7DayAvg_OffPeak() {
			return RTDA_HourlyDiff_7DayAvg_OffPeak;
		}

		public void setRTDA_HourlyDiff_7DayAvg_OffPeak(
				double rTDA_HourlyDiff_7DayAvg_OffPeak) {
			RTDA_HourlyDiff_7DayAvg_OffPeak = rTDA_HourlyDiff_7DayAvg_OffPeak;
		}

		public double getRTDA_HourlyDiff_7DayAvg_OnPeak() {
			return RTDA_HourlyDiff_7DayAvg_OnPeak;
		}

		public void setRTDA_HourlyDiff_7DayAvg_OnPeak(
				double rTDA_HourlyDiff_7DayAvg_OnPeak) {
			RTDA_HourlyDiff_7DayAvg_OnPeak = rTDA_HourlyDiff_7DayAvg_OnPeak;
		}

		public double getRTDA_HourlyDiff_30DayAvg_OnPeak() {
			return RTDA_HourlyDiff_30DayAvg_OnPeak;
		}

		public void setRTDA_HourlyDiff_30DayAvg_OnPeak(
				double rTDA_HourlyDiff_30DayAvg_OnPeak) {
			RTDA_HourlyDiff_30DayAvg_OnPeak = rTDA_HourlyDiff_30DayAvg_OnPeak;
		}


}
