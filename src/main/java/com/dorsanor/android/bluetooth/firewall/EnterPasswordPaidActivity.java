/*
 * Sets the paid main screen as the target that the base password screen's proceed step opens.
 */
package com.dorsanor.android.bluetooth.firewall;

import com.dorsanor.btfirewall.lib.EnterPasswordActivity;

public class EnterPasswordPaidActivity extends EnterPasswordActivity {

    @Override
    public void proceed() {
        this.targetClass = FirewallMainPaid.class;
        super.proceed();
    }
}
