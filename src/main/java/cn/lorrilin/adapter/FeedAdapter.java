/*
 * Turns a list of ActionEntity feed items into two kinds of row: a published photo with author,
 * description and comments, and a like summary with up to six liked photos. Both kinds inflate
 * their content into the same outer container layout, and images load through WImageView. Every
 * clickable view in a row, including comment authors and liked thumbnails, shares one
 * FeedClickListener. Each row's view id is set to its position, and the list, context and fragment
 * stay package-visible for the listener.
 */
package cn.lorrilin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.entity.ActionEntity;
import cn.lorrilin.entity.CommentEntity;
import cn.lorrilin.entity.PhotoEntity;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.fragment.BaseFeedFragment;
import cn.lorrilin.util.ImageUrls;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.WImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list adapter.
 */
public class FeedAdapter extends BaseFeedAdapter {
	/**
	 * Stored as given, not copied; a null list shows as empty.
	 */
	List feeds;
	Context context;
	private LayoutInflater inflater;

	/**
	 * Passed to every image view through setTab; nothing in this class changes it from 0.
	 */
	private int tab = 0;

	OnClickListener itemClickListener = new FeedClickListener(this);

	public FeedAdapter(List feeds, Context context, BaseFeedFragment fragment) {
		this.feeds = feeds;
		this.context = context;
		this.fragment = fragment;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return feeds != null ? feeds.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return feeds != null ? feeds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getItemViewType(int position) {
		// Only "photopublish" actions get the photo layout (0); every other action type is drawn
		// as a like row (1).
		ActionEntity entity = (ActionEntity) feeds.get(position);

		return entity.type.equals("photopublish") ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		LikeRowHolder likeHolder = null;
		View view = convertView;

		int type = getItemViewType(position);
		Log.d("NewThingsAdapter", "type:" + type);
		switch (type) {
		case 0:
			if (convertView == null || !(convertView.getTag() instanceof LikeRowHolder)) {

				ViewGroup container = (ViewGroup) inflater.inflate(R.layout.row_feed_item_container, null);
				// With attachToRoot true, the row content goes into the container; the container
				// becomes the list item and carries the holder.
				inflater.inflate(R.layout.row_feed_item,
						container, true);

				holder = new PhotoViewHolder(this);

				holder.photo = (WImageView) container.findViewById(R.id.photo);
				holder.descLayout = container.findViewById(R.id.feed_desc_layout);
				holder.commentsGroup = container.findViewById(R.id.feed_comments_group);
				holder.controlText = (TextView) container.findViewById(R.id.control_text);
				holder.description = (TextView) container.findViewById(R.id.photo_desc);
				holder.avatar = (WImageView) container.findViewById(R.id.user_avatar);
				holder.username = (TextView) container.findViewById(R.id.username);
				holder.createTime = (TextView) container.findViewById(R.id.create_time);
				holder.commentsContent = (LinearLayout) container.findViewById(R.id.comments_content);

				container.setTag(holder);
				view = container;
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			break;

		case 1:
			if (convertView == null || !(convertView.getTag() instanceof PhotoViewHolder)) {
				ViewGroup container = (ViewGroup) inflater.inflate(R.layout.row_feed_item_container, null);
				// inflate with attachToRoot true returns the root, so item is the container
				// itself, and lookups through either reach the same views.
				View item = inflater.inflate(R.layout.row_feed_item_like,
						container, true);

				likeHolder = new LikeRowHolder(this);

				// Six thumbnail slots in a fixed order; the binding loop below indexes them 0 to
				// 5.
				likeHolder.photos = new ArrayList();
				likeHolder.photos.add((WImageView) item.findViewById(R.id.image_1));
				likeHolder.photos.add((WImageView) item.findViewById(R.id.image_2));
				likeHolder.photos.add((WImageView) item.findViewById(R.id.image_3));

				likeHolder.photos.add((WImageView) item.findViewById(R.id.image_4));
				likeHolder.photos.add((WImageView) item.findViewById(R.id.image_5));
				likeHolder.photos.add((WImageView) item.findViewById(R.id.image_6));

				likeHolder.name = (TextView) container.findViewById(R.id.username);
				likeHolder.userImage = (WImageView) item.findViewById(R.id.user_image);
				likeHolder.likeTime = (TextView) container.findViewById(R.id.like_time);
				likeHolder.count = (TextView) container.findViewById(R.id.count);

				view = container;
			} else {
				likeHolder = (LikeRowHolder) convertView.getTag();
			}
			break;
		}

		// Overwrites the row's id with its position, replacing any id set in the layout.
		view.setId(position);
		view.setOnClickListener(itemClickListener);

		if (feeds != null) {
			ActionEntity entity = (ActionEntity) feeds.get(position);

			//user
			if (entity != null) {
				PhotoEntity pe = entity.photo;
				SmallUserEntity ue = entity.user;

				if (type == 0) {
					holder.username.setText(pe.userName);
					// Shown relative to now: the photo's publish time here, and the action time on
					// like rows.
					holder.createTime.setText(Utils.getTimeAgo(context, pe.publishTime));
					holder.photo.setTab(tab);
					holder.photo.load(ImageUrls.photoUrl(pe.uuid, 1));
					holder.avatar.setTab(tab);
					holder.avatar.loadWithPlaceholder(ImageUrls.gravatarUrl(pe.userAvatar),
							 R.drawable.accounts_glyph_avatar_default);
					holder.username.setOnClickListener(itemClickListener);
					holder.avatar.setOnClickListener(itemClickListener);
					holder.controlText.setOnClickListener(itemClickListener);
					holder.photo.setOnClickListener(itemClickListener);

					//photo desc
					if (!TextUtils.isEmpty(pe.desc)) {
						holder.descLayout.setVisibility(View.VISIBLE);
						holder.description.setText(pe.desc);
					}
					
					//comments
					if (pe.commentSize > 0) {
						// Shown only when the photo reports at least one comment; the comment rows
						// themselves come from pe.comments below.
						holder.commentsGroup.setVisibility(View.VISIBLE);
					}
					
					CommentEntity ce;
					// Each comment is inflated and appended to commentsContent; the author label
					// carries the author's uuid as its tag for the shared listener.
					for (int i = 0; i < pe.comments.comments.size(); i++) {
						ce = (CommentEntity) pe.comments.comments.get(i);

						View commentView = inflater.inflate(R.layout.row_feed_photo_comment_item, null);
						TextView tv = (TextView) commentView.findViewById(R.id.row_comment_textview_author);
						tv.setText(ce.authorName);
						tv.setTag(ce.authorUuid);
						tv.setOnClickListener(itemClickListener);
						
						((TextView) commentView.findViewById(R.id.row_comment_textview_comment)).setText(ce.body);
						holder.commentsContent.addView(commentView);
					}
				} else {
					likeHolder.name.setText(ue.realname);
					likeHolder.likeTime.setText(Utils.getTimeAgo(context, entity.time));

					likeHolder.name.setOnClickListener(itemClickListener);
					likeHolder.userImage.setOnClickListener(itemClickListener);

					Log.d("NewThingsAdapter", "lise size:" + entity.likes.size());
					int size = entity.likes.size();
					// The count shows the full number of likes, though at most six thumbnails
					// appear.
					likeHolder.count.setText("" + size);

					PhotoEntity liked;
					// Slots past the like count are hidden. With 2 likes, slots 0 and 1 show and 2
					// to 5 are GONE; with 8 likes, all six show and the count reads 8.
					for (int i = 0; i < 6; i++) {
						if (i < size) {
							liked = (PhotoEntity) entity.likes.get(i);
							((WImageView)likeHolder.photos.get(i)).setTab(tab);
							((WImageView)likeHolder.photos.get(i)).load(ImageUrls.photoUrl(liked.uuid, 3));
							((WImageView)likeHolder.photos.get(i)).setOnClickListener(itemClickListener);
							((WImageView)likeHolder.photos.get(i)).setVisibility(View.VISIBLE);
						} else {
							((WImageView)likeHolder.photos.get(i)).setVisibility(View.GONE);
						}
					}
				}
			}

		}

		return view;
	}
}
