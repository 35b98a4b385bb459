/*
 * Shows a "Select Photo" dialog with three choices and launches the camera or gallery through
 * Utils. When Utils says runtime checks are needed and the permission is missing, it requests the
 * permission first. The answer arrives in onRequestPermissionsResult under code 100 or 200, which
 * launches the matching action on grant or shows a toast on denial. The context passed to
 * executeInComponent must be an Activity, because the request path casts it, and the platform
 * delivers the result to that activity.
 */
package net.dravafen.papertrell.components.microapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import net.dravafen.papertrell.utils.Utils;

public class MA11  extends Activity {

	/**
	 * The request codes tell onRequestPermissionsResult which permission its result belongs to.
	 */
	private static final int PERMISSION_CAMERA_REQUEST_CODE = 100;
	private static final int PERMISSION_STORAGE_REQUEST_CODE = 200;

	Context mContext;
	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ma11);
		mContext = this;

	}
	/**
	 * Only the context is used, both to build the dialog and as the target of any permission
	 * request.
	 */
	public void executeInComponent(Context contextToExecute, String instanceID, Bundle extras, WebView webView) {
		showImageSelectOptions(contextToExecute);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Utils.Logd("asdasdas","asdasdasdasd");
		switch (requestCode) {
			case PERMISSION_CAMERA_REQUEST_CODE:
				try {
					// An empty grantResults, as with an interrupted request, throws here and is
					// only logged.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Utils.startCamera(getApplicationContext());
					} else {
						Toast.makeText(getApplicationContext(), "Permision Denied by user",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Utils.Logd("asdasdas",e.getLocalizedMessage());
				}
				break;
			case PERMISSION_STORAGE_REQUEST_CODE:
				try {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Utils.startGallery(getApplicationContext());
				} else {
					Toast.makeText(getApplicationContext(), "Permision Denied by user",
							Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				Utils.Logd("asdasdas",e.getLocalizedMessage());
			}
			break;
				default:
					break;
		}
	}

	private void showImageSelectOptions(Context context) {

		// onClick matches these labels by text, so a label and its comparison must change
		// together.
		final CharSequence[] items = { "Take Photo", "Choose from Gallery", "Cancel" };


		final Context contextToExecute=context;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Photo");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					// When no runtime check is needed, the camera starts without checking the
					// permission.
					if(Utils.checkIfPermissionCheckNeeded()) {
						int checkCallPhonePermission = ActivityCompat.checkSelfPermission(contextToExecute, Manifest.permission.CAMERA);
						if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
							requestCameraPermission(contextToExecute);
						} else {
							Utils.startCamera(contextToExecute);
						}
					}
					else {
						Utils.startCamera(contextToExecute);

					}
				} else if (items[item].equals("Choose from Gallery")) {


					// Same flow as the camera branch, but for READ_EXTERNAL_STORAGE under request
					// code 200.
					if(Utils.checkIfPermissionCheckNeeded()) {
						int checkCallPhonePermission = ActivityCompat.checkSelfPermission(contextToExecute, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
							requestReadStoragePermission(contextToExecute);
						} else {
							Utils.startGallery(contextToExecute);
						}
					}
					else {
						Utils.startGallery(contextToExecute);

					}
				} else if (items[item].equals("Cancel")) {
					// Uses the dialog passed to onClick, not the field.
					dialog.dismiss();
				}
			}
		});
		dialog = builder.create();
		// The animation is set on the window attributes before show so it applies to this dialog.
		dialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;
		dialog.show();
	}
	private void requestCameraPermission(Context mContext) {

		// Throws ClassCastException if the context is not an Activity.
		Activity  mActivity = (Activity)mContext;
		// Both branches make the same request, so the rationale check does not change what
		// happens.
		if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
				Manifest.permission.CAMERA)) {

			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.CAMERA},
					PERMISSION_CAMERA_REQUEST_CODE);
		} else {
			ActivityCompat
					.requestPermissions(
							mActivity,
							new String[] { Manifest.permission.CAMERA },
							PERMISSION_CAMERA_REQUEST_CODE);
		}

	}
	private void requestReadStoragePermission(Context mContext) {

		Activity  mActivity = (Activity)mContext;
		if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
				Manifest.permission.READ_EXTERNAL_STORAGE)) {

			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					PERMISSION_STORAGE_REQUEST_CODE);
		} else {
			ActivityCompat
					.requestPermissions(
							mActivity,
							new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
							PERMISSION_STORAGE_REQUEST_CODE);
		}

	}
}
