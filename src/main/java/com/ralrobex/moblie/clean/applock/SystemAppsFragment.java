/*
 * Gets the full lock list as a parcelable argument and lists the entries whose isSystem equals
 * showsSystemApps; UserAppsFragment reuses everything by overriding only that method.
 */
package com.ralrobex.moblie.clean.applock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrobex.moblie.clean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock tab of the system apps: it is handed the whole list and shows only those.
 */
public class SystemAppsFragment extends Fragment {

    public static SystemAppsFragment newInstance(List<CommLockInfo> lockInfoList) {
        SystemAppsFragment fragment = new SystemAppsFragment();
        fragment.setArguments(arguments(lockInfoList));
        return fragment;
    }

    static Bundle arguments(List<CommLockInfo> lockInfoList) {
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes that type; arguments
        // survive fragment recreation, unlike constructor fields.
        args.putParcelableArrayList("lock_info_list", new ArrayList<>(lockInfoList));
        return args;
    }

    /** Whether this tab lists the system apps or the others. */
    boolean showsSystemApps() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_apps, container, false);
        List<CommLockInfo> apps = new ArrayList<>();
        // Needs the arguments set by newInstance or by a subclass factory.
        List<CommLockInfo> lockInfoList = getArguments().getParcelableArrayList("lock_info_list");
        for (CommLockInfo lockInfo : lockInfoList) {
            if (lockInfo.isSystem() == showsSystemApps()) {
                apps.add(lockInfo);
            }
        }
        ListView listView = (ListView) view.findViewById(R.id.app_list);
        // The adapter gets the filtered copy, not the argument list, and the activity as its
        // context.
        listView.setAdapter(new LockAppAdapter(getActivity(), apps));
        return view;
    }
}
