package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender extends Thread {
    private final ToMessageForm form;

    SmsSender(final ToMessageForm form) {
        this.form = form;
    }

    public final void run() {
        try {
            Alert alert = new Alert(null, Localizer.getInstance().getString("POPUP:sending_sms"), null, AlertType.INFO);
            // The alert with its running gauge stays up until the display is switched back after
            // sending.
            alert.setTimeout(Alert.FOREVER);
            // MicroEmulator 2.0.1-2.0.4 refuse every Gauge as an indicator (their Alert checks a
            // preferred size that Gauge.setPreferredSize(-1, -1) never reaches); the alert then goes
            // up without it. On a phone that follows the spec nothing changes.
            try { alert.setIndicator(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING)); } catch (IllegalArgumentException refused) { }
            Facebook.getInstance().switchDisplayable(alert, Facebook.getCanvas());

            MessageConnection connection = null;
            // The send failure is held so that the busy alert is dismissed before the error alert
            // appears.
            Exception failure = null;
            try {
                connection = (MessageConnection) Connector.open("sms://" + ToMessageForm.getToField(form).getString());
                TextMessage msg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                msg.setAddress("sms://" + ToMessageForm.getToField(form).getString());
                msg.setPayloadText(ToMessageForm.getMessageField(form).getString());
                connection.send(msg);
            } catch (Exception ioe) {
                failure = ioe;
            } finally {
                try {
                    // If open failed, connection is null and the resulting exception is swallowed here.
                    connection.close();
                } catch (Exception oe) {
                }
            }

            Facebook.getInstance().switchDisplayable(null, Facebook.getCanvas());
            if (failure != null) throw failure;
        } catch (Exception eee) {
            Alert alert = new Alert(null, Localizer.getInstance().getString("error_sms"), null, AlertType.ERROR);
            Facebook.getInstance().switchDisplayable(alert, Facebook.getCanvas());
        }
    }
}
