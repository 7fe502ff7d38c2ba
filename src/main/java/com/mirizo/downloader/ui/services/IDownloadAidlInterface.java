/*
 * Defines a Binder interface with one call, getState, laid out like AIDL-generated code.
 * DownloadAidlStub is the receiving side: a subclass implements getState, and onTransact turns
 * each incoming transaction into that call. The reply holds the no-exception marker followed by
 * the int result.
 */
package com.mirizo.downloader.ui.services;

public interface IDownloadAidlInterface extends android.os.IInterface {
    int getState();

    public static abstract class DownloadAidlStub extends android.os.Binder implements com.mirizo.downloader.ui.services.IDownloadAidlInterface {
        private static final java.lang.String DESCRIPTOR = "com.mirizo.downloader.ui.services.IDownloadAidlInterface";

        /**
         * getState uses the first user transaction code.
         */
        static final int TRANSACTION_getState = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        public DownloadAidlStub() {
            // Registering the descriptor lets a caller in the same process get this object back
            // through queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION &&
                    code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException unless the caller wrote the same
                // descriptor token first.
                data.enforceInterface(DESCRIPTOR);
            }
            // The system query for the interface name is answered with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getState: {
                    int result = this.getState();
                    // The exception header is written before the int, in the layout a caller reads
                    // with readException.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


    }

}
