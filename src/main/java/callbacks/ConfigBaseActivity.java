package callbacks;

import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import base.StringUtil;
import support.zip.StringDecryptor;
import core.Base64Util;
import base.AppActivity;

public abstract class ConfigBaseActivity extends AppActivity {
    public JSONObject loadConfigJson() {
        File configFile = new File(
                getFilesDir(),
                StringDecryptor.decrypt(
                        "",
                        ""));
        try {
            if (configFile.exists()) {
                ZipFile zipFile = new ZipFile(configFile);
                String entryName = StringDecryptor.decrypt(
                        "",
                        "");
                if (!StringUtil.isNotEmpty(entryName)) {
                    throw new ZipException("input file name is emtpy or null, cannot get FileHeader");
                }
                ZipInputStream entryStream = zipFile.getInputStream(zipFile.getFileHeader(entryName));
                StringBuilder builder = new StringBuilder();
                try (Reader reader = new BufferedReader(new InputStreamReader(entryStream))) {
                    char[] buffer = new char[1024];
                    while (true) {
                        int read = reader.read(buffer, 0, 1024);
                        if (read <= 0) {
                            break;
                        }
                        builder.append(buffer, 0, read);
                    }
                }
                return new JSONObject(Base64Util.decode(builder.toString()));
            }
            return new JSONObject(
                    Base64Util.decode(
                            StringDecryptor.decrypt(
                                    "",
                                    "")));
        } catch (Exception ignore) {
        }
        return null;
    }

    public JSONArray loadConfigArray() {
        try {
            return loadConfigJson().getJSONArray(StringDecryptor.decrypt(
                    "",
                    ""));
        } catch (Exception ignored) {
            return null;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isNewerVersion(String currentVersion, String newVersion) {
        String[] current = currentVersion.split(StringDecryptor.decrypt(
                "",
                ""));
        String[] newVer = newVersion.split(StringDecryptor.decrypt(
                "",
                ""));
        int i = 0;
        while (i < current.length && i < newVer.length && current[i].equals(newVer[i])) {
            i++;
        }
        return i < current.length && i < newVer.length
                ? Integer.signum(Integer.valueOf(current[i]).compareTo(Integer.valueOf(newVer[i]))) > 0
                : Integer.signum(current.length - newVer.length) > 0;
    }
}
