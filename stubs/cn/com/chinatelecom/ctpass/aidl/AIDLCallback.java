// Stand-in for the CTPass app's AIDL interface AIDLCallback (cn.com.chinatelecom.ctpass.aidl), which no registry serves.
package cn.com.chinatelecom.ctpass.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback the account SDK gives the CTPass app's service: told the code of its connection
 * (0 connected). Binder plumbing as the AIDL compiler writes it.
 */
public interface AIDLCallback extends IInterface {

    String DESCRIPTOR = "cn.com.chinatelecom.ctpass.aidl.AIDLCallback";

    void onConnectResult(int code) throws RemoteException;

    abstract class Stub extends Binder implements AIDLCallback {
        static final int TRANSACTION_onConnectResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onConnectResult) {
                data.enforceInterface(DESCRIPTOR);
                onConnectResult(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
