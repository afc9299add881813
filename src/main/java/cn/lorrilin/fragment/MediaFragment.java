/*
 * Base for fragments that let the user pick a picture: showPickDialog offers camera or gallery,
 * and MediaDialogListener starts the matching activity, keeping any camera file in imageFile.
 */
package cn.lorrilin.fragment;

import android.os.Bundle;
import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.widget.AlertDialogBuilder;

import java.io.File;

public abstract class MediaFragment extends BaseFragment implements
		View.OnClickListener {

	protected File imageFile;

	public void showPickDialog() {
		// Order matters: MediaDialogListener treats index 0 as the camera.
		String items[] = {
				getString(R.string.from_camera),
				getString(R.string.from_gallary)
		};
		
		AlertDialogBuilder builder = new AlertDialogBuilder(
				getActivity());
		builder.setItems(items, new MediaDialogListener(this))
				.setOnCancelListener(new MediaCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
