package callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belnono.tunnel.activities.OpenVPNClient;

import support.zip.StringDecryptor;

public class ErrorHandler implements Response.ErrorListener {
    public final OpenVPNClient activity;

    public ErrorHandler(OpenVPNClient openVPNClient) {
        activity = openVPNClient;
    }

    @Override
    public void onErrorResponse(VolleyError networkException) {
        activity.showError(StringDecryptor.decrypt(
                "",
                "") + networkException.getMessage());
    }
}
