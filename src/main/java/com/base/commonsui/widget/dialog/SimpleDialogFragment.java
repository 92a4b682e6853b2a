/*
 * Extends a support-library dialog fragment so that other objects can listen for dismiss and show
 * events. Registered listeners go into two lists, one for each event. onDismiss passes the event
 * on to the dismiss listeners after the framework has handled it. onActivityCreated hands
 * getDialog() to the show listeners. Listeners are called in the order they were registered.
 */
package com.base.commonsui.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.LinkedList;
import java.util.List;

public class SimpleDialogFragment extends DialogFragment {
    /**
     * The lists live only on this instance, so a fragment the system recreates starts with no
     * listeners.
     */
    private OnDismissListenable mOnDismissListenable = new OnDismissListenable();

    private OnShowListenable mOnShowListenable = new OnShowListenable();

    public void registerOnDismissListener(DialogInterface.OnDismissListener listener){
        mOnDismissListenable.addListener(listener);
    }

    public void unregisterOnDismissListener(DialogInterface.OnDismissListener listener){
        mOnDismissListenable.removeListener(listener);
    }

    public void registerOnShowListener(OnShowListener listener){
        mOnShowListenable.addListener(listener);
    }

    public void unregisterOnShowListener(OnShowListener listener){
        mOnShowListenable.removeListener(listener);
    }

    /**
     * 对话框消失时触发的监听
     * @param dialog The dialog that was dismissed will be passed into the
     *               method.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super, so listeners see the dialog after the framework's own dismiss
        // handling.
        mOnDismissListenable.onDismiss(dialog);
    }

    /** dismiss() that may run after the state was saved: the dialog closes, the fragment is removed. */
    public void dismissAllowingStateLoss() {
        if (getDialog() != null) {
            // Closing the dialog reaches this fragment's onDismiss, which notifies the dismiss
            // listeners.
            getDialog().dismiss();
        }
        if (isAdded()) {
            // The removal runs only while the fragment is attached to a manager, and it is
            // committed even if the state has already been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called when the activity is created, which can be before the dialog window appears. The
        // value passed can be null when the fragment is not shown as a dialog.
        mOnShowListenable.onShow(getDialog());
    }

    /**
     *
     * 对话框消失时的监听
     */
    private static class OnDismissListenable implements DialogInterface.OnDismissListener {
        /**
         * Duplicates are allowed: a listener added twice is called twice, and each remove call
         * drops one occurrence. Listeners must not register or unregister from inside the
         * callback, because the for-each iterator would then fail.
         */
        private List<DialogInterface.OnDismissListener> listeners = new LinkedList<DialogInterface.OnDismissListener>();
        /**
         *  对话框消失时调用
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            for (DialogInterface.OnDismissListener listener : listeners) {
                listener.onDismiss(dialog);
            }
        }

        public void addListener(DialogInterface.OnDismissListener listener){
            listeners.add(listener);
        }

        public void removeListener(DialogInterface.OnDismissListener listener){
            listeners.remove(listener);
        }
    }

    /**
     * 对话框显示时的监听
     */
    private static class OnShowListenable implements DialogInterface.OnShowListener{

        private List<OnShowListener> listeners =new LinkedList<OnShowListener>();

        @Override
        public void onShow(DialogInterface dialog) {
            for (OnShowListener listener : listeners) {
                listener.onShow(dialog);
            }
        }

        public void addListener(OnShowListener listener){
            listeners.add(listener);
        }

        public void removeListener(OnShowListener listener){
            listeners.remove(listener);
        }

    }

    /**
     * Same shape as DialogInterface.OnShowListener; callers register this type, not the framework
     * one.
     */
    public interface OnShowListener{
        void onShow(DialogInterface dialog);
    }
}
