package com.cynorix.lsbu.biczone.dfu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cynorix.lsbu.biczone.R;

/**
 * One choosable row per file browser app to get, in the order of R.array.dfu_app_file_browser_action,
 * so a checked position indexes that array.
 */
public class FileBrowserAppsAdapter extends ArrayAdapter<String> {

    public FileBrowserAppsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_single_choice, context.getResources().getStringArray(R.array.dfu_app_file_browser_action));
    }
}
