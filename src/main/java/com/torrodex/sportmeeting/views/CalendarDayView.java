package com.torrodex.sportmeeting.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import java.util.Calendar;
import java.util.List;

/**
 * A single day cell: number, marker icons and colours, reporting taps with the day's time.
 */
public class CalendarDayView extends LinearLayout {

	private LinearLayout layout;
	private RelativeLayout container;
	private TextView number;
	private LinearLayout markers;
	private CalendarDayListener listener;
	private long time;

	public CalendarDayView(Context context) {
		super(context);
		initView();
	}

	public CalendarDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// With this as root the layout attaches here, and the returned view is this cell itself.
		layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_calendar_day, this);
		container = (RelativeLayout) this.layout.findViewById(R.id.day_container);
		number = (TextView) layout.findViewById(R.id.day_number);
		markers = (LinearLayout) layout.findViewById(R.id.day_markers);

		// Listener status
		this.setClickable(true);
		this.setFocusable(true);
		// Children never take focus, so the whole cell acts as one focusable, clickable target.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		this.setBackgroundResource(R.drawable.calendar_day_bg);
	}

	/**
	 * Cambia el texto BasicMarkableCalendar
	 * 
	 * @param text
	 */
	public void setText(String text) {
		number.setText(text);
	}

	/**
	 * Agrega un icono BasicMarkableCalendar a la celda, solo si el icono no es
	 * nulo.
	 * 
	 * @param iconView
	 */
	public void addIcon(View iconView) {
		if (iconView != null)
			markers.addView(iconView);
	}

	public void setDayListener(CalendarDayListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fires on every ACTION_UP before the default handling, independent of any
		// OnClickListener.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				listener.onDayClicked(time);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Cambia el color del texto BasicMarkableCalendar
	 * 
	 * @param cellColor
	 */
	public void setDayTextColor(int cellColor) {
		number.setTextColor(cellColor);
	}

	/**
	 * Cambia el color de fondo BasicMarkableCalendar
	 * 
	 * @param cellColor
	 */
	public void setDayBackgroundColor(int cellColor) {
		container.setBackgroundColor(cellColor);
	}

	/**
	 * Actualizar los colores y textos decoración de la célula
	 * 
	 * @param dayCalendar
	 *            (El día del mes)
	 * @param showCalendar
	 *            (El mes mostrado actualmente en pantalla)
	 * @param markerList
	 *            (Los iconos de marcador)
	 */
	public void setCalendarDay(Calendar dayCalendar, Calendar showCalendar, List<CalendarEvent> markerList) {
		// Kept so that taps report this day.
		time = dayCalendar.getTimeInMillis();
		String day = String.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH));
		Calendar calNow = Calendar.getInstance();
		// Comparing year and day-of-year matches today at any time of day.
		boolean isToday = (dayCalendar.get(Calendar.YEAR) == calNow.get(Calendar.YEAR) && dayCalendar.get(Calendar.DAY_OF_YEAR) == calNow
				.get(Calendar.DAY_OF_YEAR));
		/**
		 * Número BasicMarkableCalendar
		 */
		setText(day);

		/**
		 * Fondo BasicMarkableCalendar
		 */
		if (dayCalendar.get(Calendar.MONTH) == showCalendar.get(Calendar.MONTH)) {
			// Days outside the shown month get the muted colour pair.
			setDayBackgroundColor(getResources().getColor(R.color.calendar_current_month_common_bg));
			setDayTextColor(getResources().getColor(R.color.calendar_current_month_day_text));
		} else {
			setDayBackgroundColor(getResources().getColor(R.color.calendar_other_month_common_bg));
			setDayTextColor(getResources().getColor(R.color.calendar_other_month_day_text));
		}

		// Limpiar todos los iconos
		markers.removeAllViews();

		/*
		 * Añadir nuevos iconos
		 */
		for (CalendarEvent iEvent : markerList) {
			addIcon(iEvent.getIcon(getContext()));

			// Colores
			Integer bgDayColor = iEvent.getDayBackground(getContext());
			Integer textDayColor = iEvent.getDayTextColor(getContext());

			if (bgDayColor != null)
				setDayBackgroundColor(bgDayColor);
			if (textDayColor != null)
				setDayTextColor(textDayColor);
		}

		// Applied last, so today's colours win over month and event colours.
		if (isToday) {
			setDayBackgroundColor(getResources().getColor(R.color.decathlon_light_grey));
			setDayTextColor(getResources().getColor(R.color.white));
		}
	}
}
