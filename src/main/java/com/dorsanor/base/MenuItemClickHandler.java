/*
 * Handles clicks on quick-menu items by id. It opens ViewLogActivity, runs share or rate through a
 * new AppActions, or shows the help or about dialog, all using the Context given at construction.
 */
package com.dorsanor.base;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.ActionMenuView;
import android.view.MenuItem;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.ViewLogActivity;
import com.dorsanor.common.AboutDialog;
import com.dorsanor.common.HelpDialog;

public class MenuItemClickHandler implements ActionMenuView.OnMenuItemClickListener
{

    private Context context = null;

    public MenuItemClickHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.quick_menu_view_log:
                Intent trackingIntent = new Intent(context, ViewLogActivity.class);
                context.startActivity(trackingIntent);
                break;

            case R.id.quick_menu_share:
                // A fresh AppActions is created per click, so no state carries over between
                // clicks.
                new AppActions(context).shareApp();
                break;

            case R.id.quick_menu_item_rating:
                new AppActions(context).rateApp();
                break;

            case R.id.quick_menu_help:
                HelpDialog helpDialog = new HelpDialog(context);
                helpDialog.showHelp();
                break;

            case R.id.quick_menu_about:
                AboutDialog aboutDialog = new AboutDialog(context);
                aboutDialog.showAboutDialog();
                break;

        }
        // Returns true for every item, including ids with no case, so each click counts as
        // handled.
        return true;
    }
}
