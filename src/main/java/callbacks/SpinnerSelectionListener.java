package callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.belnono.tunnel.activities.OpenVPNClient;

import support.zip.StringDecryptor;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient activity;

    public SpinnerSelectionListener(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String configFileName = activity.profiles.get(position)[0];
            activity.prefStore.editor.putInt(
                    StringDecryptor.decrypt(
                            "",
                            ""),
                    position
            ).apply();
            activity.prefStore.editor.putString(
                    StringDecryptor.decrypt(
                            "",
                            ""),
                    configFileName
            ).apply();
        } catch (Exception ignored) {
        }
        activity.serverLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
