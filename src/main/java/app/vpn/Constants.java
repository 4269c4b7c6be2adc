package app.vpn;

import util.StringDecryptor;

public class Constants {

    public final static String prefKey;

    static {
        StringDecryptor.decrypt("", "");
        prefKey = StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }
}
