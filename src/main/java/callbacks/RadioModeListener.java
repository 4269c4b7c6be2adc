package callbacks;

import android.view.View;
import android.widget.RadioGroup;

import com.belnono.sksuperking.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import support.zip.StringDecryptor;

public class RadioModeListener implements RadioGroup.OnCheckedChangeListener {
    public final OpenVPNClient activity;

    public RadioModeListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.prefsEditor.putInt(
                StringDecryptor.decrypt(
                        "",
                        ""),
                group.indexOfChild(group.findViewById(checkedId))
        ).apply();
        activity.sslLayout.setVisibility(
                checkedId == R.id.ssl_websocket_btn ? View.VISIBLE : View.GONE
        );
    }
}
