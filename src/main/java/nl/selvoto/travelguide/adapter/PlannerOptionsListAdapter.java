package nl.selvoto.travelguide.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import nl.selvoto.travelguide.R;

/**
 * A {@link BaseAdapter} for the transport type options of the planner and their checkboxes.
 * Also retains the state of each one of the checkboxes, for later usage.
 */
public class PlannerOptionsListAdapter extends BaseAdapter {

    /**
     * Holds display labels, not OTP values. Every option starts checked, because addOption adds
     * each one.
     */
    public ArrayList<String> checkedValues = new ArrayList<String>();
    public HashMap<String, String> optionValues = new HashMap<>();
    /**
     * All labels in insertion order, which sets the row count. Positions 0-4 follow the
     * constructor: bus, tram, subway, ferry, train.
     */
    public ArrayList<String> allLabels;

    public PlannerOptionsListAdapter(Resources resources) {
        addOption(resources.getString(R.string.bus), "BUS");
        addOption(resources.getString(R.string.tram), "TRAM");
        addOption(resources.getString(R.string.subway), "SUBWAY");
        addOption(resources.getString(R.string.ferry), "FERRY");
        addOption(resources.getString(R.string.train), "RAIL");

        // A safe copy of the full list of options
        allLabels = (ArrayList<String>) checkedValues.clone();
    }

    /**
     * Returns the checked values of the given adapter.
     *
     * @param plannerOptionsListAdapter the option list adapter
     */
    public static ArrayList checkedValuesOf(PlannerOptionsListAdapter plannerOptionsListAdapter) {
        // Returns the live list, not a copy, and the checkbox listener edits it through this
        // method.
        return plannerOptionsListAdapter.checkedValues;
    }

    /**
     * Adds an option string to the list of presented options and sets the
     * corresponding OTP option/value.
     *
     * @param option Option string for display
     * @param value  OTP representation
     */
    public final void addOption(String option, String value) {
        optionValues.put(option, value);
        checkedValues.add(option);
    }

    /**
     * Converts the list of display strings of all checked list options
     * into their corresponding OTP option/value strings.
     *
     * @return A list of OTP option/value strings.
     */
    public ArrayList<String> getCheckedAsOTPValues() {
        ArrayList<String> out = new ArrayList<>();
        // Output order follows the HashMap key order, not the display order.
        for (String key : optionValues.keySet()) {
            if (checkedValues.contains(key)) {
                out.add(optionValues.get(key));
            }
        }
        // Example: only bus checked gives [BUS, WALK]. Nothing checked gives an empty list,
        // without WALK.
        if (!checkedValues.isEmpty()) {
            // if any transport types are checked, we always want to specify walking as well.
            out.add("WALK");
        }
        return out;
    }

    public ArrayList<String> getCheckedValues() {
        return checkedValues;
    }

    @Override
    public int getCount() {
        return allLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root;
        CheckBox mCheckBox;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            root = inflater.inflate(R.layout.planner_options_item, parent, false);
        } else {
            root = convertView;
        }

        // set eye catching icons for the checkbox labels
        ImageView mIcon = (ImageView) root.findViewById(android.R.id.icon);
        mCheckBox = (CheckBox) root.findViewById(android.R.id.content);
        String label = null;
        // These cases must follow the constructor's order. A position above 4 leaves the label
        // null.
        switch (position) {
            case 0:
                label = mCheckBox.getResources().getString(R.string.bus);
                mIcon.setImageResource(R.drawable.ic_planner_option_bus);
                break;
            case 1:
                label = mCheckBox.getResources().getString(R.string.tram);
                mIcon.setImageResource(R.drawable.ic_planner_option_tram);
                break;
            case 2:
                label = mCheckBox.getResources().getString(R.string.subway);
                mIcon.setImageResource(R.drawable.ic_planner_option_subway);
                break;
            case 3:
                label = mCheckBox.getResources().getString(R.string.ferry);
                mIcon.setImageResource(R.drawable.ic_planner_option_ferry);
                break;
            case 4:
                label = mCheckBox.getResources().getString(R.string.train);
                mIcon.setImageResource(R.drawable.ic_planner_option_train);
                break;
        }

        // Set the label
        mCheckBox.setText(label);
        // A recycled row may still carry the previous listener when this fires. That listener
        // reads the label just set, so it only repeats the stored state.
        mCheckBox.setChecked(checkedValues.contains(label));
        mIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String label;
                // Only String text is handled; any other CharSequence leaves checkedValues
                // unchanged.
                if (null != mCheckBox.getText() && mCheckBox.getText() instanceof String) {
                    label = (String) mCheckBox.getText();
                } else {
                    return;
                }
                if (isChecked) {
                    if (!checkedValuesOf(PlannerOptionsListAdapter.this).contains(label)) {
                        checkedValuesOf(PlannerOptionsListAdapter.this).add(label);
                    }
                } else {
                    if (checkedValuesOf(PlannerOptionsListAdapter.this).contains(label)) {
                        checkedValuesOf(PlannerOptionsListAdapter.this).remove(label);
                    }
                }
            }
        });

        return root;
    }

    public void setCheckedValues(ArrayList<String> arrayList) {
        // Keeps the caller's list by reference, so later checkbox changes edit that list.
        checkedValues = arrayList;
    }
}
