/*
 * Login screen and session start-up. tryAutoLogin restores a stored LDData session, or posts this
 * form when none can be used. getCanvas picks a CommandBar in portrait and a ScrollBar otherwise,
 * then buildForm fills the rows: in portrait six spacer rows, then the email field, a spacer, the
 * password field and a signup row. submitLogin checks both fields and logs in. On success it
 * stores the session record, resets views, stores and the manager, and runs the Facebook instance
 * on a new thread named Login.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

public final class LoginForm extends ListView implements CommandLabelProvider
{
    private TextInputItem emailField = null;
    private TextInputItem passwordField = null;

    private LoginForm(String title)
    {
        super(false, title, "");
    }

    /**
     * A square screen takes the ScrollBar path, because only a height strictly greater than the
     * width counts as portrait.
     */
    public final Widget getCanvas()
    {
        if (Facebook.getCanvas().getHeight() > Facebook.getCanvas().getWidth())
        {
            CommandBar commandBar = new CommandBar(Facebook.getCanvas().getViewManager());
            this.buildForm();

            return commandBar;
        }

        ScrollBar scrollBar = new ScrollBar(Facebook.getCanvas().getViewManager());
        this.buildForm();

        return scrollBar;
    }

    /**
     * Returns false only when a stored session was found and restored. It returns true when the
     * login form was posted, also when the stored session could not be read.
     */
    public static boolean tryAutoLogin()
    {
        try
        {
            LDDataRecord ldData = (LDDataRecord) RecordStoreManager.getInstance().loadRecords(StoreType.ldType, "LDData");
            // Runs only after loadRecords returns, so a failed load skips this view reset.
            Facebook.getCanvas().resetViews();

            if (ldData != null)
            {
                Facebook.getInstance().getNetworkManager().setSession(ldData.toSession());

                return false;
            }
            else
            {
                LoginForm loginForm = new LoginForm("login_logo.png");
                GameScreen.postViewEvent(loginForm, -1);
            }
        }
        catch (Throwable e)
        {
            // An unreadable stored session leaves the form, as when none is stored.
            GameScreen.postViewEvent(new LoginForm("login_logo.png"), -1);
        }

        return true;
    }

    private void buildForm()
    {
        // Clearing first keeps a repeated getCanvas from stacking a second set of rows. The fields
        // are new instances each time, so text typed earlier is not carried over.
        this.reset();

        this.emailField = new LoginField(Localizer.getInstance().getString("emailAddress"), "", "COMMAND:Edit", this, false, true);
        this.passwordField = new LoginField(Localizer.getInstance().getString("password"), "", "COMMAND:Edit", this, true, false);

        if (Facebook.getCanvas().getHeight() > Facebook.getCanvas().getWidth())
        {
            int index = 0;
            while (index < 6)
            {
                this.addItem(new FixedHeightItem());
                ++index;
            }
        }

        this.addItem(this.emailField);
        this.addItem(new FixedHeightItem());
        this.addItem(this.passwordField);
        this.addItem(new SignupCommand());

        Facebook.getCanvas().cancelLoader();
    }

    public final void submitLogin()
    {
        String email = this.emailField.getText();
        String password = this.passwordField.getText();

        // A null or empty email or password shows a failure popup without any network call.
        if ((email == null) || "".equals(email) || (password == null) || "".equals(password))
        {
            Facebook.getCanvas().showPopup(Localizer.getInstance().getString("login_failed_empty_details"), 6000L, 1000L);
        }
        else
        {
            Facebook.getCanvas().showPopup(Localizer.getInstance().getString("loggingIn"), 90000L, 90000L);
            // Called on the caller's thread, and a null session means the login failed.
            SessionData session = Facebook.getInstance().getNetworkManager().login(email, password);

            if (session != null)
            {
                // Order on success: the session record is saved, views reset, stores cleared with
                // true, manager reset, loading shown, then the Facebook instance runs on its own
                // thread.
                LDDataRecord record = new LDDataRecord(session);
                RecordStoreManager.getInstance().save(record);

                Facebook.getCanvas().resetViews();
                RecordStoreManager.getInstance().clearAll(true);

                FacebookManager.getInstance().reset();
                Facebook.getCanvas().showLoading();
                new Thread(Facebook.getInstance(), "Login").start();
            }
            else
            {
                Facebook.getCanvas().showPopup(Localizer.getInstance().getString("login_failed"), 6000L, 1000L);
            }
        }
    }

    public final String getCommandLabel()
    {
        return "COMMAND:Exit";
    }
}
