/*
 * Shows the app's version name and build string as a two-row label/value list. onCreateView reads
 * the version from the package manager and the build text from a string resource, wraps each in an
 * AppInfoItem, and hands the list to InfolistAdapter. The adapter inflates one row layout per
 * entry and reuses rows through a cached ViewHolder, so getView only rebinds the two text fields.
 */
package com.calterex.uenergy.ota.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterex.uenergy.ota.R;

import java.util.ArrayList;

public class AppInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Cloning the inflater in the activity's context makes the inflated layout resolve its
		// theme and resources through that activity.
		LayoutInflater contextInflater = inflater.cloneInContext(getActivity());
		View infoView = contextInflater.inflate(R.layout.app_info_dialog, container,false);
		ListView infoListView = infoView.findViewById(R.id.app_info_listview);
		ArrayList<AppInfoItem> infoList = new ArrayList<AppInfoItem>();
		// get package info;
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo pi;
		// If the package lookup throws, neither row is added, because the Build row comes after
		// the lookup, so the list shows empty.
		try {
			pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			infoList.add(new AppInfoItem("Version", pi.versionName));
			infoList.add(new AppInfoItem("Build", getString(R.string.app_build_version)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		infoListView.setAdapter(new InfolistAdapter(getActivity(), infoList));
		return infoView;
	}
	
	/**
	 * item holds the row label and value holds its value, for both rows, not only the version
	 * row.
	 */
	private class AppInfoItem {
		public AppInfoItem(String item, String value) {
			this.item = item;
			this.value = value;
		}		
		public String item;
		public String value;
	}

	/**
	 * Serves the fragment's AppInfoItem list to the ListView, one row per entry, using the
	 * position as the item id.
	 */
	private class InfolistAdapter extends BaseAdapter {
		private ArrayList<AppInfoItem> mInfolList;
		private LayoutInflater mInflater;

		public InfolistAdapter(Context context, ArrayList<AppInfoItem> list) {
			this.mInfolList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mInfolList.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfolList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated once and its two TextViews are cached in the view's tag; a
			// recycled row takes them from the tag instead of searching again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.app_info_item, parent, false);
				holder = new ViewHolder();
				holder.item = convertView.findViewById(R.id.app_info_item);
				holder.value = convertView.findViewById(R.id.app_info_item_value);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item.setText(mInfolList.get(position).item);
			holder.value.setText(mInfolList.get(position).value);
			return convertView;
		}

		private class ViewHolder {
			TextView item;
			TextView value;
		}
	}
};
