/*
 * Builds a themed dialog whose title and middle area are filled from constructor arguments once
 * onCreate has inflated the layout. Its width is the screen width less a fixed margin. Subclasses
 * can override populateContent to show something else, using setDialogContent to put it in place.
 * The click handlers read the listener fields when they fire, so a listener set at any time before
 * a click is used.
 */
package com.huawei.protocol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvilio.tjyr.xxt.huawei.res.ResIds;
import com.evvilio.tjyr.xxt.huawei.util.DisplayUtil;

/**
 * Dialog with a title, a content area and OK / Cancel buttons, laid out by dialog_protocol.
 * Both buttons dismiss it after telling the ButtonClickListener. Back cancels it and tells the
 * ProtocolExitListener.
 */
public class BaseDialog extends Dialog {

    /**
     * Space kept free beside the dialog, across the screen width.
     */
    private static final int HORIZONTAL_MARGIN_DP = 48;

    protected Context context;

    private String title;

    private View contentView;

    private ButtonClickListener buttonClickListener;

    private ProtocolExitListener exitListener;

    /**
     * The title and view are only stored here; nothing is shown until onCreate inflates the
     * layout.
     */
    public BaseDialog(Context context, String title, View contentView) {
        super(context, ResIds.StyleRes.dialog);
        this.context = context;
        this.title = title;
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.LayoutRes.dialog_protocol);
        ((TextView) findViewById(ResIds.IdRes.uniform_dialog_title)).setText(title);
        // This must run after setContentView, because setDialogContent looks the center layout up
        // in the inflated view.
        populateContent();

        findViewById(ResIds.IdRes.base_okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs with the dialog already dismissed. Dismissing does not go
                // through cancel, so the exit listener is not told of OK or Cancel.
                dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onConfirmClick(v);
                }
            }
        });
        findViewById(ResIds.IdRes.base_cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onCancelClick(v);
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            // The width is set after the content is in place and is truncated to int. It is the
            // screen width minus DisplayUtil's pixel value for the margin, and the height follows
            // the content.
            int width = (int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, HORIZONTAL_MARGIN_DP));
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Fills the content area. By default it shows the view given to the constructor.
     */
    protected void populateContent() {
        setDialogContent(contentView);
    }

    protected void setDialogContent(View view) {
        ViewGroup centerLayout = findViewById(ResIds.IdRes.center_layout);
        // Clearing first makes repeated calls replace the content instead of stacking views. The
        // view must not already have another parent, or addView throws.
        centerLayout.removeAllViews();
        centerLayout.addView(view);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setExitListener(ProtocolExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void cancel() {
        // The back key comes here. super.cancel dismisses the dialog before the exit listener is
        // told.
        super.cancel();
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    public interface ButtonClickListener {

        void onConfirmClick(View v);

        void onCancelClick(View v);
    }
}
