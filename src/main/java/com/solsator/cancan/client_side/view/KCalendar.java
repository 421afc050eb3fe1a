/*
 * Builds a seven-column month grid in code: a week row plus 6×7 TextViews. Two parallel arrays,
 * dayViews and cellDates, share the same [row][col] index. showCalendar(year, month) fills
 * cellDates for a month. refreshDays then repaints each cell from cellDates, the mark map and
 * today's date. The mark methods, month navigation and the constructors all end in refreshDays, so
 * the views always match the stored state.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：第一行是星期（从周日开始），下面6行×7列是日期，只显示当月的日子。
 * 创建后显示本月；点击某天回调OnCalendarClickListener(行, 列, "yyyy-MM-dd")，行列从0开始，不含星期行。
 * 过去的日子灰色，今天黄色；setCalendarDayBgColor给某天上底色，clearAll清除。
 */
public class KCalendar extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final String[] WEEK_TEXT = {"日", "一", "二", "三", "四", "五", "六"};
	/** setCalendarDayBgColor传0时用的底色 */
	private static final int DEFAULT_MARK_COLOR = Color.parseColor("#18436c");

	/**
	 * Cells are created once in init and reused for every month; only their text and colours
	 * change.
	 */
	private TextView[][] dayViews = new TextView[ROWS][COLS];
	/** 每个格子的日期（"yyyy-MM-dd"），不属于当月的格子为null */
	private String[][] cellDates = new String[ROWS][COLS];
	/** 上了底色的日期及其颜色 */
	private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();

	/** 当前显示的年、月（month 从 1 开始） */
	private int calendarYear;
	private int calendarMonth;

	private OnCalendarClickListener onCalendarClickListener;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The 40 dp cell height is converted to pixels for this screen's density.
		int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());

		LinearLayout weekRow = new LinearLayout(getContext());
		for (String week : WEEK_TEXT) {
			TextView tv = createCell();
			tv.setText(week);
			// Zero width with weight 1 splits the row width equally among the seven cells.
			weekRow.addView(tv, new LayoutParams(0, cellHeight, 1));
		}
		addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			for (int col = 0; col < COLS; col++) {
				TextView tv = createCell();
				final int r = row;
				final int c = col;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// cellDates is read at click time, so the callback gets the date of the
						// month shown now; blank cells give no callback.
						if (cellDates[r][c] != null && onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, cellDates[r][c]);
						}
					}
				});
				dayViews[row][col] = tv;
				rowLayout.addView(tv, new LayoutParams(0, cellHeight, 1));
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// This must follow the grid setup, because refreshDays writes into every dayViews cell.
		showCalendar();
	}

	private TextView createCell() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Color.parseColor("#333333"));
		return tv;
	}

	/**
	 * 显示本月。
	 */
	public void showCalendar() {
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/**
	 * 显示当前所显示月份的下一个月。
	 */
	public void nextMonth() {
		// December rolls to January of the next year; every other month only adds one.
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * @return 当前显示的月份（1-12）
	 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 给某天上底色。
	 *
	 * @param date  "yyyy-MM-dd"
	 * @param color 底色，0表示用默认的标记色
	 */
	public void setCalendarDayBgColor(String date, int color) {
		// Color 0 is fully transparent, so it stands for the default mark colour. A date given
		// again replaces its colour. The key must use the same zero-padded form as the cells, or
		// it never matches.
		dayBgColorMap.put(date, color == 0 ? DEFAULT_MARK_COLOR : color);
		refreshDays();
	}

	/**
	 * 清除所有上了底色的日子。
	 */
	public void clearAll() {
		dayBgColorMap.clear();
		refreshDays();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	private void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar calendar = Calendar.getInstance();
		// clear() resets the fields left from getInstance, so the date becomes exactly the first
		// day of the month; Calendar counts months from 0, hence month - 1.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Blank cells before day 1: Sunday (1) gives none.
		int firstCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// This gives the real month length, including 29 for February in a leap year.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < ROWS * COLS; i++) {
			// E.g. a month that starts on Wednesday has firstCell 3: cell 0 gives day -2 (blank)
			// and cell 3 gives day 1. The worst case, 31 days starting Saturday, ends at cell 36,
			// which still fits in the 42 cells.
			int day = i - firstCell + 1;
			// Locale.US keeps the digits ASCII, so the strings compare and match the mark keys the
			// same way under any default locale.
			cellDates[i / COLS][i % COLS] = (day >= 1 && day <= days)
					? String.format(Locale.US, "%04d-%02d-%02d", year, month, day) : null;
		}
		refreshDays();
	}

	private void refreshDays() {
		Calendar now = Calendar.getInstance();
		// Today is worked out again on each refresh, so past and today colours follow the clock
		// whenever the grid repaints.
		String today = String.format(Locale.US, "%04d-%02d-%02d", now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				TextView tv = dayViews[row][col];
				String date = cellDates[row][col];
				if (date == null) {
					tv.setText("");
					tv.setBackgroundColor(Color.TRANSPARENT);
					continue;
				}
				// Characters from index 8 are the day; parsing drops the leading zero, so "05"
				// shows as "5".
				tv.setText(String.valueOf(Integer.parseInt(date.substring(8))));
				// "yyyy-MM-dd" strings order like the dates they name.
				int compare = date.compareTo(today);
				Integer bgColor = dayBgColorMap.get(date);
				// A marked day takes its mark colour with white text, in place of the past, today
				// or future text colour.
				if (bgColor != null) {
					tv.setBackgroundColor(bgColor);
					tv.setTextColor(Color.WHITE);
				} else {
					tv.setBackgroundColor(Color.TRANSPARENT);
					if (compare < 0) {
						tv.setTextColor(Color.parseColor("#999999"));
					} else if (compare == 0) {
						tv.setTextColor(Color.parseColor("#FAAF19"));
					} else {
						tv.setTextColor(Color.parseColor("#333333"));
					}
				}
			}
		}
	}

	/**
	 * 日期点击的回调
	 */
	public interface OnCalendarClickListener {
		/**
		 * @param row        日期所在行（0-5，不含星期行）
		 * @param col        日期所在列（0为周日）
		 * @param dateFormat "yyyy-MM-dd"
		 */
		void onCalendarClick(int row, int col, String dateFormat);
	}
}
