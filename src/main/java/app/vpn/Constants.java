package app.vpn;

import support.zip.StringDecryptor;

public class Constants {

    public final static String prefKey;

    static {
        StringDecryptor.decrypt("", "");
        prefKey = StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }
}
