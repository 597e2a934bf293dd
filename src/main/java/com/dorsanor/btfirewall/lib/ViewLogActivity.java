/*
 * Shows the firewall log stored in the database as a flat list of strings, grouped under day
 * headings. onCreate builds the adapter with setupLogList, fills it with loadLog, then records
 * that the log was viewed. clearLog empties both the database and the list and records the
 * clearing. It is meant to follow the options-menu item, which shows confirm dialog 1. The two
 * formatters are static, so every instance shares them.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;
import com.dorsanor.events.EventLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewLogActivity extends AppCompatActivity
{
    private ArrayAdapter logAdapter = null;
    /**
     * Day heading text, used both for display and to detect when consecutive entries fall on a new
     * day.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
    /**
     * Time-of-day prefix for each message; the pattern ends in ": " so the message text follows
     * directly.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss a: ");
    
    /* ------------------------------------------------------------------- */

    private void setupLogList()
    {        
        ListView list = (ListView) this.findViewById(R.id.list_firewall_log);
        
        // Created empty; loadLog adds items one at a time.
        logAdapter = new ArrayAdapter(this, R.layout.view_log_list_item);
        list.setAdapter(logAdapter);
        
        TextView emptyView = (TextView) this.findViewById(R.id.empty_view_firewall_log);
        list.setEmptyView(emptyView);
    }

    /* ------------------------------------------------------------------- */
    
    private void loadLog()
    {
        BluetoothDatabase db = new BluetoothDatabase(this);
        
        try
        {
            // Column 0 is read as a millisecond timestamp and column 1 as the message, in the
            // order the query returns the rows.
            Cursor cursor = db.queryLog();
            
            String message;
            long timestamp;
            // A single Date is reused for every row by resetting its time.
            Date date = new Date();
            // Starts empty so the first entry always gets a heading.
            String lastDate = "";
            String day;
            
            if (cursor.getCount() > 0)
            {                   
                cursor.moveToFirst();
                do 
                {
                    timestamp = cursor.getLong(0);
                    message = cursor.getString(1);
                                        
                    date.setTime(timestamp);
                    day = dateFormat.format(date);
                    message = timeFormat.format(date) + message;
                    
                    // A blank item and a heading are inserted whenever the day text changes.
                    // Entries from two days give: blank, day one, its entries, blank, day two, its
                    // entries. Only changes between adjacent rows are detected, so each day
                    // appears once only if rows arrive grouped by day.
                    if (!day.equalsIgnoreCase(lastDate))
                    {
                        logAdapter.add("\n");
                        logAdapter.add(day);
                        lastDate = day;
                    }
                    
                    logAdapter.add(message);
                }                    
                while (cursor.moveToNext());
            }
                
            cursor.close();
        }
        finally
        {
            db.close();
        }
    }

    /* ------------------------------------------------------------------- */

    final void clearLog()
    {
        // remove from database and clear the log view
        BluetoothDatabase db = new BluetoothDatabase(this);
        
        try
        {
            // The database is cleared first; the list is emptied and the event recorded only if
            // that call returns normally.
            db.clearLog();
            logAdapter.clear();
            
            EventLogger logger = new EventLogger(this);
            logger.onLogCleared();            
        }
        finally
        {            
            db.close();
        }
    }

    /* ------------------------------------------------------------------- */
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        ThemeHelper th = new ThemeHelper(this);
        th.applyTheme();
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.view_log);

        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(R.mipmap.ic_launcher);
        
        QuickMenuController qc = new QuickMenuController(this);
        qc.inflateQuickMenu();
        
        // setupLogList must run first, because loadLog adds to the adapter it creates.
        setupLogList();
        loadLog();
        
        EventLogger logger = new EventLogger(this);
        logger.onLogViewed();
    }

    /* ------------------------------------------------------------------- */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.view_log_options_menu, menu);
        return true;
    }

    /* ------------------------------------------------------------------- */
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean result = false;
        
        switch (item.getItemId())
        {            
            case R.id.view_log_menu_clear_log:
                result = true;
                // Only shows the confirm dialog; the clearing itself is left to that dialog's
                // listener.
                this.showDialog(1);                 
                break;
                
            default:                
                result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }

    /* ------------------------------------------------------------------- */

    @Override
    protected Dialog onCreateDialog(int id) 
    {        
        Dialog dialog = null;
        Resources resources = this.getResources();
        
        switch (id)
        {
            case 1:
                dialog = 
                    FirewallDialogHelper.createYesNoDialog(this,                   
                        resources.getString(R.string.confirm_mesg_clear_log), 
                        new ViewLogDialogListener(this));
                break;
        
            default:
                break;
        }
        
        return dialog;
    }

    /* ------------------------------------------------------------------- */
}
