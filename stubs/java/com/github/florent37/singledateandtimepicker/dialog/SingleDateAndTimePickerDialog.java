// Stands in for com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
// (library not served on Maven Central): the Builder calls AddNewCleaningRequestFragment makes;
// display() shows Android's TimePickerDialog at the default date's time and hands the default date
// with the chosen hour and minute to Listener.onDateSelected. Only the time can be picked here, as
// that caller asks; the look options (bottom sheet, curve, colours) are accepted and not used.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private Date defaultDate = new Date();
        private boolean displayAmPm = true;
        private String title;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder defaultDate(Date date) {
            defaultDate = date;
            return this;
        }

        public Builder bottomSheet() {
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder displayMinutes(boolean display) {
            return this;
        }

        public Builder displayHours(boolean display) {
            return this;
        }

        public Builder displayAmPm(boolean display) {
            displayAmPm = display;
            return this;
        }

        public Builder displayDays(boolean display) {
            return this;
        }

        public Builder displayMonth(boolean display) {
            return this;
        }

        public Builder displayYears(boolean display) {
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder mainColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(defaultDate);
            TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onDateSelected(calendar.getTime());
                    }
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), !displayAmPm);
            dialog.setTitle(title);
            dialog.show();
        }
    }
}
