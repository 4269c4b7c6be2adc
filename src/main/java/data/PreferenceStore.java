/*
 * Typed access to a preferences store obtained from StringDecryptor. Username, password and server
 * host default to empty text and auto-connect to false. setAutoConnect uses apply, so the value is
 * visible at once and written to disk in the background.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import support.zip.StringDecryptor;

public class PreferenceStore {

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.preferences = StringDecryptor.getPreferences(context);
        this.editor = this.preferences.edit();
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public String getServerHost() {
        return preferences.getString("server_host", "");
    }

    public boolean isAutoConnect() {
        return preferences.getBoolean("auto_connect", false);
    }

    public void setAutoConnect(boolean autoConnect) {
        editor.putBoolean("auto_connect", autoConnect).apply();
    }
}
