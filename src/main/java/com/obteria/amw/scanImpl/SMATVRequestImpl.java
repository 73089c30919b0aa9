/*
 * Represents one asynchronous SMATV request as a token plus caller data, a result code and a
 * completion flag, and can be sent across processes as a Parcel. A copy built from a Parcel
 * carries only the completion flag, the result and the token, so its user data stays null. abort()
 * reaches the shared SMATVControllerImpl instance to cancel the request by its token and, on
 * success, removes the listener kept for that token.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.scan.SMATVRequest;

/**
 * SMATV request implementation class
 *
 * @hide
 */

public class SMATVRequestImpl implements SMATVRequest, Parcelable {
    private Object userData;
    private int token;
    private int requestResult = 0;

    private boolean iscompleted = false;

    private static final String TAG = "SMATVRequestImpl";

    /**
     * Package-private and used by CREATOR, so every field set here comes from the parcel in the
     * order writeToParcel wrote it.
     */
    SMATVRequestImpl(Parcel in) {
        readFromParcel(in);
    }

    public SMATVRequestImpl(Object userdata, int token, int result) {
        userData = userdata;
        this.token = token;
        requestResult = result;
    }

    /**
     * Leaves requestResult at 0 and iscompleted false, since neither is passed in.
     */
    public SMATVRequestImpl(Object userdata, int token) {
        userData = userdata;
        this.token = token;
    }

    /**
     * Reads a byte, then two ints; this order must match writeToParcel exactly, or the result and
     * token are swapped or misread.
     */
    public void readFromParcel(Parcel in) {
        iscompleted = in.readByte() != 0;
        requestResult = in.readInt();
        token  = in.readInt();
    }
    public int getToken(){
        return token;
    }
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(iscompleted?1:0));
        dest.writeInt(requestResult);
        dest.writeInt(token);

    }
    /**
     * Returns false without contacting anything when no controller is available, and also when the
     * remote call throws. The token's listener is removed only after the controller reports a
     * successful abort, so after a failed abort the listener stays registered.
     */
    @Override
    public boolean abort() {
        boolean retVal  = false;
        try{
            ISMATVController controller = ((SMATVControllerImpl)SMATVControllerImpl.getInstance()).getController();
            if( null == controller) return false;
            retVal = controller.abort(token);
            if( retVal ){
                ((SMATVControllerImpl) SMATVControllerImpl.getInstance()).removeListener(token);
            }
        }catch (RemoteException e) {
            Log.e(TAG,"RemoteException while abort" +e);
        }

        return retVal;
    }

    @Override
    public int getResult() {
        return requestResult;
    }

    @Override
    public boolean isCompleted() {
        return iscompleted;
    }

    @Override
    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public static final Creator<SMATVRequestImpl> CREATOR
            = new Creator<SMATVRequestImpl>() {
        // Returns null instead of throwing when the parcel cannot be read, so code receiving this
        // type must handle a null entry.
        @Override
        public SMATVRequestImpl createFromParcel(Parcel in) {
            try {
                return new SMATVRequestImpl(in);
            } catch (Exception x) {
                Log.e(TAG,"Exception creating SMATVRequestImpl from parcel",x);

            }

            return null;
        }

        @Override
        public SMATVRequestImpl[] newArray(int size) {
            return new SMATVRequestImpl[size];
        }
    };
}
