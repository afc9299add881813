package cn.lorrilin.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.PendingMedia;
import cn.lorrilin.entity.UploadStatus;
import cn.lorrilin.service.UploadMediaService;

/**
 * Row of the New-things header for one upload: a thumbnail of the photo and its state. A finished
 * upload hides the row; tapping a failed one offers retry or cancel.
 */
public class PendingMediaView extends LinearLayout implements View.OnClickListener,
		DialogInterface.OnClickListener {
	private final ImageView thumbnail;
	private final TextView statusText;
	private final int thumbnailSize;
	private PendingMedia media;

	public PendingMediaView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		thumbnailSize = (int) (48 * getResources().getDisplayMetrics().density);

		thumbnail = new ImageView(context);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));

		statusText = new TextView(context);
		statusText.setPadding(padding, 0, 0, 0);
		addView(statusText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));

		setOnClickListener(this);
	}

	public PendingMedia getMedia() {
		return media;
	}

	public void setMedia(PendingMedia media) {
		this.media = media;
		thumbnail.setImageBitmap(decodeThumbnail(media.getMediaPath()));
		updateStatus();
	}

	/** Shows the media's current state; an UPLOADED one hides the row. */
	public void updateStatus() {
		UploadStatus status = media.status;
		if (status == UploadStatus.UPLOADED) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		if (status == UploadStatus.UPLOADING) {
			statusText.setText(R.string.pending_uploading);
		} else if (status == UploadStatus.FAILD) {
			statusText.setText(R.string.pending_failed);
		} else {
			statusText.setText(R.string.pending_not_uploaded);
		}
	}

	/** The picture sampled down to about the thumbnail size; null if it cannot be read. */
	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= thumbnailSize) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (media.status != UploadStatus.FAILD) {
			return;
		}
		CharSequence[] choices = new CharSequence[] {
				getContext().getText(R.string.pending_retry),
				getContext().getText(R.string.pending_cancel) };
		new AlertDialogBuilder(getContext()).setTitle(R.string.pending_failed_title)
				.setItems(choices, this).create().show();
	}

	/** Dialog choice: 0 queues the upload again, 1 cancels it and removes the row. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			media.setStatus(UploadStatus.NOT_UPLOADED);
			UploadMediaService.enqueueUpload(getContext(), media);
			updateStatus();
		} else {
			UploadMediaService.cancelUpload(getContext(), media);
			setVisibility(GONE);
		}
	}
}
