/*
 * Shows a read-only dialog of loader status values, taken from the status object of the CA system
 * that CAManager looks up by name, each turned into text in a fixed layout. onStart sizes the
 * window. onCreateView fills every field once, and nothing refreshes them afterwards. onDismiss
 * calls the optional ResultListener's done().
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaLoaderStatus;
import com.op.android.tv.R;
import com.op.android.tv.util.obteria.StringBufferUtil;

import java.util.Date;

public class LoaderStatusFragment extends SafeDismissDialogFragment {

	private static final String TAG = "LoaderStatusFragment";
	private static final String TRACKER_LABEL = "Loader status dialog";
	public static final String DIALOG_TAG = LoaderStatusFragment.class.getName();

	/**
	 * Callback run from onDismiss each time the dialog is dismissed. It is set only through the
	 * one-argument constructor.
	 */
	public interface ResultListener {
		public void done();
	}

	private ResultListener mListener;
	private ObteriaCloakedCALibrary ccaLib;
	private int mRetCode;

	public LoaderStatusFragment() {
		// Used when the system recreates the fragment. No listener is set.
	}

	/**
	 * The listener lives only in this field and not in the arguments bundle. A fragment rebuilt
	 * through the no-argument constructor therefore has none, and onDismiss skips the callback.
	 */
	public LoaderStatusFragment(ResultListener l) {

		mListener = l;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// The animation style goes into the window attributes before the dialog is returned and
		// shown, so it applies to its enter and exit.
		dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();

		// DialogFragment gives a null dialog when it is not showing one, and then there is no
		// window to size.
		if (dialog == null) {
			return;
		}

		int edittext_width = getResources().getDimensionPixelSize(R.dimen.pin_dialog_width);
		// Width is 2.5 times the PIN dialog width dimension, so a 400 px dimension gives a 1000 px
		// window. Height wraps the content.
		dialog.getWindow().setLayout((int) (2.5 * edittext_width), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.loader_status_dialog, container, false);
		TextView deviceTv = (TextView) v.findViewById(R.id.loader_device);
		TextView keyTv = (TextView) v.findViewById(R.id.loader_key);
		TextView cssnTv = (TextView) v.findViewById(R.id.loader_cssn);
		TextView lTv = (TextView) v.findViewById(R.id.loader_L);
		TextView firmwareVersionTv = (TextView) v.findViewById(R.id.firmware_version);
		TextView loaderVersionTv = (TextView) v.findViewById(R.id.loader_version);
		TextView loaderTypeTv = (TextView) v.findViewById(R.id.loader_type);
		TextView isignVersionTv = (TextView) v.findViewById(R.id.isign_version);
		TextView isignSnTv = (TextView) v.findViewById(R.id.isign_sn);
		TextView signDateTimeTv = (TextView) v.findViewById(R.id.sign_datetime);
		TextView downloadDatetimeTv = (TextView) v.findViewById(R.id.download_datetime);
		TextView downloadDurationTv = (TextView) v.findViewById(R.id.download_duration);
		
        // Fetched fresh each time the view is built. The named CA system must exist, because the
        // result of getCASystem is dereferenced directly.
        ObteriaLoaderStatus ls = CAManager.getInstance().getCASystem("OBTERIA_CA").getLoaderStatus();

		Log.d(TAG, "/******************************"
				+ "Loader Status screen"
				+ " ******************************************/");

		int systemId = ls.getSystemId();
		int keyVersion = ls.getKeyVersion();
		int signatureVersion = ls.getSignatureVersion();
		int variant = ls.getVariant();
		int manufacturerId = ls.getManufacturerId();
		int hardwareVersion = ls.getHardwareVersion();
		int diversification = ls.getDownloadId();
		int secondaryVariant = ls.getSubVariant();
		String isignSN = ls.getIsignSerialNumber();
		String isignVersion = ls.getIsignVersion();

		String systemIdStr = Integer.toString(systemId);
		String keyVersionStr = Integer.toString(keyVersion);
		String signatureVersionStr = Integer.toString(signatureVersion);
		String variantStr = Integer.toString(variant);
		String manufacturerIdStr = Integer.toString(manufacturerId);
		String hwFwVersionStr = Integer.toString(hardwareVersion);
		String diversificationStr = Integer.toString(diversification);
		String secondaryVariantStr = Integer.toString(secondaryVariant);
		int cssn = ls.getCSSN();
		// The int carries an unsigned 32-bit value. Widening to long and masking keeps the low 32
		// bits, so -1 becomes 4294967295. Zero counts as absent and gives null, which leaves the
		// CSSN field at its layout default.
		String cssnStr = (cssn == 0) ? null : Long.toString(
				cssn & 0X00000000FFFFFFFFL);
		String loaderVersion = ls.getLoaderVersion();
		String loaderType = Integer.toString(ls.getLoaderType());
		ls.getKeyStatus();
		String bin2irdVersion = ls.getBin2irdVersion();
		String bin2irdSerialNumber = ls.getBin2irdSN();
		Date signTimeUtc = ls.getSignTimeUtc();
		Date downloadTimeUtc = ls.getDownloadTimeUtc();
		int downloadDurationSecs = ls.getDownloadDurationSecs();
		// The duration text depends on the bin2ird version and not on the duration itself. When
		// the version is null the duration shows as an empty field further down.
		String downloadDurationSecsStr = (bin2irdVersion == null) ? null
				: Integer.toString(downloadDurationSecs);

		// Device line joins manufacturer id, hardware version, variant and sub-variant with
		// commas, for example "12, 3, 1, 0".
		StringBuffer buff = new StringBuffer();
		buff.append(manufacturerIdStr).append(", ")
			.append(hwFwVersionStr).append(", ").append(variantStr);
		buff.append(", ").append(secondaryVariantStr);
		Log.d(TAG, "DEVICE : "+buff.toString());
		deviceTv.setText(buff.toString());
		
		Log.d(TAG, "KEY : " + systemIdStr + ", " + keyVersionStr + ", " + signatureVersionStr);
		keyTv.setText(systemIdStr + ", " + keyVersionStr + ", " + signatureVersionStr);

		// Pad the serial number with leading zeros to 10 digits
		if (cssnStr != null) {
			// For example, "12345" gets five zeros and becomes "0000012345". A string of 10 or
			// more digits gets no zeros, and 10 is the most an unsigned 32-bit value needs.
			StringBuffer paddedSerial = new StringBuffer(10);
			int cssnStrLen = cssnStr.length();
			for (int addZero = cssnStrLen; addZero < 10; addZero++) {
				paddedSerial.append('0');
			}
			paddedSerial.append(cssnStr);
			cssnStr = paddedSerial.toString();
			Log.d(TAG, "CSSN : " + cssnStr);
			cssnTv.setText(cssnStr);
		}
		Log.d(TAG, "DOWNLOAD ID : " + diversificationStr);
		// The L field shows the download id.
		lTv.setText(diversificationStr);
		Log.d(TAG, "LOADER Version  : " + loaderVersion);
		loaderVersionTv.setText(loaderVersion);
		Log.d(TAG, "LOADER Type  : " + loaderType);
		loaderTypeTv.setText(loaderType);
		
		Log.d(TAG, "ISign version   : " + isignVersion);
		isignVersionTv.setText(isignVersion);
		Log.d(TAG, "ISign s/n  : " + ls.getIsignSerialNumber());
		isignSnTv.setText(isignSN);

		Log.d(TAG, "bin2ird Version   : " + bin2irdVersion);
		Log.d(TAG, "bin2ird S/N  : " + bin2irdSerialNumber);
		// One buffer serves both dates. setLength(0) clears the sign time before the download time
		// is appended.
		StringBuffer sb = new StringBuffer();
		StringBufferUtil.appendDateYMDHMS(sb, signTimeUtc);
		Log.d(TAG, "Sign time   : " + sb.toString());
		signDateTimeTv.setText(sb.toString());
		sb.setLength(0);
		StringBufferUtil.appendDateYMDHMS(sb, downloadTimeUtc);
		Log.d(TAG, "Download time   : " + sb.toString());
		downloadDatetimeTv.setText(sb.toString());
		Log.d(TAG, "DownloadDurationSecs    : " + downloadDurationSecsStr
				+ "s");
		// The "s" suffix is added only when a duration string exists. Otherwise the field is set
		// to an empty string.
		downloadDurationTv.setText((downloadDurationSecsStr == null) ? "" : downloadDurationSecsStr + "s");
		Log.d(TAG, "/******************************"
				+ " End Loader Status screen"
				+ " ******************************************/");

		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.done();
		}
	}

	public String getTrackerLabel() {
		return TRACKER_LABEL;
	}
}
