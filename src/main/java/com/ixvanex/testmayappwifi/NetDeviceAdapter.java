/*
 * Feeds a list of Devices to a ListView, showing each one's IP address in a TextView inflated from
 * the given layout. setAddresses only swaps the list, so the caller must call notifyDataSetChanged
 * to refresh the view.
 */
package com.ixvanex.testmayappwifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class NetDeviceAdapter extends BaseAdapter {
    private List<Device> addresses;
    private final int layout;
    private final Context context;

    public NetDeviceAdapter(List<Device> addresses, int layout, Context context) {
        this.addresses = addresses;
        this.layout = layout;
        this.context = context;
    }

    public List<Device> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Device> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Device getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled convertView when one is given. Either way the layout's root must be a
        // TextView, or the cast throws.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(getItem(position).getIpAddress());
        return view;
    }
}
