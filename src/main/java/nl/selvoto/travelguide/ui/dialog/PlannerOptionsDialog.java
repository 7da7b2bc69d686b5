/*
 * Builds a planner options dialog: a list of transport options backed by
 * PlannerOptionsListAdapter, plus two IndicatorRadioGroups that pick a first-mile and a last-mile
 * mode. The adapter and the last checked indexes live in fields of the fragment, so a dialog
 * rebuilt by onCreateDialog on the same instance starts from the earlier choices. Pressing Done
 * notifies the optional listener, after which callers can read getDepartureMode, getArrivalMode
 * and getOTPValues. Those methods read the views and adapter set up in onCreateDialog, so it has
 * to have run first.
 */
package nl.selvoto.travelguide.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.PlannerOptionsListAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.newapi.planner.FirstMile;
import nl.selvoto.travelguide.model.newapi.planner.LastMile;
import nl.selvoto.travelguide.ui.view.indicatorradiogroup.IndicatorRadioGroup;

public class PlannerOptionsDialog extends DialogFragment {

//----------------------------------------------------------------------------------------------
// Nested classes
//----------------------------------------------------------------------------------------------

    public interface OnChangedListener {
        void onChanged();
    }

//----------------------------------------------------------------------------------------------
// Variables
//----------------------------------------------------------------------------------------------

    public IndicatorRadioGroup departureGroup;
    public IndicatorRadioGroup arrivalGroup;
    public OnChangedListener changeListener;
    public PlannerOptionsListAdapter adapter;

    /**
     * -1 means nothing is recorded, and initViews then leaves the group's own checked state as it
     * is; the groups' change listeners keep these fields in step with the user's taps.
     */
    public int departureIndex = -1;
    public int arrivalIndex = -1;

//----------------------------------------------------------------------------------------------
// Methods
//----------------------------------------------------------------------------------------------

    private void onDoneClicked(DialogInterface dialog, int which) {
        adapter.getCheckedValues();

        // The listener is optional; with none set, Done only closes the dialog.
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    private void setDepartureIndex(int departureIndex) {
        this.departureIndex = departureIndex;
    }

    private void setArrivalIndex(int arrivalIndex) {
        this.arrivalIndex = arrivalIndex;
    }

    public final void initViews(View v) {
        departureGroup = v.findViewById(R.id.departureButtonGroup);
        arrivalGroup = v.findViewById(R.id.arrivalButtonGroup);

        // With first and last mile off, only the labels and groups are hidden, so the mode getters
        // still run against the hidden groups.
        if (!TravelguideConfig.getInstance().hasFirstLastMileEnabled()) {
            v.findViewById(R.id.txtArrival).setVisibility(View.GONE);
            v.findViewById(R.id.txtDeparture).setVisibility(View.GONE);
            departureGroup.setVisibility(View.GONE);
            arrivalGroup.setVisibility(View.GONE);
        }

        // Restoring happens before the listeners are attached below, so the setters only start
        // recording once the saved indexes are back in place.
        if (departureIndex != -1) {
            departureGroup.setCheckedIndex(departureIndex);
        }

        if (arrivalIndex != -1) {
            arrivalGroup.setCheckedIndex(arrivalIndex);
        }

        departureGroup.setCheckedChangedListener(this::setDepartureIndex);
        arrivalGroup.setCheckedChangedListener(this::setArrivalIndex);
    }

    @Nullable
    public LastMile getArrivalMode() {
        // Index 1 maps to PrivateBicycle and index 2 to PrivateMoped; index 0 or any other value
        // gives null, so a checked index of 2 returns LastMile.PrivateMoped.
        switch (arrivalGroup.getCheckedIndex()) {
            case 1:
                return LastMile.PrivateBicycle;

            case 2:
                return LastMile.PrivateMoped;

            default:
                return null;
        }
    }

    @Nullable
    public FirstMile getDepartureMode() {
        // Same mapping as getArrivalMode, but to FirstMile values.
        switch (departureGroup.getCheckedIndex()) {
            case 1:
                return FirstMile.PrivateBicycle;

            case 2:
                return FirstMile.PrivateMoped;

            default:
                return null;
        }
    }

    public ArrayList<String> getOTPValues() {
        return adapter.getCheckedAsOTPValues();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Resources resources = getResources();

        // The adapter is created only once per fragment instance, so its state is reused when the
        // dialog is rebuilt.
        if (adapter == null) {
            adapter = new PlannerOptionsListAdapter(resources);
        }

        adapter.getCheckedValues();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.planner_options_dialog, null);
        ListView listView = v.findViewById(R.id.transportOptionsListView);
        listView.setAdapter(adapter);

        initViews(v);

        builder.setCancelable(true)
                .setView(v)
                .setPositiveButton(R.string.done, (dialog, which) -> {
                    onDoneClicked(dialog, which);
                });

        return builder.create();
    }

    public void setOnCheckChangedListener(OnChangedListener changeListener) {
        this.changeListener = changeListener;
    }

}
