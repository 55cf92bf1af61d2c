/*
 * Turns a phone number typed by the user into a QR code image and lets the user share that image
 * as a PNG. onCreateView finds the views and disables the image. onActivityCreated then wires two
 * click handlers that share the qrBitmap field: the button fills it and enables the image, and a
 * tap on the image writes it to qr.png under external storage and opens a share chooser. The
 * storage root is read once, in the constructor.
 */
package com.renvovik.waenabler.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvovik.waenabler.R;

import lib.ui.toast.StyledToast;
import net.glxn.qrgen.android.QRCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrCodeFragment extends BaseFragment {

    View rootView;

    Bitmap qrBitmap;

    ImageView qrImageView;

    AppCompatButton generateButton;

    TextInputEditText accountNumberInput;

    String storagePath;

    public QrCodeFragment() {
        this.storagePath = Environment.getExternalStorageDirectory().getPath();
    }

    public static QrCodeFragment newInstance() {
        Bundle args = new Bundle();

        QrCodeFragment fragment = new QrCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_qr_code, container, false);

        accountNumberInput = rootView.findViewById(R.id.account_number);
        qrImageView = rootView.findViewById(R.id.profile_qr_code);
        generateButton = rootView.findViewById(R.id.btn_gen);
        qrImageView.setEnabled(false);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        generateButton.setOnClickListener(view -> {
            // Empty text stops here with an error toast, and any earlier bitmap stays in place.
            if (TextUtils.isEmpty(accountNumberInput.getText())) {
                StyledToast.error(appCompatActivity, getString(R.string.gdrive_bkp_compile_all), Toast.LENGTH_SHORT).show();
                return;
            }
            // The text is appended unchanged after phone=, so input 15551234567 ends the link with
            // phone=15551234567, with no trimming or escaping.
            qrBitmap = QRCode.from("https://api.whatsapp.com/send?phone=" + accountNumberInput.getText().toString()).bitmap();
            BitmapDrawable d = new BitmapDrawable(qrBitmap);
            // On API 16 and up the code is shown as the background; older versions set it as the
            // image drawable instead.
            if (Build.VERSION.SDK_INT >= 16)
                qrImageView.setBackground(d);
            else
                qrImageView.setImageDrawable(d);
            // Enabled only once a bitmap exists, since the image click reads qrBitmap.
            qrImageView.setEnabled(true);
        });

        qrImageView.setOnClickListener(view -> {
            FileOutputStream out = null;
            try {
                // Overwrites the same qr.png on every tap. The WATweaks folder is not created
                // here, so if it is missing the stream throws FileNotFoundException, an
                // IOException, and the error toast shows.
                out = new FileOutputStream(storagePath + "/WATweaks/qr.png");

                // PNG is lossless, so the quality value 90 does not change the output.
                qrBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                // Closed before sharing so the whole file is on disk before another app reads it.
                out.close();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // A file URI for the same path that was just written.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(storagePath + "/WATweaks/qr.png")));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } catch (IOException e) {
                e.printStackTrace();
                StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
