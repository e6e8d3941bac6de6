/*
 * Feeds a device list view with scan results whose advertised name contains "Dfu". update merges
 * each batch into mListValues: unknown devices are appended and known ones get a fresh name and
 * RSSI. When GlobalClass.filterAddress is positive, a device whose name ends in that number is
 * held in mFilterListValues. At the end of every update it then replaces the whole list. getView
 * draws one row per device, showing its name, its address and an RSSI level icon.
 */
package com.cynorix.lsbu.biczone.dfu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class DeviceListAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EMPTY = 2;
	/**
	 * mListValues is what the list shows; mFilterListValues holds at most one device and is not
	 * emptied by clearDevices, so a filter match reappears on the next update.
	 */
	private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<>();
	private final ArrayList<ExtendedBluetoothDevice> mFilterListValues = new ArrayList<>();
	private final Context mContext;

	public DeviceListAdapter(final Context context) {
		mContext = context;
	}

	/**
	 * Each result is matched against the current list through findDevice, so a device seen in
	 * several batches stays a single row.
	 */
	public void update(final List<ScanResult> scanResults) {
		final ArrayList<ExtendedBluetoothDevice> listValues = mListValues;
		ExtendedBluetoothDevice device;
		for(ScanResult result : scanResults){

			device = findDevice(result);
			if (device == null) {
				if (result.getScanRecord() != null) {
					GlobalClass.myLoge("update","result.getScanRecord().getDeviceName()1:"+result.getScanRecord().getDeviceName());
					// The match is case-sensitive, so names without the exact text "Dfu" never
					// enter the list.
					if(result.getScanRecord().getDeviceName()!=null && result.getScanRecord().getDeviceName().contains("Dfu")){
						listValues.add(new ExtendedBluetoothDevice(result));
						if (GlobalClass.filterAddress > 0){
							// For example, "Dfu_A_B_42" splits into four parts, passes the length
							// check and yields 42, which is kept only if filterAddress is 42.
							String[] temp = result.getScanRecord().getDeviceName().split("_");
							if(temp.length > 3)
							{
								// the last name segment holds the device number to filter on
								String addr = temp[temp.length-1];
								if( Utils.isInteger(addr) ){
									int FilterAddress = Integer.parseInt(addr);
									if( GlobalClass.filterAddress == FilterAddress ){
										mFilterListValues.clear();
										// The filter entry is a separate ExtendedBluetoothDevice,
										// so later name or RSSI refreshes of the list's copy do
										// not reach it.
										mFilterListValues.add(new ExtendedBluetoothDevice(result));
									}
                                }
							}
						}
					}
				}

			} else {
				if (result.getScanRecord() != null) {
					GlobalClass.myLoge("update","result.getScanRecord().getDeviceName()2:"+result.getScanRecord().getDeviceName());
					if(result.getScanRecord().getDeviceName()!=null && result.getScanRecord().getDeviceName().contains("Dfu")){
						// A known device is refreshed only while its advertised name still
						// contains "Dfu".
						device.name = result.getScanRecord().getDeviceName();		// refresh the name and signal strength of a known device
						device.rssi = result.getRssi();
					}
				}
			}
		}
		// Once any match has been stored, every later update discards all other devices and shows
		// only that one.
		if( mFilterListValues.size() > 0 ){
			listValues.clear();
			listValues.addAll(mFilterListValues);
		}
		notifyDataSetChanged();
	}

	private ExtendedBluetoothDevice findDevice(final ScanResult scanResult) {
		for (final ExtendedBluetoothDevice device : mListValues) {
			if (device.matches(scanResult))
				return device;
		}
		return null;
	}

	/**
	 * Clears the list of found devices.
	 */
	public void clearDevices() {
		mListValues.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListValues.size();
	}

	@Override
	public Object getItem(final int position) {
		return mListValues.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		// Only device rows are clickable; the empty placeholder is not.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public int getItemViewType(final int position) {
		// The type depends only on whether the list is empty, not on position.
		if (mListValues.isEmpty())
			return TYPE_EMPTY;
		return TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final int type = getItemViewType(position);
		if (type == TYPE_ITEM) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_list_row, parent, false);

				final ViewHolder holder = new ViewHolder();
				holder.name = convertView.findViewById(R.id.name);
				holder.address = convertView.findViewById(R.id.address);
				holder.rssi = convertView.findViewById(R.id.rssi);
				convertView.setTag(holder);
			}

			final ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			String name = device.name;
			if (name == null)
				name = mContext.getString(R.string.not_available);

			holder.name.setText(name);
			holder.address.setText(device.device.getAddress());
			// a bonded device without a received signal strength shows no RSSI icon
			if (device.isBonded && device.rssi == -1000) {
				holder.rssi.setVisibility(View.GONE);
			} else {
				// Maps RSSI linearly onto 0..100: -127 dBm gives 0 and -20 gives 100, so -60 gives
				// (int)(100*67/147) = 45.
				final int rssiPercent = (int) (100.0f * (127.0f + device.rssi) / (127.0f + 20.0f));
				holder.rssi.setImageLevel(rssiPercent);
				holder.rssi.setVisibility(View.VISIBLE);
			}
		} else if (type == TYPE_EMPTY) {
			// The empty placeholder has no data to bind, so a recycled view is returned as it is.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.device_list_empty, parent, false);
		}
		return convertView;
	}

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView address;
		private ImageView rssi;
	}
}
