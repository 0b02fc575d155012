/*
 * A client-side stub for a remote binder interface. Callers build a request with
 * obtainRequestParcel, write their arguments, send it with transactAndRead, read the reply and
 * then recycle that reply.
 */
package referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected InstallReferrerProxy(IBinder remote) {
        this.remote = remote;
        descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }


    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Transact with the remote service.
     */
    protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
        Parcel output = Parcel.obtain();
        try {
            // Transaction code 1 is always used. The request parcel is recycled in finally, so
            // callers must not reuse it, and readException rethrows any exception the remote side
            // reported.
            remote.transact(1, parcel, output, 0);
            output.readException();
        } catch (RuntimeException ex) {
            // On failure the reply is recycled here, because the caller never receives it.
            output.recycle();
            throw ex;
        } finally {
            parcel.recycle();
        }
        return output;
    }

    /**
     * Create a new Parcel with the correctly prepared interface token.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
}
