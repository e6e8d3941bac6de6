/*
 * Shows a QR code in a bottom sheet and lets the user regenerate, share or save it as an image.
 * The content string comes from the hosting BaseActivity when the view is created and on each
 * refresh. genQrCode builds the bitmap with a logo and keeps it in bpQrCode, which onShare and
 * onSave both read. One OnClickListener routes all four buttons by view id. The sheet is forced
 * open on start and, in landscape, resized on resume.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cynorix.lsbu.biczone.utils.CapturePhotoUtils;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.QRCodeHelper;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceQrCodeDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private ImageView btnClose, btnRefresh, btnShare, btnSave;
    private View mainLayout;
    private ImageView ivQrCode;

    /**
     * Holds the last content string fetched from the activity; bpQrCode is the bitmap generated
     * from it and stays null until the first generation succeeds.
     */
    private String qrCodeContent;
    private Bitmap bpQrCode;

    public static DeviceQrCodeDialogFragment newInstance() {
        DeviceQrCodeDialogFragment f = new DeviceQrCodeDialogFragment();
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so mainLayout is already set; its parent is the sheet
        // container, and expanding it shows the whole code without dragging.
        BottomSheetBehavior.from((View) mainLayout.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = inflater.inflate(R.layout.dialog_fragment_device_qrcode, container, false);

        return mainLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnClose = view.findViewById(R.id.btn_close);
        ivQrCode = view.findViewById(R.id.iv_qr_code);
        btnRefresh = view.findViewById(R.id.btn_refresh);
        btnShare = view.findViewById(R.id.btn_share);
        btnSave = view.findViewById(R.id.btn_save);

        btnClose.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        genQrCode();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the window width becomes two thirds of GlobalClass.screenWidth, with
            // full height: for a screenWidth of 1800, viewHeight is 600 and the width passed is
            // 1200. Portrait keeps the style's default size.
            int viewHeight = (int) (GlobalClass.screenWidth / 3f);
            int windowHeight = viewHeight * 2;

            getDialog().getWindow().setLayout(windowHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void genQrCode() {
        try {
            qrCodeContent = ((BaseActivity) requireActivity()).getQrCodeContent();

            Bitmap DeltaMask = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_delta_white);
            QRCodeHelper helper = QRCodeHelper.newInstance();
            helper.setContent(qrCodeContent);
            helper.setMargin(2);
            helper.setLogo(DeltaMask);
            // Level H is the highest ZXing error correction level, which lets the code still scan
            // with the logo drawn over part of it.
            helper.setErrorCorrectionLevel(ErrorCorrectionLevel.H);
            bpQrCode = helper.generate();
            ivQrCode.setImageBitmap(bpQrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onClose();
                break;
            case R.id.btn_refresh:
                onRefresh();
                break;
            case R.id.btn_share:
                onShare();
                break;
            case R.id.btn_save:
                onSave();
                break;
        }
    }

    private void onClose() {
        dismiss();
    }

    private void onRefresh() {
        genQrCode();
    }

    private void onShare() {
        try {
            String path = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
            GlobalClass.myLoge(TAG, "path:" + path);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The name has second resolution, so a second share within the same second finds the
            // file already there. createNewFile then returns false and nothing is shared.
            String dateName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "biczone_" + dateName + ".jpg";
            File file = new File(dir, fileName);
            boolean newFileCreated = file.createNewFile();
            if (newFileCreated) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bpQrCode.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    // A partial file is removed before the error is rethrown to the outer catch,
                    // which only prints it; this path also covers a null bpQrCode.
                    file.delete();
                    throw e;
                }

                ((EditNodeActivity) requireActivity()).share(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSave() {
        try {
            // Millisecond timestamps keep saved names distinct across quick repeated taps; any
            // exception from saving shows the failure message instead of the saved one.
            String fileName = "biczone_" + System.currentTimeMillis() + ".jpg";
            CapturePhotoUtils.saveImage(requireActivity(), bpQrCode, fileName);
            UtilsDialog.showMessage(requireActivity(), requireActivity().getString(R.string.saved_title));
        } catch (Exception e) {
            UtilsDialog.showMessage(requireActivity(), requireActivity().getString(R.string.save_fail_title));
        }
    }
}
