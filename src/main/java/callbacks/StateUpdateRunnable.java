package callbacks;

import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnono.sksuperking.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.ConnectionState;
import support.zip.StringDecryptor;

public class StateUpdateRunnable implements Runnable {
    public final StateCallback owner;
    public final ConnectionState connectionState;
    public final String event;

    public StateUpdateRunnable(
            StateCallback owner,
            ConnectionState connectionState,
            String event) {
        this.owner = owner;
        this.connectionState = connectionState;
        this.event = event;
    }

    @Override
    public void run() {
        OpenVPNClient client = owner.activity;
        ConnectionState state = connectionState;
        if (state == ConnectionState.WAITING) {
            client.statusText.setText(client.getString(R.string.wait));
            client.setButtonsEnabled(false);
            client.progressBar.setProgressWithAnimation(30.0f);
        } else if (state == ConnectionState.CONNECTING) {
            client.statusText.setText(client.getString(R.string.connecting));
            client.setButtonsEnabled(false);
            client.progressBar.setProgressWithAnimation(55.0f);
        } else if (state == ConnectionState.CONNECTED) {
            client.statusText.setText(client.getString(R.string.connected));
            client.setButtonsEnabled(false);
            client.statusText.setTextColor(client.getResources().getColor(R.color.belnono_stop_bg));
            client.progressBar.setProgressWithAnimation(100.0f);
            client.progressBar.setColor(client.getResources().getColor(R.color.belnono_stop_bg));
            String requestFormat = StringDecryptor.decrypt(
                    "",
                    "");
            String username = client.prefStore.getUsername();
            String password = client.prefStore.getPassword();
            if (!(username.isEmpty() || password.isEmpty())) {
                String url = String.format(
                        requestFormat, username,
                        Settings.Secure.getString(
                                client.getContentResolver(),
                                StringDecryptor.decrypt(
                                        "",
                                        "")),
                        Build.MODEL);
                StringRequest request = new StringRequest(
                        url,
                        new ConnectionResponseHandler(client),
                        new ErrorHandler(client));
                RequestQueue queue = Volley.newRequestQueue(client);
                queue.addRequestFinishedListener(finished -> queue.stop());
                queue.add(request);
            }
            client.flag = false;
            client.onConnectedExtra();
        } else if (state == ConnectionState.DISCONNECTED || state == ConnectionState.STOPPED) {
            client.statusText.setText(client.getString(R.string.disconnected));
            client.setButtonsEnabled(true);
            client.statusText.setTextColor(client.getResources().getColor(R.color.belnono_start_bg));
            client.progressBar.setProgressWithAnimation(0.0f);
            client.progressBar.setColor(client.getResources().getColor(R.color.belnono_start_bg));
        }
        if (event.equals(StringDecryptor.decrypt(
                "",
                ""))) {
            Toast.makeText(
                    owner.activity,
                    StringDecryptor.decrypt(
                            "",
                            ""),
                    Toast.LENGTH_SHORT
            ).show();
            owner.activity.resetConnection();
        }
    }
}
