/*
 * Full-screen dialog that lists what a Bluetooth device needs and offers three buttons: enable
 * Bluetooth, request the scan permission and enable location. updatedUI hides each button whose
 * condition already holds. Texts come from DocumentReader's localized strings, using a
 * localization callback read when the fragment attaches. The host activity receives the dismissal
 * when it implements DialogInterface.OnDismissListener, and it calls updatedUI again when settings
 * may have changed.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.documentreader.api.internal.permission.BluetoothPermissionHelper;
import com.ralnevio.documentreader.api.internal.permission.BluetoothSettingsHelper;

import java.lang.ref.WeakReference;

public class BTDeviceHelpFragment extends DialogFragment {
    private Button enableBtBtn;
    private Button permissionBtn;
    private Button enableLocationBtn;
    private DialogInterface.OnDismissListener callback;
    private LocalizationCallbacks localizationCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style from the common resources; onStart also stretches the window.
        setStyle(STYLE_NORMAL, com.ralnevio.common.R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_bt_device_fragment, container);
        TextView instructionTxt = view.findViewById(R.id.instructionTxt);
        TextView bleEnableTxt = view.findViewById(R.id.bleEnableTxt);
        TextView torchOnPhoneTxt = view.findViewById(R.id.torchOnPhoneTxt);
        TextView torchOnTxt = view.findViewById(R.id.torchOnTxt);
        enableBtBtn = view.findViewById(R.id.enableBtBtn);
        // localizationCallback may be null when none was set at attach time.
        enableBtBtn.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strEnableBluetooth));
        enableBtBtn.setOnClickListener(v -> {
            BluetoothSettingsHelper.requestEnableBluetooth(getActivity());
        });
        permissionBtn = view.findViewById(R.id.permissionBtn);
        permissionBtn.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strAllowUsingBluetooth));
        permissionBtn.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Android 12 (S) and later scan with BLUETOOTH_SCAN; older versions need fine
                // location for BLE scanning.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    BluetoothPermissionHelper.requestPermission(activity, Manifest.permission.BLUETOOTH_SCAN);
                } else {
                    BluetoothPermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        });
        enableLocationBtn = view.findViewById(R.id.enableLocationBtn);
        enableLocationBtn.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strEnableLocation));
        enableLocationBtn.setOnClickListener(v -> {
            BluetoothSettingsHelper.requestEnableLocationService(getActivity());
        });
        // Must follow the three findViewById calls, because updatedUI dereferences every button.
        updatedUI();
        view.<ImageButton>findViewById(R.id.skipHelpBtn).setOnClickListener(v -> {
            dismiss();
        });

        instructionTxt.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strMakeSure));
        bleEnableTxt.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strBluetoothEnabled));
        // Each bullet is added after setText, because showBullet wraps the text already set.
        showBullet(bleEnableTxt);
        torchOnPhoneTxt.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strAuthenticatorAttached));
        showBullet(torchOnPhoneTxt);
        torchOnTxt.setText(DocumentReader.Instance().getRegString(view.getContext(), localizationCallback, R.string.strAuthenticatorTurnedOn));
        showBullet(torchOnTxt);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Done in onStart, once the dialog window exists, so the dialog fills the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        // Hides the status and navigation bars; immersive sticky lets a swipe show them briefly.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            // Any host that implements the listener receives dismissals; BTDeviceActivity does.
            this.callback = (DialogInterface.OnDismissListener) activity;
        }
        WeakReference<LocalizationCallbacks> callbacks = DocumentReader.Instance().getLocalizationCallback();
        // The reference may be missing or cleared, which leaves localizationCallback null.
        if(callbacks != null)
            this.localizationCallback = callbacks.get();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the activity or the callback.
        this.callback = null;
        this.localizationCallback = null;
    }

    protected void showBullet(TextView textView) {
        // getContext needs an attached fragment.
        BulletSpanWithRadius span = new BulletSpanWithRadius(10, 20, getContext().getResources().getColor(com.ralnevio.common.R.color.reg_purple));
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        // The bullet spans only the first character, so the text must not be empty or setSpan
        // throws.
        builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the default dismissal handling.
        if (callback != null) {
            this.callback.onDismiss(dialog);
        }
    }

    public void updatedUI() {
        // Before attach or after detach there is no activity, so nothing changes; the buttons
        // exist only after onCreateView, and BTDeviceActivity calls this only while the dialog is
        // visible.
        if (getActivity() == null) {
            return;
        }
        enableBtBtn.setVisibility(BluetoothSettingsHelper.isBluetoothEnabled(getActivity()) ? View.GONE : View.VISIBLE);
        enableLocationBtn.setVisibility(BluetoothSettingsHelper.isLocationServiceEnabled(getActivity()) ? View.GONE : View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Checks the same permission the button requests: BLUETOOTH_SCAN on S and later, fine
            // location before.
            permissionBtn.setVisibility(PermissionUtil.isPermissionGranted(getActivity(), "android.permission.BLUETOOTH_SCAN") ? View.GONE : View.VISIBLE);
        } else {
            permissionBtn.setVisibility(PermissionUtil.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ? View.GONE : View.VISIBLE);
        }
    }
}
