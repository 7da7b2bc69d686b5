/*
 * Lets the user plan for now, for a departure time or for an arrival time, with a DateTimePicker
 * for each timed choice. Which picker is visible is the only record of the chosen mode: onClick
 * shows at most one. The Done button reports the visible picker's time in milliseconds and passes
 * null for the other, or null for both when neither picker shows. The preset times must be set
 * before the dialog is created, because onCreateDialog is the only place that reads them.
 */
package nl.selvoto.travelguide.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import net.simonvt.widget.DateTimePicker;

import nl.selvoto.travelguide.R;

public class PlannerTimeChooseDialog extends DialogFragment implements View.OnClickListener {

//----------------------------------------------------------------------------------------------
// Nested classes
//----------------------------------------------------------------------------------------------

    public interface OnTimeChangedListener {
        /**
         * At most one argument is non-null, and both are null when no picker is visible.
         */
        void onTimeChanged(Long departureTime, Long arrivalTime);
    }

//----------------------------------------------------------------------------------------------
// Variables
//----------------------------------------------------------------------------------------------

    public RadioButton nowButton;
    public RadioButton departureTimeButton;
    public RadioButton arrivalTimeButton;
    public DateTimePicker departurePicker;
    public DateTimePicker arrivalPicker;

    /**
     * Milliseconds since the epoch, or null for none; onCreateDialog converts the value with
     * Calendar.setTimeInMillis.
     */
    public Long currentDepartureTime;
    public Long currentArrivalTime;

    public OnTimeChangedListener timeChangedListener;

//----------------------------------------------------------------------------------------------
// Methods
//----------------------------------------------------------------------------------------------

    public void setOnTimeChangedListener(OnTimeChangedListener timeChangedListener) {
        this.timeChangedListener = timeChangedListener;
    }

    public void setCurrentDepartureTime(Long currentDepartureTime) {
        this.currentDepartureTime = currentDepartureTime;
    }

    public void setCurrentArrivalTime(Long currentArrivalTime) {
        this.currentArrivalTime = currentArrivalTime;
    }

    @Override
    public void onClick(View view) {
        // Hiding both pickers is what makes Done report null for both times.
        if (view == nowButton) {
            departurePicker.setVisibility(View.GONE);
            arrivalPicker.setVisibility(View.GONE);
        }

        if (view == departureTimeButton) {
            // The shown picker takes the other picker's value, so switching between departure and
            // arrival keeps the chosen moment. Tapping the mode already shown keeps its value.
            if (departurePicker.getVisibility() != View.VISIBLE) {
                departurePicker.init(arrivalPicker.getValue()); // set datetime to current selected time
            }
            departurePicker.setVisibility(View.VISIBLE);
            arrivalPicker.setVisibility(View.GONE);
        } else if (view == arrivalTimeButton) {
            if (arrivalPicker.getVisibility() != View.VISIBLE) {
                arrivalPicker.init(departurePicker.getValue()); // set datetime to current selected time
            }
            arrivalPicker.setVisibility(View.VISIBLE);
            departurePicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme goes through the fragment's style, which is set here before onCreateDialog
        // builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DatePickerTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View v = inflater.inflate(R.layout.dialog_planner_time_choose, null, false);

        departurePicker = v.findViewById(R.id.dtpDepartureDate);
        // Each picker gets the same window of 7 days back and 30 days ahead, then starts at the
        // current moment, so a picker shown later through onClick already holds a value.
        departurePicker.setDaysInPast(7);
        departurePicker.setDaysInFuture(30);
        departurePicker.init(Calendar.getInstance());

        arrivalPicker = v.findViewById(R.id.dtpArrivalDate);
        arrivalPicker.setDaysInPast(7);
        arrivalPicker.setDaysInFuture(30);
        arrivalPicker.init(Calendar.getInstance());

        nowButton = v.findViewById(R.id.rbtnNow);
        nowButton.setOnClickListener(this);

        departureTimeButton = v.findViewById(R.id.rbtnDepartureTime);
        departureTimeButton.setOnClickListener(this);

        arrivalTimeButton = v.findViewById(R.id.rbtnArrivalTime);
        arrivalTimeButton.setOnClickListener(this);

        // A preset arrival time wins over a departure time when both are set; with neither set, no
        // radio button is checked here and the pickers keep their layout visibility.
        if (currentArrivalTime != null) {
            arrivalTimeButton.setChecked(true);
            arrivalPicker.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentArrivalTime);
            arrivalPicker.init(calendar);
        } else if (currentDepartureTime != null) {
            departureTimeButton.setChecked(true);
            departurePicker.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentDepartureTime);
            departurePicker.init(calendar);
        }

        builder.setTitle(R.string.planner_time_choose_dialog_title)
                .setCancelable(true)
                .setView(v)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With no listener set, Done only closes the dialog and the choice is
                        // lost.
                        if (timeChangedListener != null) {
                            // If the arrival picker shows 18:30 on some day, the listener gets
                            // null for departure and that moment's milliseconds for arrival; the
                            // hidden picker's value is never read.
                            timeChangedListener.onTimeChanged(departurePicker.getVisibility() == View.VISIBLE ? departurePicker.getValue().getTimeInMillis() : null
                                    , arrivalPicker.getVisibility() == View.VISIBLE ? arrivalPicker.getValue().getTimeInMillis() : null);
                        }
                    }
                });

        return builder.create();
    }

}
