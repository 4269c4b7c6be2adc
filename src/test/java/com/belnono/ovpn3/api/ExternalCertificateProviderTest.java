/*
 * Checks that the certificate-provider proxy writes each call in the order the remote side reads
 * it. A local Binder turns each received parcel into the text "code:alias:data", adding ":value"
 * when a bundle is present, and sends that text back, so each assertion shows the transaction
 * code, arguments and bundle the proxy wrote.
 */
package com.belnono.ovpn3.api;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import support.zip.StringDecryptor;

@RunWith(RobolectricTestRunner.class)
public class ExternalCertificateProviderTest {

    @Test
    public void proxySendsAliasAndBytesAndReturnsTheReply() throws Exception {
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws unless the proxy first wrote the matching interface
                // token, so this check has to come before every other read.
                data.enforceInterface(StringDecryptor.decrypt("", ""));
                String text = code + ":" + data.readString() + ":" + new String(data.createByteArray(), StandardCharsets.UTF_8);
                // Only code 4 carries a flag before the bundle; when the proxy is given a null
                // bundle the flag is not 1, so the reply is "4:alias:data" with no value suffix.
                if (code == 4 && data.readInt() == 1) {
                    text += ":" + data.readBundle().getString("key");
                }
                reply.writeNoException();
                reply.writeByteArray(text.getBytes(StandardCharsets.UTF_8));
                return true;
            }
        };
        ExternalCertificateProvider provider = new ExternalCertificateProvider.Stub.Proxy(remote);
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);
        assertEquals("1:alias:data", new String(provider.fetchKey("alias", data), StandardCharsets.UTF_8));
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        assertEquals("4:alias:data:value", new String(provider.fetchCertificate("alias", data, bundle), StandardCharsets.UTF_8));
        assertEquals("4:alias:data", new String(provider.fetchCertificate("alias", data, null), StandardCharsets.UTF_8));
    }
}
