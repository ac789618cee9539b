/*
 * Shows the protocol text in a dialog whose buttons record the user's choice and switch
 * personalized ads on or off. The caller supplies the content view, which is handed to the base
 * class through populateContent; onCreate then wires its scrolling text and its check box. Confirm
 * stores the accepted flag and the check box state as the no-tips flag, then calls onAgreed;
 * cancel calls onDeclined.
 */
package com.huawei.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.evvilio.tjyr.xxt.huawei.res.ResIds;
import com.evvilio.tjyr.xxt.huawei.util.PrefsHelper;

/**
 * 应用协议弹窗。
 * 
 */
public class ProtocolDialog extends BaseDialog {

    /**
     * Set through setListener before show; if it is null, the choices are still saved but nobody
     * is told.
     */
    private ProtocolDialogListener listener;

    private View contentView;

    public ProtocolDialog(Context context, String title, View contentView) {
        super(context, title, null);
        this.contentView = contentView;
    }

    @Override
    protected void populateContent() {
        this.setDialogContent(contentView);
    }


    public void setListener(ProtocolDialogListener listener) {
        this.listener = listener;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lookups assume the caller's layout contains these ids; a missing id gives null and
        // the next call throws.
        TextView contentText = contentView.findViewById(ResIds.IdRes.center_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        final CheckBox checkBox = contentView.findViewById(ResIds.IdRes.prompt_check_box);
        this.setButtonClickListener(new BaseDialog.ButtonClickListener() {
            @Override
            public void onConfirmClick(View v) {
                //开启个性化广告开关
                HiAd.getInstance(context).enableUserInfo(true);
                boolean isNoTipsEnabled = checkBox.isChecked();
                //再次弹窗处理逻辑
                PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                // Prefs are written before the listener runs, so the activity's later
                // isProtocolAccepted check sees true.
                prefsHelper.setProtocolAccepted(true);
                prefsHelper.setNoTipsEnabled(isNoTipsEnabled);
                if (listener != null) {
                    // Always passes false, whatever the ad switch was set to.
                    listener.onAgreed(false);
                }
            }

            @Override
            public void onCancelClick(View v) {
                //关闭个性化广告开关
                HiAd.getInstance(context).enableUserInfo(false);
                if (listener != null) {
                    listener.onDeclined();
                }
            }
        });
    }


    
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Implemented by the host to react to the two buttons.
     */
    public interface ProtocolDialogListener {

        void onAgreed(boolean enableUserInfo);

        void onDeclined();
    }
}
