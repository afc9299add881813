package cn.lorrilin.widget;

/**
 * Clears the view's loading flag when its picture has arrived or failed, so cancelLoad stops
 * cancelling a finished request.
 */
class ImageLoadCallback implements com.squareup.picasso.Callback {
	final WImageView view;

	ImageLoadCallback(WImageView view) {
		this.view = view;
	}

	@Override
	public void onSuccess() {
		view.loading = false;
	}

	@Override
	public void onError() {
		view.loading = false;
	}
}
