/*
 * Gates entry to the app behind a protocol dialog and a runtime permission request before
 * AdviceActivity opens. onCreate skips straight to AdviceActivity only when both the accepted flag
 * and the no-tips flag are stored; otherwise it shows ProtocolDialog with this activity as both of
 * its listeners. Agreeing leads to a permission check, while declining or exiting finishes the
 * activity.
 */
package com.huawei.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evvilio.tjyr.xxt.huawei.AdviceActivity;
import com.evvilio.tjyr.xxt.huawei.res.ResIds;
import com.evvilio.tjyr.xxt.huawei.util.PermissionUtil;
import com.evvilio.tjyr.xxt.huawei.util.PrefsHelper;

public class ProtocolActivity extends Activity
        implements ProtocolExitListener, ProtocolDialog.ProtocolDialogListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkProtocol();
    }


    private void checkProtocol() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
        // Both flags are required, so a user who agreed but left the check box clear sees the
        // dialog again on every launch.
        if (prefsHelper.isProtocolAccepted() && prefsHelper.isNoTipsEnabled()) {
            openAdviceAndFinish();
        } else {
            showProtocolDialog();
        }
    }


    private void enterIfAccepted() {
        // On the onAgreed path the dialog has already stored acceptance, so this normally opens
        // AdviceActivity.
        boolean isAccepted = PrefsHelper.getInstance(this).isProtocolAccepted();
        if (!isAccepted) {
            showProtocolDialog();
        } else {
            openAdviceAndFinish();
        }
    }


    private void showProtocolDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(ResIds.LayoutRes.protocol_dialog_content, null);
        ProtocolDialog dialog = new ProtocolDialog(this, getString(ResIds.StringRes.protocol_title), view);
        dialog.setListener(this);
        dialog.setExitListener(this);
        // Touching outside cannot dismiss the dialog, so the user must choose through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void openAdviceAndFinish() {
        Intent intent = new Intent(this, AdviceActivity.class);
        startActivity(intent);
        // Finishing removes this screen so that Back from AdviceActivity does not return to it.
        finish();
    }

    @Override
    public void onAgreed(boolean enableUserInfo) {
        // The flag is ignored here.
        requestPermissions();
    }


    @Override
    public void onDeclined() {
        finish();
    }

    @Override
    public void onExit() {
        finish();
    }


    private void requestPermissions() {
        boolean permissionGranted = PermissionUtil.hasPermissions(this, PermissionUtil.PERMISSION_LIST);
        if (permissionGranted) {
            enterIfAccepted();
        } else {
            String[] deniedPermissions = PermissionUtil.getDeniedPermissions(this, PermissionUtil.PERMISSION_LIST);
            // If no denied permissions come back even though hasPermissions reported false, the
            // activity closes without opening AdviceActivity.
            if (deniedPermissions == null || deniedPermissions.length == 0) {
                finish();
                return;
            }
            // 申请权限
            PermissionUtil.requestPermissions(this, deniedPermissions, 0);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        // Request code 0 matches the one passed above, and AdviceActivity opens whatever the grant
        // results are.
        if (requestCode == 0) {
            Intent intent = new Intent(this, AdviceActivity.class);
            startActivity(intent);
        }
        // Runs for every request code, so an unmatched code just closes the activity.
        finish();
    }
}
