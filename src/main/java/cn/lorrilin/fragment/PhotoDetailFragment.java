/*
 * Shows one photo page: a header with the photo, author, description, time, comment count and
 * liker avatars, above a list of comments. onCreate reads the PhotoEntity from the activity intent
 * and builds the comment list and adapter. onCreateView then builds the header and starts two
 * requests, for comments and likers, answered through CommentListCallback and PhotoLikersCallback.
 * A new comment is inserted at the top marked isNew before it is uploaded, and resendComment
 * reuses that upload path. A GET_TOP broadcast or the back button finishes the activity.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.lorrilin.R;
import cn.lorrilin.activity.UserActivity;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.entity.SmallUserListEntity;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.util.ImageUrls;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.ToastUtils;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.AlertDialogBuilder;
import cn.lorrilin.widget.WImageView;

public class PhotoDetailFragment extends Fragment implements View.OnClickListener {
	PhotoEntity entity;
	private WImageView avatarView;
	private TextView usernameView;
	protected ListView listView;
	CommentAdapter commentAdapter;
	protected List comments;
	private TextView timeView;
	private ImageView photoView;
	private TextView commentCountView;
	ImageView tapHeartView;
	GestureDetector gestureDetector;
	private TextView titleView;
	private ImageButton backButton;
	private TextView descView;
	/**
	 * Set in onCreate when the photo's userUuid equals the session uuid; it picks delete or report
	 * in the more menu.
	 */
	boolean isOwner = false;
	/**
	 * Built in the constructor, registered for GET_TOP in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver;
	private Button sendButton;
	private EditText commentInput;
	private ImageButton moreButton;
	private LinearLayout likeLayout;
	private LinearLayout likeAvatarsLayout;
	private ImageButton showAllLikesButton;

	Context context;

	public PhotoDetailFragment() {
		this.receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Finishes the host activity on any broadcast delivered here; the filter admits
				// only GET_TOP.
				PhotoDetailFragment.this.getActivity().finish();

			}
		};
	}

	final void showReportMessage() {
		ToastUtils.showToast(context, R.string.report_photo_message);
	}

	final void deletePhoto() {
		// Sends the session uuid and photo uuid; the reply goes to PhotoDeleteCallback.
		ApiClient.getInstance().deletePhoto(
				UserSessionManager.getInstance().getUuid(), entity.uuid,
				new PhotoDeleteCallback(this));
	}

	/**
	 * With no likers, nothing is shown. Otherwise the like bar appears with an animation and one
	 * avatar row is added per liker, stopping after index maxLikerShow - 1. Example: 10 likers
	 * show avatars for indexes 0 to 5, so six in all. Rows are appended to likeAvatarsLayout,
	 * which createHeaderView must have set.
	 */
	void showLikers(SmallUserListEntity likers) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (likers.users.size() != 0) {
			Animation showBar = AnimationUtils.loadAnimation(context,
					R.anim.show_like_bar);
			likeLayout.setVisibility(LinearLayout.VISIBLE);
			likeLayout.startAnimation(showBar);
			int maxLikerShow = 6;
			for (int i = 0; i < likers.users.size(); i++) {

				View view = inflater.inflate(
						R.layout.row_photo_like_avatar, null);
				likeAvatarsLayout.addView(view);
				ImageView avatar = (ImageView) view
						.findViewById(R.id.liker_avatar);
				ImageLoader
						.createRequest(
								ImageUrls
										.gravatarUrl(((SmallUserEntity) likers.users
												.get(i)).gravatar))
						.into(avatar);
				Log.d("PhotoDetailFragment", "maxLikerShow:" + maxLikerShow);
				if (i == maxLikerShow - 1) {
					return;
				}
			}
		}
	}

	void postComment(CommentEntity comment) {
		// Position 0 is the photo header, so 1 is the first comment row, where new comments are
		// inserted.
		listView.smoothScrollToPosition(1);
		ApiClient.getInstance().uploadComment(entity.uuid, comment.body,
				new CommentSendCallback(this, comment));
	}

	/**
	 * Sends a failed comment again; its row shows the spinner until the reply.
	 */
	void resendComment(CommentEntity comment) {
		// The flags are reset before the adapter is notified, so the row redraws in its pending
		// state before the request starts.
		comment.isDeleted = false;
		comment.isNew = true;
		commentAdapter.notifyDataSetChanged();
		postComment(comment);
	}

	private void sendComment() {
		// The keyboard is hidden even when nothing is sent. Only zero-length input is skipped;
		// text made only of spaces is still sent.
		Navigator.hideKeyboard(context, commentInput);
		String text = commentInput.getText().toString();
		if (text.length() != 0) {
			commentInput.setText("");
			listView.setSelectionAfterHeaderView();
			CommentEntity comment = new CommentEntity();
			comment.body = text;
			comment.authorAvatar = UserSessionManager.getInstance().getAvatar();
			Log.d("PhotoDetailFragment", "avatar:" + comment.authorAvatar);
			comment.authorName = UserSessionManager.getInstance().getRealname();
			comment.authorUuid = UserSessionManager.getInstance().getUuid();
			comment.publishTime = new Date();
			// The comment is shown at index 0 before the upload, and CommentSendCallback receives
			// this same object.
			comment.isNew = true;
			comments.add(0, comment);
			commentAdapter.notifyDataSetChanged();
			postComment(comment);
		}
	}

	private void showMoreMenu() {
		ArrayList menuItems = new ArrayList();
		// The menu always has exactly one item, and DialogClickListener handles the choice.
		if (isOwner) {
			menuItems.add(this.getResources().getString(R.string.photo_delete));
		} else {
			menuItems.add(this.getResources().getString(R.string.photo_report));
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(context)
				.setItemsFromList(menuItems, new DialogClickListener(this));
		builder.create().show();
	}

	/**
	 * Needs context and entity from onCreate. It assigns likeLayout, likeAvatarsLayout and the
	 * other header fields that showLikers and the callbacks use later.
	 */
	public View createHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.row_media_detail, null);
		photoView = (ImageView) view.findViewById(R.id.photo);
		View photoMask = view.findViewById(R.id.photo_mask);
		photoMask.setVisibility(View.GONE);
		tapHeartView = ((ImageView) view.findViewById(R.id.tap_heart));
		descView = (TextView) view.findViewById(R.id.photo_desc);
		gestureDetector = new GestureDetector(context,
				new DoubleTapListener(this));
		// Touches on the photo go to gestureDetector, which reports double taps to
		// DoubleTapListener.
		photoView.setOnTouchListener(new TouchForwarder(this));
		avatarView = (WImageView) view.findViewById(R.id.user_avatar);
		avatarView.setOnClickListener(this);
		avatarView.loadWithPlaceholder(
				ImageUrls.gravatarUrl(entity.userAvatar),
				R.drawable.accounts_glyph_avatar_default);
		usernameView = (TextView) view.findViewById(R.id.username);
		Drawable placeHolder = null;
		// The optional "holder-image" extra is a file path shown until the full photo loads;
		// without it the placeholder stays null.
		String thumbFilePath = this.getActivity().getIntent()
				.getStringExtra("holder-image");

		if (thumbFilePath != null) {
			placeHolder = ImageLoader.loadBitmapDrawable(context,
					thumbFilePath);
		}
		ImageLoader.createRequest(ImageUrls.photoUrl(entity.uuid, 1))
				.placeholder(placeHolder).into(photoView);
		// The description layout is shown only for non-empty text.
		if (!TextUtils.isEmpty(entity.desc)) {
			view.findViewById(R.id.feed_desc_layout).setVisibility(
					LinearLayout.VISIBLE);
			descView.setText(entity.desc);
		}
		timeView = (TextView) view.findViewById(R.id.create_time);
		timeView.setText(Utils.getTimeAgo(context, entity.publishTime));
		usernameView.setText(entity.userName);
		likeLayout = (LinearLayout) view.findViewById(R.id.like_layout);
		likeAvatarsLayout = (LinearLayout) view
				.findViewById(R.id.photo_like_avatars);
		commentCountView = (TextView) view.findViewById(R.id.comment_num);
		Log.d("PhotoDetailFragment", "com:" + entity.commentSize);
		commentCountView.setText(this.getResources().getString(
				R.string.num_comment, entity.commentSize));
		return view;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_photo_page, null);
		this.titleView = (TextView) view.findViewById(R.id.title);
		this.titleView.setText("");
		this.moreButton = (ImageButton) view.findViewById(R.id.button4);
		this.moreButton.setImageResource(R.drawable.action_bar_glyph_more);
		this.moreButton.setOnClickListener(this);
		this.sendButton = (Button) view
				.findViewById(R.id.layout_comment_thread_button_send);
		this.commentInput = (EditText) view
				.findViewById(R.id.layout_comment_thread_edittext);
		this.commentInput.clearFocus();
		this.sendButton.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.list_view);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(commentAdapter);
		showAllLikesButton = (ImageButton) view
				.findViewById(R.id.show_all_likes);
		showAllLikesButton.setOnClickListener(this);
		this.backButton = (ImageButton) view.findViewById(R.id.button1);
		this.backButton.setImageResource(R.drawable.action_bar_glyph_back);
		this.backButton.setOnClickListener(this);
		// Both requests start after the header exists, since their results fill views built in
		// createHeaderView.
		ApiClient.getInstance().getPhotoComments(entity.uuid,
				new CommentListCallback(this));
		ApiClient.getInstance().getLikers(
				UserSessionManager.getInstance().getUuid(), entity.uuid,
				new PhotoLikersCallback(this));
		return view;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// entity must be present in the intent, because its userUuid is read a few lines below.
		this.entity = (PhotoEntity) getActivity().getIntent()
				.getSerializableExtra("entity");
		this.comments = new ArrayList();
		this.commentAdapter = new CommentAdapter(this, comments, context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		this.context.registerReceiver(receiver, filter);
		if (entity.userUuid.equals(UserSessionManager.getInstance().getUuid())) {
			isOwner = true;
		}
		Log.d("PhotoDetailFragment", entity.toString());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onClick(View view) {
		// Dispatches by view id: back, send, author avatar, the full liker list, and the more
		// menu.
		switch (view.getId()) {
		case R.id.button1:
			this.getActivity().finish();
			break;
		case R.id.layout_comment_thread_button_send:
			sendComment();
			break;
		case R.id.user_avatar:
			Intent intent = new Intent(context, UserActivity.class);
			intent.putExtra("user_uuid", entity.userUuid);
			context.startActivity(intent);
			break;
		case R.id.show_all_likes:
			Navigator.openUserList(this.context, 1,
					this.entity.uuid);
			break;
		case R.id.button4:
			showMoreMenu();
			break;
		default:
			break;
		}
	}

	public void onDestroy() {
		// Uses the same context the receiver was registered with in onCreate.
		this.context.unregisterReceiver(this.receiver);
		super.onDestroy();
	}
}
