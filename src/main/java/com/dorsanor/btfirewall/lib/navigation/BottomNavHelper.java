/*
 * Connects a bottom navigation bar to a MenuItemClickHandler built for the activity.
 */
package com.dorsanor.btfirewall.lib.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.dorsanor.base.MenuItemClickHandler;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Wires a screen's bottom navigation to the quick menu's actions.
 */
public class BottomNavHelper {

	public void setup(Activity activity, FragmentManager fragmentManager, BottomNavigationView bottomNav) {
		// The handler's boolean result decides whether the tapped item shows as selected.
		bottomNav.setOnNavigationItemSelectedListener(new MenuItemClickHandler(activity)::onMenuItemClick);
	}
}
