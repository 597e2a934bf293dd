/*
 * Gates entry to targetClass, which is FirewallMain unless a subclass changes it. onCreate wires
 * the OK, hint and cancel buttons, then checks runtime permissions; if any are missing it shows a
 * non-cancellable dialog listing them. Only when all permissions are granted and no password is
 * saved does it proceed at once. Otherwise the OK button compares the trimmed input with the saved
 * password after decoding it with StringXorCodec. A match logs an event and starts the target;
 * failures are reported by toasts posted through the handler.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.AlertDialogFactory;
import com.dorsanor.common.DialogTitleFactory;
import com.dorsanor.common.PermissionChecker;
import com.dorsanor.common.ThemeHelper;
import com.dorsanor.events.EventLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class EnterPasswordActivity extends AppCompatActivity implements View.OnClickListener
	{
	/**
	 * Refilled by checkPermissions from PermissionChecker and listed one per line in the denial
	 * dialog.
	 */
	protected ArrayList deniedPermissions = new ArrayList();
	private Resources resources = null;
	
	private Handler handler = new Handler();
	protected Class targetClass = FirewallMain.class;
	
	/**
	 * Set by checkPermissions and read by onCreate to decide whether the no-password shortcut may
	 * run.
	 */
	protected boolean allPermissionsGranted = false;
	private AlertDialog denialDialog = null;
	
	/**
	 * Posts a toast through the handler
	 */
	private void postToast(Context context, String message)
		{
		// Posting to the handler created with the activity runs ShowToastTask on the main thread.
		handler.post(new ShowToastTask(this, context, message));
		}
	
	private void checkPermissions()
		{
		// Check permissions
		PermissionChecker permissionChecker = new PermissionChecker(this);
		String requestedPermissions[] = permissionChecker.getRequestedPermissions();
		
		allPermissionsGranted = permissionChecker.hasAllPermissions(requestedPermissions);
		
		if (!allPermissionsGranted)
			{
			ArrayList missingPermissions = permissionChecker.getMissingPermissions();
			
			this.deniedPermissions.clear();
			this.deniedPermissions.addAll(missingPermissions);

			showDenialDialog(5);
			}
		}
	
	/**
	 * Shows a dialog with the saved password hint.
	 */
	private void showPasswordHint()
		{		
		String hint = FirewallDialogHelper.getPasswordHint(this);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		DialogTitleFactory dialogTitleFactory = new DialogTitleFactory(this);
		View titleView = dialogTitleFactory.createHoloTitleView(R.string.str_password_hint, R.mipmap.ic_launcher);
		builder.setCustomTitle(titleView);
		
		builder.setMessage(hint);
		builder.setCancelable(false);		
		builder.setPositiveButton(R.string.str_ok, new DismissDialogListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
		}
	
	private void verifyPassword()
		{
		StringXorCodec encodeTool;
		String savedPassword;		
		EditText passwordText = (EditText) findViewById(R.id.enter_pass_password);
		// Input is trimmed, so input made only of spaces counts as empty and gets the
		// mandatory-password toast.
		String password = passwordText.getText().toString().trim();

		if (password.equals(""))
			{
			String mesg = resources.getString(R.string.str_password_mandatory);
			postToast(this, mesg);
			}
		else
			{
			savedPassword = FirewallDialogHelper.getSavedPassword(this);

			if (savedPassword.equals(""))
				// No password is set
				{
				}
			else
				{
				// Decode password retrieved from settings
				encodeTool = new StringXorCodec();
				String decodedSavedPassword = encodeTool.decodeString(savedPassword);

				if (!password.equalsIgnoreCase(decodedSavedPassword))
					{					
					// Warn user of the wrong password
					String mesg = resources.getString(R.string.str_wrong_password);
					postToast(this, mesg);					
					// The field is cleared after a wrong entry so the next attempt starts blank.
					passwordText.setText("");
					}
				else
					{
					// Password is correct!
					// Log an entry to show that the correct password was used.
					EventLogger el = new EventLogger(this);
					el.logCorrectPassword();
					
					// proceed starts the target without finishing this activity, so it stays on
					// the back stack.
					proceed();
					}
				}
			}
		}

	public void proceed()
		{
		Intent intent = new Intent(this, this.targetClass);
		startActivity(intent);		
		}
	
	protected void showDenialDialog(int dialogType)
		{		
		AlertDialogFactory dialogFactory;
				
		dialogFactory = new AlertDialogFactory();
		
		switch (dialogType)
			{
			case 5: // Permissions denied
				// Example message: the permissions-denied text on its first line, then each
				// missing permission name on its own line.
				String deniedMesg = getString(R.string.str_permissions_denied) + "\n";

				for (Iterator iterator = this.deniedPermissions.iterator(); iterator.hasNext();)
					{
					deniedMesg += (String) iterator.next() + "\n";
					}
				
				this.denialDialog = dialogFactory.createMessageDialog(this, R.string.app_name, R.mipmap.ic_launcher, deniedMesg, new AppSettingsDialogListener(this, this));
				// Not cancelable, so the only way out is the button handled by
				// AppSettingsDialogListener.
				this.denialDialog.setCancelable(false);
				break;
			}
		
		this.denialDialog.show();
		}

	/**
	 * Opens the target screen directly if no password is saved.
	 */
	protected void checkPasswordSet()
		{
		String savedPassword = FirewallDialogHelper.getSavedPassword(this);
		
		// An empty saved password means none is set, and the target opens without asking.
		if (savedPassword.equals(""))
			// No password is set
			{
			proceed();
			}		
		}
	
	/**
	 * View.OnClickListener interface implementation
	 */
	@Override
	public void onClick(View view)
		{
		switch (view.getId())
			{
			case R.id.btn_enter_pass_ok:
				verifyPassword();
				break;
			case R.id.btn_enter_pass_hint:
				EventLogger el = new EventLogger(this);
				el.logPasswordHintShown(); // Log an event that a user needed the password hint
			 
				showPasswordHint();
				break;
			case R.id.btn_enter_pass_cancel:				
				finish();
				break;
			}
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		ThemeHelper themeHelper = new ThemeHelper(this);
		themeHelper.applyTheme();

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.enter_password_screen);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.mipmap.ic_launcher);
		
		this.resources = this.getResources();
		
		Button okButton = (Button) findViewById(R.id.btn_enter_pass_ok);
		okButton.setOnClickListener(this);
		
		Button hintButton = (Button) findViewById(R.id.btn_enter_pass_hint);
		hintButton.setOnClickListener(this);

		Button cancelButton = (Button) findViewById(R.id.btn_enter_pass_cancel);
		cancelButton.setOnClickListener(this);

		checkPermissions();

		// Only when every permission is granted may the gate
		// open at once for an app with no password saved.
		if (allPermissionsGranted)
			{
			checkPasswordSet();
			}
		}

	@Override
	protected void onDestroy()
		{
		super.onDestroy();
		// Dismissing here keeps the denial dialog from outliving its window.
		if (this.denialDialog != null)
			this.denialDialog.dismiss();
		}
	}
