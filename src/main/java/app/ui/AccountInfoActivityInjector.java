/*
 * Contract that fills the dependencies of an AccountInfoActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.AccountInfoActivity;

public interface AccountInfoActivityInjector {
    void inject(AccountInfoActivity accountInfoActivity);
}
