/*
 * Lets the user set a password with a confirmation and a hint, or clear the stored one after a
 * yes/no dialog. Clicks are routed through handleButtonClick. OK validates the three fields in
 * order and saves, Cancel closes the activity, and Clear All shows dialog 1. Messages are posted
 * as toasts through a Handler, and resources is set in onCreate before any button can use it.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;
import com.dorsanor.events.EventLogger;

public class SetPasswordActivity extends AppCompatActivity
{
    private Resources resources = null;
    /**
     * Created along with the activity, so it posts to the thread that built it, the main thread.
     */
    private Handler handler = new Handler();
    
    /* ------------------------------------------------------------------- */
    
    private void showMessage(Context context, String msg)
    {   
        // Posting defers the toast to the handler's thread instead of showing it inline.
        Runnable t = new ToastRunnable(this, context, msg);
        handler.post(t);
    }

    /* ------------------------------------------------------------------- */
    
    private void savePassword()
    {
        EditText passwordField = (EditText) this.findViewById(R.id.set_pass_password);
        EditText confirmField = (EditText) this.findViewById(R.id.set_pass_confirm_password);
        EditText hintField = (EditText) this.findViewById(R.id.set_pass_hint);
        
        // All three values are trimmed, so input made only of spaces counts as empty.
        String pass = passwordField.getText().toString().trim();
        String confirm = confirmField.getText().toString().trim();
        String hint = hintField.getText().toString().trim();
        
        // The checks run in a fixed order and stop at the first failure: missing password, missing
        // confirmation, missing hint, then mismatch. Only one message is shown per attempt.
        if (pass.equals(""))
        {
            showMessage(this, resources.getString(R.string.str_password_mandatory));
        }
        else if (confirm.equals(""))
        {
            showMessage(this, resources.getString(R.string.str_please_confirm_password));
        }
        else if (hint.equals(""))
        {
            showMessage(this, resources.getString(R.string.str_please_enter_password_hint));            
        }
        else if (!pass.equalsIgnoreCase(confirm))
        {
            showMessage(this, resources.getString(R.string.str_password_entries_not_same));
            // On a mismatch both password fields are emptied, but the hint is kept.
            passwordField.setText("");
            confirmField.setText("");
        }
        else
        {
            StringXorCodec sc = new StringXorCodec();
            pass = sc.decryptString(pass);
            
            FirewallDialogHelper.savePassword(this, pass, hint);
            
            showMessage(this, resources.getString(R.string.str_password_set));
            passwordField.setText("");
            confirmField.setText("");
            
            EventLogger logger = new EventLogger(this);
            logger.onPasswordSet();
            
            // The activity closes only after a successful save; every failed check keeps it open.
            this.finish();
        }
    }

    /* ------------------------------------------------------------------- */

    final void clearPassword()
    {
        // Clears through the shared helper and confirms with a toast, leaving the activity open.
        FirewallDialogHelper.clearPassword(this);
        showMessage(this, resources.getString(R.string.str_password_cleared));        
    }

    /* ------------------------------------------------------------------- */
    
    /**
     * Invoked when a button in this activity is clicked. 
     * 
     * @param v the View that was clicked.
     */
    public void handleButtonClick(View v)
    {
        // Routes by view id; any id without a case is ignored.
        switch (v.getId())
        {
            case R.id.btn_set_pass_ok:
                savePassword();
                break;
            
            case R.id.btn_set_pass_cancel:
                this.finish();
                break;
                
            case R.id.btn_set_pass_clearall:
                showDialog(1);
                break;
                
            default:
                break;
        }
    }
    
    /* ------------------------------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        ThemeHelper th = new ThemeHelper(this);
        th.applyTheme();
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        
        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(R.mipmap.ic_launcher);

        QuickMenuController qc = new QuickMenuController(this);
        qc.inflateQuickMenu();
        
        resources = this.getResources();        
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
                        resources.getString(R.string.confirm_mesg_clear_stored_password), 
                        new SetPasswordDialogListener(this)); 
                break;
        
            default:
                break;
        }
        
        return dialog;
    }

    /* ------------------------------------------------------------------- */
}
