/*
 * Builds its screen in code: a RadarView inside a ScrollView, stacked above the quick menu bar. A
 * Bluetooth scan starts as soon as the activity is created. foundDevices is emptied before each
 * scan and, like radar and resources, has package access.
 */
package com.dorsanor.btfirewall.lib;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.QuickMenuController;

import java.util.ArrayList;

public class RadarActivity extends AppCompatActivity
{
    RadarView radar = null;
    Resources resources = null;
    ArrayList foundDevices = new ArrayList();
    
    /* ------------------------------------------------------------------- */
    
    private void startScan()
    {
        // Cleared first so results from an earlier scan do not mix with the new one.
        foundDevices.clear();        
        // The activity is passed in both parameters, and the task runs with a single null Void
        // argument.
        new BluetoothScanTask(this, this).execute((Void) null);
    }
    
    /* ------------------------------------------------------------------- */
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        radar = new RadarView(this);
              
        ScrollView sv = new ScrollView(this);
        sv.addView(radar);
        // Fill-viewport stretches the radar to the scroll view's height when its own content is
        // shorter.
        sv.setFillViewport(true);

        // root view element
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // quick menu bar layout
        View quickMenu = this.getLayoutInflater().inflate(R.layout.lib_quickmenubar, null);

        // main content frame layout
        int weightSum = 1;
        // Weight 1 with a WRAP_CONTENT height gives the scroll view the space left after the quick
        // menu bar. The bar is added afterwards, keeps its natural height and sits at the bottom.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, weightSum);

        layout.addView(sv, lp);
        layout.addView(quickMenu);

        setContentView(layout);        
                        
        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(R.mipmap.ic_launcher);
        
        QuickMenuController qc = new QuickMenuController(this);
        qc.inflateQuickMenu();        
        
        resources = this.getResources();        
        
        startScan();
    }
    
    /* ------------------------------------------------------------------- */
}
