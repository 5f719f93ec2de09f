/*
 * Month-grid calendar that marks days having events and reports navigation and day taps. initView
 * inflates the header, builds a fixed 7x7 grid of CalendarDayView cells, labels the weekday
 * headers from the locale and draws the month held in visibleCalendar. The arrow buttons shift
 * visibleCalendar by a month or a year, notify the CalendarListener with the year and a zero-based
 * month, and redraw. reloadCalendar starts on the first day of the week on or before the 1st and
 * fills cells day by day. Each cell gets the events that findEventsFor matches from
 * currentMonthEvents. updateCalendar swaps the event list, and optionally the month, and redraws.
 */
package com.torrodex.sportmeeting.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarWidget extends LinearLayout {

    private ImageView btnAddMonth;
    private ImageView btnSubstractMonth;
    private TextView txtMonth;


    private ImageView btnAddYear;
    private ImageView btnSubstractYear;
    private TextView txtYear;
    private CalendarListener calendarListener;

    /**
     * Formatter for the year label; reloadCalendar uses monthFormat below for the month label,
     * which also includes the year.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");


    private TextView txtDay1;
    private TextView txtDay2;
    private TextView txtDay3;
    private TextView txtDay4;
    private TextView txtDay5;
    private TextView txtDay6;
    private TextView txtDay7;

    /**
     * Searched for every drawn cell. updateCalendar stores the caller's list itself, so clear()
     * empties that same list.
     */
    List<CalendarEvent> currentMonthEvents = new ArrayList<CalendarEvent>();

    /**
     * The month on display. Buttons change it in place, so a Calendar handed to updateCalendar is
     * itself moved by later clicks.
     */
    private Calendar visibleCalendar;


    public CalendarWidget(Context context) {
        super(context);
        initView();
    }

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * rows holds the 7 row layouts and days holds all 49 cells in row-major order; reloadCalendar
     * walks days with one running index.
     */
    private List<LinearLayout> rows = new ArrayList<LinearLayout>();
    private List<CalendarDayView> days = new ArrayList<CalendarDayView>();

    private LinearLayout monthContainer;

    @SuppressLint("NewApi")
    public CalendarWidget(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Identifies the button by reference. The shift happens before the listener call, so the
     * listener sees the new month; Calendar.add carries over, so the twelfth month plus one
     * becomes month 0 of the next year.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == btnAddMonth) {
                visibleCalendar.add(Calendar.MONTH, 1);
            }
            if (v == btnSubstractMonth)
                visibleCalendar.add(Calendar.MONTH, -1);

            if (v == btnAddYear) {
                visibleCalendar.add(Calendar.YEAR, 1);
            }
            if (v == btnSubstractYear)
                visibleCalendar.add(Calendar.YEAR, -1);

            if (calendarListener != null) {
                int year = visibleCalendar.get(Calendar.YEAR);
                int month = visibleCalendar.get(Calendar.MONTH);
                calendarListener.onDateChanged(year, month);
            }
            reloadCalendar();

        }
    };

    public void initView() {
        visibleCalendar = Calendar.getInstance();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.view_calendar, this);
        this.btnAddMonth = (ImageView) findViewById(R.id.btn_add_month);
        this.btnSubstractMonth = (ImageView) findViewById(R.id.btn_substract_month);
        this.txtMonth = (TextView) findViewById(R.id.txt_month);

        btnAddMonth.setOnClickListener(buttonClickListener);
        btnSubstractMonth.setOnClickListener(buttonClickListener);

        this.btnAddYear = (ImageView) findViewById(R.id.btn_add_year);
        this.btnSubstractYear = (ImageView) findViewById(R.id.btn_substract_year);
        this.txtYear = (TextView) findViewById(R.id.txt_year);

        btnAddYear.setOnClickListener(buttonClickListener);
        btnSubstractYear.setOnClickListener(buttonClickListener);

        this.txtDay1 = (TextView) findViewById(R.id.txt_day_1);
        this.txtDay2 = (TextView) findViewById(R.id.txt_day_2);
        this.txtDay3 = (TextView) findViewById(R.id.txt_day_3);
        this.txtDay4 = (TextView) findViewById(R.id.txt_day_4);
        this.txtDay5 = (TextView) findViewById(R.id.txt_day_5);
        this.txtDay6 = (TextView) findViewById(R.id.txt_day_6);
        this.txtDay7 = (TextView) findViewById(R.id.txt_day_7);

        this.monthContainer = (LinearLayout) findViewById(R.id.month_container);
        // Converts the tapped cell's millis back to a Calendar. The month is made one-based here,
        // so the first month is reported as 1, unlike the zero-based month sent to onDateChanged.
        CalendarDayListener dayListener = new CalendarDayListener() {
            @Override
            public void onDayClicked(long time) {

                if (calendarListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(time));
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int year = calendar.get(Calendar.YEAR);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendarListener.onDayClick(day, month, year,
                            findEventsFor(calendar));
                }
            }
        };
        // Seven rows are always created; reloadCalendar later shows only as many as it computes
        // for the month and hides the rest.
        for (int rowNum = 0; rowNum != 7; rowNum++) {
            LinearLayout row = new LinearLayout(this.getContext());
            TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            rowLayoutParams.setMargins(0, 0, 0, 0);
            row.setLayoutParams(rowLayoutParams);

            monthContainer.addView(row);

            for (int columnNum = 0; columnNum != 7; columnNum++) {
                CalendarDayView calendarDayView = new CalendarDayView(
                        this.getContext());
                // FILL_PARENT with weight 1 makes the seven cells share each row's width equally.
                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.FILL_PARENT, 1.0f);

                calendarDayView.setLayoutParams(layoutParams);

                calendarDayView.setBackgroundResource(R.drawable.calendar_day_bg);
                calendarDayView.setDayListener(dayListener);
                row.addView(calendarDayView);

                days.add(calendarDayView);
            }

            rows.add(row);
        }

        // Starts at the locale's first weekday in the current week and formats seven successive
        // days with pattern "E", so a Sunday-first locale labels the columns Sunday through
        // Saturday. The local list named days hides the field of the same name.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        SimpleDateFormat dayFormat = new SimpleDateFormat("E");

        List<TextView> days = new ArrayList<TextView>(Arrays.asList(new TextView[] { txtDay1, txtDay2, txtDay3, txtDay4, txtDay5, txtDay6, txtDay7 }));

        for (int i = 0; i != 7; i++) {
            String day = dayFormat.format(cal.getTime());

            days.get(i).setText(day);
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        // The first draw happens only after the grid exists, because reloadCalendar indexes rows
        // and days.
        reloadCalendar();
    }

    private void reloadCalendar() {
        this.txtYear.setText(yearFormat.format(visibleCalendar.getTime()));
        this.txtMonth.setText(monthFormat.format(visibleCalendar.getTime()));

        int columnNum = 7;
        int rowsNum = 7;

        // A copy is walked so that stepping through cells never moves visibleCalendar itself.
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(visibleCalendar.getTime());

        localCalendar.set(Calendar.DAY_OF_MONTH, 1);

       //Move to the first day of the week
        while (localCalendar.get(Calendar.DAY_OF_WEEK) != localCalendar
                .getFirstDayOfWeek())
            localCalendar.add(Calendar.DATE, -1);

        //Final days to guess how many rows include this month
        int maxDays = localCalendar.getMaximum(Calendar.DAY_OF_MONTH);
        int currentBeginDay = localCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDaysCurrentMonth = visibleCalendar
                .getMaximum(Calendar.DAY_OF_MONTH);
        // getMaximum gives the largest value for any month, 31, so the count may run over but
        // never short. Example: the grid starts on the 27th of the previous month, so
        // 31 - 27 + 1 + 31 = 36 and ceil(36 / 7) = 6 rows. When the grid starts on the 1st,
        // ceil(31 / 7) = 5.
        int daysSpan = maxDays - currentBeginDay + 1 + maxDaysCurrentMonth;
        int neededRows;

        //The grid starts with days of the previous month
        if (localCalendar.get(Calendar.MONTH) != visibleCalendar
                .get(Calendar.MONTH))
            neededRows = (int) Math.ceil(daysSpan / 7.0f);
        else
            neededRows = (int) Math.ceil(maxDaysCurrentMonth / 7.0f);

        // Rows hidden during an earlier, shorter month are made visible again before they are
        // filled.
        int cDay = 0;
        for (int row = 0; row != neededRows; row++) {
            if (rows.get(row).getVisibility() == View.GONE)
                rows.get(row).setVisibility(View.VISIBLE);
            for (int column = 0; column != columnNum; column++) {
                CalendarDayView day = days.get(cDay);
                // Each cell rescans the whole event list, so one redraw costs up to 49 scans of
                // currentMonthEvents.
                List<CalendarEvent> events = findEventsFor(localCalendar);
                day.setCalendarDay(localCalendar, visibleCalendar, events);
                // Adding to DAY_OF_MONTH crosses month ends, so trailing cells continue into the
                // next month.
                localCalendar.add(Calendar.DAY_OF_MONTH, 1);
                cDay++;
            }
        }
        //Hide remaining rows
        for (int i = neededRows; i < rowsNum; i++) {
            rows.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the visible month and redraws with the new events; the list is stored, not copied.
     */
    public void updateCalendar(List<CalendarEvent> events) {
        currentMonthEvents = events;
        reloadCalendar();
    }

    public void updateCalendar(Calendar visibleCalendar, List<CalendarEvent> events) {
        this.visibleCalendar = visibleCalendar;
        currentMonthEvents = events;
        reloadCalendar();
    }

    /**
     * Matches on day, month and year in the default time zone, ignoring time of day. Events whose
     * date is -1 are skipped.
     */
    private List<CalendarEvent> findEventsFor(Calendar localCalendar) {
        List<CalendarEvent> allEvents = new ArrayList<CalendarEvent>();

        // One Calendar is reused for every event to avoid creating one per comparison.
        Calendar eventCalendar = Calendar.getInstance();

        for (CalendarEvent event : currentMonthEvents) {
            if(event.getCalendarEventDate() == -1L)
            {
               continue;
            }

            eventCalendar.setTime(new Date(event.getCalendarEventDate()));

            int day = eventCalendar.get(Calendar.DAY_OF_MONTH);
            int month = eventCalendar.get(Calendar.MONTH);
            int year = eventCalendar.get(Calendar.YEAR);


            int currentDay = localCalendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = localCalendar.get(Calendar.MONTH);
            if( currentDay == day && currentMonth == month
                    && localCalendar.get(Calendar.YEAR) == year)
                allEvents.add(event);

        }

        return allEvents;
    }

    /**
     * Only one listener is kept, and null disables both date-change and day-tap callbacks.
     */
    public void setCalendarListener(CalendarListener listener) {
        this.calendarListener = listener;
    }

    /**
     * Removes events added previously but remains on calendar view.
     */
    public void clear()
    {
        currentMonthEvents.clear();
    }
}
