/*
 * Handler that holds its target only through a WeakReference and passes each message, with the
 * target, to referenceHandleMessage. Messages that arrive after the target has been collected are
 * dropped without notice.
 */
package com.elrator.payapp.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract  class BaseHandleReference <T  > extends Handler {
     private WeakReference<T> mReference=null;
    /**
     * Without a Looper argument, Handler binds to the calling thread's Looper.
     */
    public BaseHandleReference(T reference){
       mReference=new WeakReference<T>(reference);
    }
    public BaseHandleReference(Looper looper,T reference){
        super(looper);
        mReference=new WeakReference<T>(reference);
    }
    public BaseHandleReference(Callback callback ,T reference){
        super(callback);
        mReference=new WeakReference<T>(reference);
    }
    public BaseHandleReference(Looper looper,Callback callback ,T reference){
        super(looper,callback);
        mReference=new WeakReference<T>(reference);
    }
    @Override
    public void handleMessage(Message msg) {
        // The strong local keeps the target alive for the rest of this call.
        T myClass=mReference.get();
        if(myClass!=null){
            referenceHandleMessage(myClass,msg);
        }
    }
    abstract  public void referenceHandleMessage(T t, Message msg);

}
