package com.belnono.ovpn3.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import support.zip.StringDecryptor;

/**
 * Interface used to talk to an AIDL service that provides a certificate.
 */
public interface ExternalCertificateProvider extends IInterface {
	byte[] fetchKey(String alias, byte[] bytes) throws RemoteException;

	byte[] fetchCertificate(String alias, byte[] bytes, Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements ExternalCertificateProvider {
		public static final String DESCRIPTOR = StringDecryptor.decrypt(
				"",
				"");

		public static class Proxy implements ExternalCertificateProvider {
			public IBinder remote;

			public Proxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public byte[] fetchKey(String alias, byte[] bytes) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(StringDecryptor.decrypt(
							"",
							""));
					data.writeString(alias);
					data.writeByteArray(bytes);
					this.remote.transact(1, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public byte[] fetchCertificate(String alias, byte[] bytes, Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(StringDecryptor.decrypt(
							"",
							""));
					data.writeString(alias);
					data.writeByteArray(bytes);
					if (bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(4, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
