/*
 * Runs one fingerprint check through the platform FingerprintManager while a non-cancelable dialog
 * offers password or cancel. authenticate shares one CancellationSignal between the dialog buttons
 * and the system callback. A button cancels the signal and reports to the caller. Each system
 * result closes the dialog and reports once. Only isHardwareDetected checks for a missing manager,
 * so hasEnrolledFingerprints and authenticate need it to be true first.
 */
package auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 指纹识别工具类，基于系统的FingerprintManager。
 * <br />
 * 识别期间显示对话框，可改用密码或取消；识别结束时对话框关闭。
 */
public class FingerprintHelper {

    public final Activity activity;
    public final FingerprintManager fingerprintManager;

    public FingerprintHelper(Activity activity) {
        this.activity = activity;
        // getSystemService returns null where the service is absent, and that null is kept as is.
        this.fingerprintManager = activity.getSystemService(FingerprintManager.class);
    }

    /**
     * Makes a new helper on every call, so instances share no state.
     */
    public static FingerprintHelper getInstance(Activity activity) {
        return new FingerprintHelper(activity);
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 发起指纹验证。不匹配、出错、改用密码或取消都会结束本次验证。
     *
     * @param callback 验证结果回调
     */
    public void authenticate(final FingerprintCallback callback) {
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setMessage("请将手指放在指纹传感器上")
                .setCancelable(false)
                .setPositiveButton("使用密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Canceling first marks the session as ended by this class, so the error
                        // the system then reports is dropped in onAuthenticationError.
                        cancellationSignal.cancel();
                        callback.onUsePassword();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        cancellationSignal.cancel();
                        callback.onCancel();
                    }
                })
                .show();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // One mismatch ends the whole session instead of letting the user retry. The
                // cancel keeps the resulting cancel error from reaching the callback a second
                // time.
                cancellationSignal.cancel();
                dialog.dismiss();
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                //本类自己取消的验证不再回调
                if (cancellationSignal.isCanceled()) {
                    return;
                }
                dialog.dismiss();
                callback.onError(errorCode, String.valueOf(errString));
            }
        }, null);
    }

    public interface FingerprintCallback {
        void onSucceeded();

        void onUsePassword();

        void onError(int code, String msg);

        void onCancel();

        void onFailed();
    }
}
