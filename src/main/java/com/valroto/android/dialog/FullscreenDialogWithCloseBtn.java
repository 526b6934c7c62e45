/*
 * Shows a full-screen, transparent dialog whose frame layout holds a close button and a ViewStub
 * that a subclass fills with its own content layout. onCreateView inflates the stub, which calls
 * onInflate right away. That hands the content to the subclass, records the hit rectangles of the
 * content and the close button, and registers a one-shot global layout listener. After layout,
 * onGlobalLayout re-reads both rectangles, pins the close button to the content's top-right corner
 * and unregisters itself. A touch-down on the frame outside both rectangles, or a tap on the close
 * button, dismisses the dialog and then calls proceedAfferCloseDialog.
 */
package com.valroto.android.dialog;

import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valroto.android.R;

/**
 * Abstract Dialog Fragment for Full screen dialog with close button
 * Rules:
 * - Contain a content area with detailed content. The child class implementation of this fragment must implement: {@link FullscreenDialogWithCloseBtn#getDialogContentViewResource()}
 * - Content area will be inflated and callback to {@link FullscreenDialogWithCloseBtn#onFullscreenDialogInflated(android.view.View)}
 */
public abstract class FullscreenDialogWithCloseBtn extends
        DialogFragment implements ViewStub.OnInflateListener, ViewTreeObserver.OnGlobalLayoutListener {

    private View btClose;

    /**
     * These hit rectangles are in each view's parent coordinates. They start empty and stay empty
     * if no content layout is inflated.
     */
    private Rect btCloseHitRect = new Rect();
    private Rect contentHitRect = new Rect();

    private View mInflatedView; //Used to remove the ViewTreeObserver listener in onGlobalLayout

    /**
     * must implement this method in the child fragment
     */
    protected abstract int getDialogContentViewResource();

    /**
     * must implement this method in the child fragment
     */
    protected abstract void onFullscreenDialogInflated(View contentDialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_detail_fullscreen, container, false);
        btClose = v.findViewById(R.id.iv_dialog_button_close);

        /*
        Inflate the content
         */
        ViewStub dialogContent = (ViewStub) v.findViewById(R.id.vs_dialog_content);
        int contentViewResource = getDialogContentViewResource();
        // A resource of 0 or less skips inflation, so the hit rectangles stay empty and any
        // touch-down on the frame closes the dialog.
        if (contentViewResource > 0) {
            dialogContent.setLayoutResource(contentViewResource);
            // The listener must be set before inflate(), because ViewStub calls onInflate
            // synchronously from inside it.
            dialogContent.setOnInflateListener(this);
            dialogContent.inflate();
        }

        btClose.setOnClickListener(btCloseOnClickListener);
        v.setOnTouchListener(dialogOnTouchListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MATCH_PARENT with a transparent background stretches the window over the whole screen,
        // so the frame's touch listener sees taps around the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /*
     * Used to manage touching content & close button
     */
    private View.OnTouchListener dialogOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                // Other touches return false and pass on. For example, with content at
                // (100,100)-(500,400), a touch-down at (50,50) closes the dialog while one at
                // (200,200) does not.
                if (!contentHitRect.contains((int) x, (int) y) && !btCloseHitRect.contains((int) x, (int) y)) {
                    dismiss();
                    proceedAfferCloseDialog();
                    return true;
                }
            }
            return false;
        }
    };


    private View.OnClickListener btCloseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            proceedAfferCloseDialog();
        }
    };

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        onFullscreenDialogInflated(inflated);

        ViewTreeObserver viewTreeObserver = inflated.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
        // These rectangles are read right after inflation, before layout, so they may still be
        // empty; onGlobalLayout reads them again once sizes are known.
        btClose.getHitRect(btCloseHitRect);

        contentHitRect = new Rect();
        inflated.getHitRect(contentHitRect);

        mInflatedView = inflated;

    }

    @Override
    public void onGlobalLayout() {
        // Without a view the listener stays registered, and this runs again on the next layout
        // pass.
        if (getView() != null) {


            btClose.getHitRect(btCloseHitRect);

            contentHitRect = new Rect();
            View contentView = getView().findViewById(R.id.content_view);

            contentView.getHitRect(contentHitRect);

            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) btClose.getLayoutParams();
            // Changing the layout params requests another layout, so the listener is removed below
            // to keep this from repeating.
            rlParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content_view);
            rlParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content_view);
            btClose.setLayoutParams(rlParams);


            ViewTreeObserver observer = mInflatedView.getViewTreeObserver();
            // removeGlobalOnLayoutListener is the name available before API 16;
            // removeOnGlobalLayoutListener replaces it from Jelly Bean on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(this);
            } else {
                observer.removeOnGlobalLayoutListener(this);
            }
        }
    }


    /**
     * Called after each dismiss this class triggers, so subclasses can react to the dialog
     * closing.
     */
    protected abstract void proceedAfferCloseDialog();

}
