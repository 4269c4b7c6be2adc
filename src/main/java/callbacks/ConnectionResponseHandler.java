package callbacks;

import android.widget.Toast;

import com.android.volley.Response;
import com.belnono.tunnel.activities.OpenVPNClient;

import org.json.JSONObject;

import support.zip.StringDecryptor;

public class ConnectionResponseHandler implements Response.Listener<String> {
    public final OpenVPNClient activity;

    public ConnectionResponseHandler(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getString(StringDecryptor.decrypt("", ""))
                    .equals(StringDecryptor.decrypt("", ""))) {
                activity.resetConnection();
                Toast.makeText(
                        activity,
                        StringDecryptor.decrypt(
                                "",
                                ""),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (responseJson.getString(StringDecryptor.decrypt("", ""))
                    .equals(StringDecryptor.decrypt("", ""))) {
                activity.resetConnection();
                Toast.makeText(
                        activity,
                        StringDecryptor.decrypt(
                                "",
                                ""),
                        Toast.LENGTH_SHORT
                ).show();
            } else {
                String msg = responseJson.getString(StringDecryptor.decrypt(
                        "",
                        ""));
                activity.showError(msg);
            }
        } catch (Exception e) {
        }
    }
}
