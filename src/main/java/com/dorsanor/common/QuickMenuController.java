/*
 * Fills the activity's action menu view with the quick menu and routes its item clicks to
 * MenuItemClickHandler.
 */
package com.dorsanor.common;

import android.app.Activity;
import androidx.appcompat.widget.ActionMenuView;
import android.view.MenuInflater;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.base.MenuItemClickHandler;

public class QuickMenuController {
    private Activity activity = null;
    private MenuInflater inflater = null;

    public QuickMenuController(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getMenuInflater();

    }

    public void inflateQuickMenu() {
        // The activity's layout must already be set and contain this view, or findViewById returns
        // null and getMenu fails.
        ActionMenuView v = (ActionMenuView) activity.findViewById(R.id.action_menu_view_fruit);
        inflater.inflate(R.menu.lib_quick_menu, v.getMenu());
        v.setOnMenuItemClickListener(new MenuItemClickHandler(activity));
    }
}
