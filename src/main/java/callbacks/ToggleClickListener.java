package callbacks;

import android.view.View;
import android.widget.ArrayAdapter;

import com.belnono.tunnel.activities.OpenVPNClient;

import support.zip.StringDecryptor;

public class ToggleClickListener implements View.OnClickListener {
    public final OpenVPNClient activity;
    public final ArrayAdapter listAdapter;
    public final ArrayAdapter secondaryAdapter;

    public ToggleClickListener(OpenVPNClient activity, ArrayAdapter listAdapter, ArrayAdapter secondaryAdapter) {
        this.activity = activity;
        this.listAdapter = listAdapter;
        this.secondaryAdapter = secondaryAdapter;
    }

    @Override
    public void onClick(View view) {
        this.activity.setConnectionEnabled(activity.toggle.isChecked());
        if (activity.toggle.isChecked()) {
            activity.spinner.setAdapter(this.listAdapter);
            activity.spinner.setSelection(activity.prefs.getInt(
                    StringDecryptor.decrypt(
                            "",
                            ""),
                    0
            ));
        } else {
            activity.spinner.setAdapter(this.secondaryAdapter);
        }
    }
}
