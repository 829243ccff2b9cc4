/*
 * Holds DeviceInfoItem rows in the ArrayAdapter's own list, filled through addItem, and binds each
 * to a row view that getView reuses whenever the list hands one back.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rajdev.kapoor.myandroid.R;

/**
 * Shows each added item as a row of the given layout: the label in R.id.deviceinfo, the value in
 * R.id.deviceinfo_value.
 */
public class DeviceInfoAdapter extends ArrayAdapter<DeviceInfoItem> {
    private final int layout;

    public DeviceInfoAdapter(Context context, int layout) {
        // The layout also goes to the superclass, but only this class's getView inflates it,
        // because the override never calls super.getView.
        super(context, layout);
        this.layout = layout;
    }

    public void addItem(DeviceInfoItem item) {
        add(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView assumes every recycled row came from this same layout, so both
        // TextViews can be found in it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        DeviceInfoItem item = getItem(position);
        ((TextView) row.findViewById(R.id.deviceinfo)).setText(item.label);
        ((TextView) row.findViewById(R.id.deviceinfo_value)).setText(item.value);
        return row;
    }
}
