// Stand-in for the CTPass app's AIDL interface ServiceAIDL (cn.com.chinatelecom.ctpass.aidl), which no registry serves.
package cn.com.chinatelecom.ctpass.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service of the CTPass app that hands the account SDK a token for a SIM app: connect, then
 * ask a token for (simAppId, seqId, random). Binder plumbing as the AIDL compiler writes it.
 */
public interface ServiceAIDL extends IInterface {

    String DESCRIPTOR = "cn.com.chinatelecom.ctpass.aidl.ServiceAIDL";

    void registerCallback(AIDLCallback callback) throws RemoteException;

    void connectCTPassService() throws RemoteException;

    String getCTPassToken(String simAppId, String seqId, String random) throws RemoteException;

    abstract class Stub extends Binder implements ServiceAIDL {
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_connectCTPassService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCTPassToken = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static ServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ServiceAIDL) {
                return (ServiceAIDL) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements ServiceAIDL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(AIDLCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectCTPassService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_connectCTPassService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCTPassToken(String simAppId, String seqId, String random) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(simAppId);
                    data.writeString(seqId);
                    data.writeString(random);
                    remote.transact(TRANSACTION_getCTPassToken, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
