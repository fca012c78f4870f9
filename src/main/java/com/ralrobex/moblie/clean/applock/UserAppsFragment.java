/*
 * Inherits the whole tab and only flips the filter, keeping entries whose isSystem is false.
 */
package com.ralrobex.moblie.clean.applock;

import java.util.List;

/**
 * The app-lock tab of the user (non-system) apps: it is handed the whole list and shows only those.
 */
public class UserAppsFragment extends SystemAppsFragment {

    /**
     * Needed because the inherited factory would create the system tab.
     */
    public static UserAppsFragment newInstance(List<CommLockInfo> lockInfoList) {
        UserAppsFragment fragment = new UserAppsFragment();
        fragment.setArguments(arguments(lockInfoList));
        return fragment;
    }

    @Override
    boolean showsSystemApps() {
        return false;
    }
}
