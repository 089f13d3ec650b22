/*
 * Binds rows of a log-entry cursor to expandable list items and lets the user swipe a row away to
 * delete it. bindView rebuilds a LogEntry from the current cursor row and keeps it in the row's
 * ViewHolder tag. The shared touch listener reads that entry to handle a tap, which opens expanded
 * details or navigates, or to drive a swipe. A finished swipe records the entry and its position
 * in mDeletedEntries for undo, deletes it from the database, requeries the cursor, slides the
 * remaining rows into place and shows the undo bar. The flags mItemPressed, mSwiping, mAnimating
 * and mMovingView are shared by all rows, so only one row swipes at a time, and the list stays
 * disabled while a swipe animation runs.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.scan.ScanType;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A custom adapter that builds on top of CursorAdapter to accomplish the
 * desired behavior.
 */
public class LogEntryCursorAdapter extends CursorAdapter {

	/**
	 * Held weakly; the uses below check get() for null first and skip their action if the context
	 * is gone.
	 */
	private WeakReference<Context> contextWeakReference;

	/**
	 * Scan type codes for OCLstartScan; any value other than SCAN_TYPE_APP starts the full scan.
	 */
	private static final int SCAN_TYPE_APP = 0;
	private static final int SCAN_TYPE_FILE = 1;
	
	/**
	 * Page index put into the bundle under "ANTITHEFT_PAGE" when a SIM-change entry is tapped.
	 */
	private static final int SIM_CHANGE_PAGE = 0;

	/**
	 * Built in the constructor; read for MMS state, call filter config and font, and written by
	 * OCLstartScan.
	 */
	private MobileSecurityPreferences mobilePrefs = null;

	/**
	 * MOVE_DURATION: the duration of the "slide" animation triggered for items
	 * that need to slide to fill the space left by deleted ones.
	 */
	private static final int MOVE_DURATION = 150;

	/**
	 * SWIPE_DURATION: the duration of the "swipe" animation for the clicked
	 * item
	 */
	private static final int SWIPE_DURATION = 250;

	/**
	 * mSwiping: whether the user is currently swiping the view
	 */
	boolean mSwiping = false;
	/**
	 * Set on ACTION_DOWN and cleared on cancel, on a tap and at the end of a swipe animation.
	 */
	boolean mItemPressed = false;

	/**
	 * mItemIdTopMap: maps each item identifier to its "top" coordinate —
	 * the y-value corresponding to the top of the view in the ListView
	 */
	private HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();

	/**
	 * mAnimating: whether or not an animation is currently running
	 */
	boolean mAnimating = false;

	/**
	 * mMovingView: the view that is currently being swiped
	 */
	View mMovingView = null;

	/**
	 * mCurrentX: stores the most recent movement of the currently-swiping view,
	 * in the event that the view gets bumped up or down the list while the user
	 * is mid-swipe
	 */
	private float mCurrentX = 0;
	/**
	 * Pre-ICS only: the alpha last applied by setSwipePosition, used with mCurrentX as the start
	 * of the finishing animation in animateSwipe.
	 */
	private float mCurrentAlpha = 1f;

	/**
	 * mDeletedEntries: maps each swiped-away log entry to the list position it
	 * had when it was deleted
	 */
	private HashMap<de.melteza.mobilesecurity.scan.LogEntry, Integer> mDeletedEntries = new HashMap<LogEntry, Integer>();
	/**
	 * Used to block touch interception during a swipe, to disable input while animating, to expand
	 * or collapse rows and to find a row's position.
	 */
	private ExpandingListView mListView;
	/**
	 * Hidden on every tap that expands or collapses a row, and shown after a swipe deletes one.
	 */
	private UndoBarController mUndoBarController;

	/**
	 * Creates the adapter for the given list view and undo bar.
	 */
	public LogEntryCursorAdapter(Context ctx, Cursor c, ExpandingListView listView,
			UndoBarController undoBarController) {
		// autoRequery is false, so the cursor is not refreshed on content changes by itself;
		// animateOtherViews calls requery after each deletion.
		super(ctx, c, false);

		contextWeakReference = new WeakReference<Context>(ctx);
		mListView = listView;
		mUndoBarController = undoBarController;

		mobilePrefs = new MobileSecurityPreferences(contextWeakReference.get());

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The view comes from newView, which always stores a ViewHolder as its tag.
		ViewHolder vh = (ViewHolder) view.getTag();
		int columnTableId = cursor.getColumnIndex("id");
		int columnDate = cursor.getColumnIndex("date");
		int columnWarning = cursor.getColumnIndex("warning");
		int columnInfection = cursor.getColumnIndex("infection");
		int columnMsg = cursor.getColumnIndex("msg");
		int columnMsgId = cursor.getColumnIndex("msg_id");
		int columnMsgExtra = cursor.getColumnIndex("msg_extra");
		int columnStatus = cursor.getColumnIndex("status");
		int columnProfile = cursor.getColumnIndex("profile");
		int columnError = cursor.getColumnIndex("error");

		long resultTableId = cursor.getLong(columnTableId);
		String resultDate = cursor.getString(columnDate);
		// Any nonzero integer counts as set, so a stored 2 is treated like 1.
		boolean resultWarning = false;
		if (cursor.getInt(columnWarning) != 0) {
			resultWarning = true;
		}
		boolean resultInfection = false;
		if (cursor.getInt(columnInfection) != 0) {
			resultInfection = true;
		}
		boolean resultError = false;
		if (cursor.getInt(columnError) != 0) {
			resultError = true;
		}
		String msg = cursor.getString(columnMsg);
		int resultMsgId = cursor.getInt(columnMsgId);
		String resultMsgExtra = cursor.getString(columnMsgExtra);
		int resultStatus = cursor.getInt(columnStatus);
		String resultProfile = cursor.getString(columnProfile);

		// Entries with message id 29 are flagged as news; below they get a touch listener that
		// neither swipes nor expands.
		boolean news = false;
		if (resultMsgId == 29) {
			news = true;
		}
		boolean newsWithLink = false;
		// The lowercase check matches "</a>" in any case; only such news rows get link handling,
		// so links in their text can be clicked.
		if (resultMsgId == 29 && resultMsgExtra != null
				&& resultMsgExtra.toLowerCase(Locale.US).contains("</a>")) {
			newsWithLink = true;
		}
		try {
			// If the stored date cannot be parsed, the current time is used instead, so the row
			// still renders.
			vh.logEntry = new LogEntry(MyDate.fromString(resultDate), -1, -1);
		} catch (ParseException e) {
			Log.debug("Exception while parsing [" + resultDate + "]: " + e, this.getClass().getName());
			Date now = Calendar.getInstance(TimeZone.getDefault()).getTime();
			vh.logEntry = new LogEntry(now, -1, -1);
		}
		// The table id is what animateOtherViews later passes to the database delete.
		vh.logEntry.setTableId(resultTableId);
		if (resultWarning) {
			vh.logEntry.setWarning();
		}
		if (resultInfection) {
			vh.logEntry.setInfected();
		}
		if (resultError) {
			vh.logEntry.setError();
		}
		vh.logEntry.setMessageID(resultMsgId);
		vh.logEntry.setMessageExtra(resultMsgExtra);
		vh.logEntry.setMessage(msg);
		vh.logEntry.setStatus(resultStatus);
		vh.logEntry.setProfile(resultProfile);
		vh.icon.setImageResource(vh.logEntry.getImage());
		if (contextWeakReference != null && contextWeakReference.get() != null) {
			vh.dateEntry.setText(MyDate.toUserFriendlyString(vh.logEntry.getDate(), contextWeakReference.get()));
		}
		vh.dateEntry.setTextColor(Color.GRAY);
		// Uses the short form of the message (false), trimmed, with the app name substituted, then
		// rendered as HTML.
		vh.messageEntry.setText(Html.fromHtml(MyUtil.getStringAppNameReplaced(context,
				vh.logEntry.getMessage(context, false).trim())));
		vh.messageEntry.setTextColor(Color.GRAY);
		// Views are recycled, so the expanded height, size listener and visibility are set from
		// this entry every time rather than kept from the previous row.
		vh.expandedLayout.setExpandedHeight(vh.logEntry.getExpandedHeight());
		vh.expandedLayout.setSizeChangedListener(vh.logEntry);
		if (!vh.logEntry.isExpanded()) {
			vh.expandedLayout.setVisibility(View.GONE);
		} else {
			vh.expandedLayout.setVisibility(View.VISIBLE);
		}
		if (newsWithLink) {
			vh.messageEntry.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Reset to null, otherwise a recycled view would keep link handling from an earlier
			// news row.
			vh.messageEntry.setMovementMethod(null);
		}
		if (news) {
			// Returning false leaves the touch unconsumed, and replacing the listener keeps a
			// recycled view from carrying mTouchListener into a news row.
			vh.convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent rawEvent) {
					return false;
				}
			});
		} else {
			// View row swiping logic .. select on each element
			vh.convertView.setOnTouchListener(mTouchListener);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated once per new row; the ViewHolder caches the child views so bindView needs no
		// lookups.
		View convertView = inflater.inflate(R.layout.listview_boxed_expandable_items, null);

		ViewHolder vh = new ViewHolder();
		vh.collapsedLayout = (LinearLayout) convertView
				.findViewById(R.id.expandlable_item_linear_layout);
		vh.icon = (ImageView) convertView.findViewById(R.id.expandlable_list_img);
		vh.dateEntry = (TextView) convertView.findViewById(R.id.expandlable_list_header);
		vh.messageEntry = (TextView) convertView.findViewById(R.id.expandlable_list_msg);
		vh.expandedLayout = (ExpandingLayout) convertView.findViewById(R.id.expanding_layout);
		vh.convertView = convertView;
		convertView.setTag(vh);
		BasePreferences prefs = new BasePreferences(context);
		if(contextWeakReference != null && contextWeakReference.get() != null) {
			// The font is read from BasePreferences and applied once when the row is created, not
			// on each bind.
			Typeface font = TypeFaces.getTypeFace(contextWeakReference.get(), prefs.getApplicationFont());
			MyUtil.setAppFont(convertView, font);			
		}
		return convertView;
	}

	/**
	 * One listener instance serves every row, so mDownX and mSwipeSlop are shared, as are the
	 * adapter-level swipe flags.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		float mDownX;
		// -1 means not yet read; the touch slop is loaded on the first touch that finds a live
		// context.
		private int mSwipeSlop = -1;

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (mSwipeSlop < 0 && contextWeakReference != null && contextWeakReference.get() != null) {
				mSwipeSlop = ViewConfiguration.get(contextWeakReference.get()).getScaledTouchSlop();
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new press is swallowed while an animation runs or another row is being moved.
				if (mAnimating || (mMovingView != null)) {
					return true;
				}

				mItemPressed = true;
				mDownX = event.getX();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture snaps the row back to its rest position and clears all swipe
				// state.
				setSwipePosition(v, 0);
				mMovingView = null;
				mItemPressed = false;
				mSwiping = false;
				break;
			case MotionEvent.ACTION_UP: {

				// An up with no move for this row (mMovingView is still null) lands here, as does
				// any up during an animation, so it only runs the SIM-change and app-lock
				// shortcuts and returns without expanding.
				if (mAnimating || !v.equals(mMovingView)) {
					ViewHolder vh = (ViewHolder) v.getTag();
					if (vh.logEntry.getMessageId() == LogEntry.ENTRY_MSG_SIM_CHANGED) {
						Bundle args = new Bundle();
						args.putInt("ANTITHEFT_PAGE", SIM_CHANGE_PAGE);
						if (contextWeakReference != null && contextWeakReference.get() != null) {
							((Main) contextWeakReference.get()).selectItem(4, args);
						}
					} else if(contextWeakReference != null && contextWeakReference.get() != null) {
						// Entries for a deactivated app lock open the app lock Settings activity.
						if(((ViewHolder) v.getTag()).logEntry.getMessageId() == LogEntry.ENTRY_APPLOCK_DEACTIVATED) {
                            Intent intent = new Intent();
                            intent.setClass(contextWeakReference.get(), Settings.class);
                            contextWeakReference.get().startActivity(intent);						
						}
					}
					return true;
				}

				// Cleared before the swipe or tap is finished so the next ACTION_DOWN is accepted.
				mMovingView = null;
				
				if (mSwiping && contextWeakReference != null && contextWeakReference.get() != null) {
					float x = event.getX();
					// On ICS and later the row is really translated and event x is relative to the
					// moved view, so the translation is added back; pre-ICS view animations leave
					// the view in place.
					if (isRuntimePostIceCreamSandwich()) {
						x += v.getTranslationX();
					}
					float deltaX = x - mDownX;
					float deltaXAbs = Math.abs(deltaX);
					float fractionCovered;
					float endX;
					boolean remove = false;
					DisplayMetrics metrics = contextWeakReference.get().getResources().getDisplayMetrics();
					// The distance threshold is also at least 64 pixels. Example: width 1080, xdpi
					// 400 gives limits 270 and 200; deltaX -230 exceeds 200, so the row leaves to
					// -1080 and is removed.
					if (deltaXAbs > v.getWidth() / 4 || deltaXAbs > Math.max((metrics.xdpi / 2), 4.0f * 16.0f)) {
						// Moved more than a quarter of the width or half an inch:
						// finish the swipe in the direction the user is swiping
						fractionCovered = deltaXAbs / v.getWidth();
						endX = (deltaX < 0) ? -v.getWidth() : v.getWidth();
						remove = true;
					} else {
						// Not moved far enough, animate back to start point
						fractionCovered = 1 - (deltaXAbs / v.getWidth());
						endX = 0;
					}
					// The duration scales with the distance still to travel. Example: removing
					// after 230 of 1080 px gives (1 - 0.213) * 250 = 196 ms; springing back from
					// 100 px gives (1 - 0.907) * 250 = 23 ms.
					long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION);
					animateSwipe(v, endX, duration, remove);
				} else {
					// A tap reaches here when the finger moved within the slop: the expanded
					// content is filled while the entry is still collapsed, then the row toggles.
					mItemPressed = false;
					//hide undo bar on every item click
					mUndoBarController.hideUndoBar(true);
					ViewHolder vh = (ViewHolder) v.getTag();
					vh.logEntry.setExpandedLayoutId();
					// Must run before expandView, because addExpandedLayoutViews only inflates
					// content while isExpanded() is still false.
					addExpandedLayoutViews(v, vh.logEntry);
					
					if (vh.logEntry.getMessageId() == LogEntry.ENTRY_MSG_SIM_CHANGED) {
						Bundle args = new Bundle();
						args.putInt("ANTITHEFT_PAGE", SIM_CHANGE_PAGE);
						if (contextWeakReference != null && contextWeakReference.get() != null) {
							((Main) contextWeakReference.get()).selectItem(4, args);
						}
					}
					if (!vh.logEntry.isExpanded()) {
						mListView.expandView(v, vh.logEntry);
					} else {
						mListView.collapseView(v, vh.logEntry);
					}
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// The first move claims this row as the moving view, unless an animation is
				// running.
				if (mMovingView == null && !mAnimating) {
					mMovingView = v;
				}

				if (mAnimating || !v.equals(mMovingView)) {
					return true;
				}
				float x = event.getX();
				if (isRuntimePostIceCreamSandwich()) {
					x += v.getTranslationX();
				}
				float deltaX = x - mDownX;
				float deltaXAbs = Math.abs(deltaX);
				// A swipe begins only once horizontal travel exceeds the touch slop; the list and
				// its parents then stop intercepting, so vertical scrolling cannot take over the
				// gesture.
				if (!mSwiping) {
					if (deltaXAbs > mSwipeSlop) {
						mSwiping = true;
						mListView.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mSwiping) {
					setSwipePosition(v, deltaX);
				}
				break;
			}
			default:
				// Other actions are not consumed.
				return false;
			}
			return true;
		}
	};

	/**
	 * View translation, alpha and ViewPropertyAnimator are used only when this is true; otherwise
	 * view animations stand in for them.
	 */
	public static boolean isRuntimePostIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isRuntimePostHonycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	@SuppressLint("NewApi")
	private void setSwipePosition(View view, float deltaX) {
		// Alpha fades in step with distance: deltaX 270 on a 1080 px row gives alpha 0.75.
		float fraction = Math.abs(deltaX) / view.getWidth();
		if (isRuntimePostIceCreamSandwich()) {
			view.setTranslationX(deltaX);
			view.setAlpha(1 - fraction);
		} else {
			// A fill-after animation whose start and end are equal holds the row at the offset,
			// and mCurrentX and mCurrentAlpha record where it stands for animateSwipe.
			TranslateAnimation swipeAnim = new TranslateAnimation(deltaX, deltaX, 0f, 0f);
			mCurrentX = deltaX;
			mCurrentAlpha = 1 - fraction;
			AlphaAnimation alphaAnim = new AlphaAnimation(mCurrentAlpha, mCurrentAlpha);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(swipeAnim);
			set.addAnimation(alphaAnim);
			set.setFillAfter(true);
			set.setFillEnabled(true);
			view.startAnimation(set);
		}
	}

	@SuppressLint("NewApi")
	private void animateSwipe(final View view, float endX, long duration, final boolean remove) {
		// The list stays disabled until the flags are reset, either at the end of a snap-back or
		// in animateOtherViews after a removal.
		mAnimating = true;
		mListView.setEnabled(false);
		if (isRuntimePostIceCreamSandwich()) {
			view.animate().setDuration(duration).alpha(remove ? 0 : 1).translationX(endX)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The row is restored to full alpha and zero offset because the same
							// view is rebound to other data after the deletion.
							view.setAlpha(1);
							view.setTranslationX(0);
							if (remove) {
								// On removal animateOtherViews deletes the entry and relays out
								// the list; its pre-draw pass clears mSwiping and mAnimating and
								// enables the list again.
								notifyDataSetInvalidated();
								animateOtherViews(mListView, view);
								if(contextWeakReference != null && contextWeakReference.get() != null) {
									mUndoBarController.showUndoBar(
											false,
											contextWeakReference.get().getString(R.string.undobar_delete),
											null);
								}
								
							} else {
								mSwiping = false;
								mAnimating = false;
								mListView.setEnabled(true);
							}
							mItemPressed = false;
						}
					});
		} else {
			// Starts from the offset and alpha that setSwipePosition stored; there is no
			// fill-after, so the row returns to its place when the animation ends.
			TranslateAnimation swipeAnim = new TranslateAnimation(mCurrentX, endX, 0f, 0f);
			AlphaAnimation alphaAnim = new AlphaAnimation(mCurrentAlpha, remove ? 0 : 1);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(swipeAnim);
			set.addAnimation(alphaAnim);
			set.setDuration(duration);
			view.startAnimation(set);
			setAnimationEndAction(set, new Runnable() {
				@Override
				public void run() {
					if (remove) {
						animateOtherViews(mListView, view);
						if(contextWeakReference != null && contextWeakReference.get() != null) {
							mUndoBarController.showUndoBar(
									false,
									contextWeakReference.get().getString(R.string.undobar_delete),
									null);
						}
					} else {
						mSwiping = false;
						mAnimating = false;
						mListView.setEnabled(true);
					}
					mItemPressed = false;
				}
			});
		}
	}

	/**
	 * Deletes the entry of viewToRemove and animates all other views in the
	 * ListView container into their new positions.
	 * 
	 * @param listview
	 *            The listview to move views in
	 * @param viewToRemove
	 *            the view whose entry is deleted; it is ignored in the
	 *            animations
	 */
	private void animateOtherViews(final ListView listview, final View viewToRemove) {
		// Animate position changes of all list items, if necessary.
		// First, take "before" measurements of the views that will animate
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		// Records the current top of every visible row except the removed one, keyed by item id,
		// so the new layout can be compared against it.
		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			int position = firstVisiblePosition + i;
			long itemId = getItemId(position);
			if (child != viewToRemove) {
				// Cache the current size and position of each view
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}

		// Delete the item from the adapter
		int position = mListView.getPositionForView(viewToRemove);

		ViewHolder vh = (ViewHolder) viewToRemove.getTag();
		// The entry is stored with its former list position so the undo logic can put it back.
		mDeletedEntries.put(vh.logEntry, position);
		if (contextWeakReference != null && contextWeakReference.get() != null) {
			LogFragment.deleteLogEntryFromDB(contextWeakReference.get(), vh.logEntry.getTableId());
		}
		// Requery reloads the rows without the deleted one; the layout is checked just before the
		// next draw.
		this.getCursor().requery();
		final ViewTreeObserver observer = listview.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Removed at once so the listener runs for a single frame only.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					// A row with no cached top has just scrolled into view; it is assumed to come
					// from one row height plus divider below, or above for the first child.
					// Example: top 900, height 140, divider 2 gives a start of 1042.
					if (startTop == null) {
						int childHeight = child.getHeight() + listview.getDividerHeight();
						startTop = (i > 0) ? (top + childHeight) : (top - childHeight);
					}
					// Example: a row that was at 300 and now sits at 150 gets delta 150, starts
					// 150 px lower and slides up to its new place.
					int delta = startTop - top;
					if (delta != 0) {
						// Only the first moving row carries the end action, so the flags are reset
						// once from the animations.
						Runnable rowEndAction = firstAnimation ? new Runnable() {
							@Override
							public void run() {
								mSwiping = false;
								mAnimating = false;
								mListView.setEnabled(true);
							}
						} : null;
						firstAnimation = false;
						moveView(child, 0f, 0f, delta, 0f, rowEndAction);
					}
				}
				// The flags are also reset right after the animations start, and the cached tops
				// are dropped before the next deletion.
				mSwiping = false;
				mAnimating = false;
				mListView.setEnabled(true);
				mItemIdTopMap.clear();
				return true;
			}
		});
	}

	/**
	 * Animates the given view from its starting position along the trajectory
	 * specified. If the endAction param is not null, this calls that action on
	 * the animation's end event.
	 * 
	 * @param view
	 *            the view to animate
	 * @param startX
	 *            the starting x-value
	 * @param endX
	 *            the ending x-value
	 * @param startY
	 *            the starting y-value
	 * @param endY
	 *            the ending y-value
	 * @param endAction
	 *            an optional action to perform upon animation's end, or null
	 */
	@SuppressLint("NewApi")
	private void moveView(final View view, float startX, final float endX, float startY, final float endY,
			Runnable endAction) {
		// A final copy is needed for the pre-ICS listener, because endAction itself is reassigned
		// below.
		final Runnable finalEndAction = endAction;
		if (isRuntimePostIceCreamSandwich()) {
			view.animate().setDuration(MOVE_DURATION);
			if (startX != endX) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
				anim.setDuration(MOVE_DURATION);
				anim.start();
				setAnimatorEndAction(anim, endAction);
				// After the X animator takes the end action it is cleared, so the action runs once
				// even when both axes move.
				endAction = null;
			}
			if (startY != endY) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
				anim.setDuration(MOVE_DURATION);
				anim.start();
				setAnimatorEndAction(anim, endAction);
			}
		} else {
			TranslateAnimation translator = new TranslateAnimation(startX, endX, startY, endY);
			translator.setDuration(MOVE_DURATION);
			view.startAnimation(translator);
			if (endAction != null) {
				// getAnimation() returns the translator just started, so the listener is attached
				// to this move.
				view.getAnimation().setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						finalEndAction.run();
					}
				});
			}
		}
	}

	@SuppressLint("NewApi")
	private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
		// A null action adds no listener.
		if (endAction != null) {
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					endAction.run();
				}
			});
		}
	}

	private void setAnimationEndAction(Animation animation, final Runnable endAction) {
		if (endAction != null) {
			// An Animation holds a single listener, so this replaces any listener set earlier.
			animation.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					endAction.run();
				}
			});
		}
	}

	public int getDeletedItemsCount() {
		return mDeletedEntries.size();
	}

	/**
	 * Returns the live map, not a copy; changes made by the caller affect this adapter.
	 */
	public HashMap<LogEntry, Integer> getDeletedItems() {
		return mDeletedEntries;
	}

	public void clearDeletedItems() {
		mDeletedEntries.clear();
	}

	/**
	 * Empty implementations let callers override only onAnimationEnd.
	 */
	static class AnimationListenerAdapter implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	/**
	 * One per row view, stored as its tag; logEntry is replaced on every bind.
	 */
	private static class ViewHolder {
		LogEntry logEntry;
		LinearLayout collapsedLayout;
		ImageView icon;
		TextView dateEntry;
		TextView messageEntry;
		View convertView;
		ExpandingLayout expandedLayout;
	}

	/**
	 * Rebuilds a row's expanded content. Old children are always removed, and new ones are
	 * inflated only if the entry is not yet expanded, so a row that is about to collapse is left
	 * empty.
	 */
	public void addExpandedLayoutViews(final View view, final LogEntry logEntry) {
		final int messageId = logEntry.getMessageId();
		if (contextWeakReference != null && contextWeakReference.get() != null) {
			final Context context = contextWeakReference.get();
			// true requests the full message text, which is shown in the detail view and parsed
			// for a blocked number.
			String message = logEntry.getMessage(context, true);
			final int expandedLayoutId = logEntry.getExpandedLayoutId();
			ExpandingLayout expandingLayout = (ExpandingLayout) view.findViewById(R.id.expanding_layout);
			if (expandingLayout.getChildCount() > 0) {
				expandingLayout.removeAllViews();
			}
			if (!logEntry.isExpanded()) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(expandedLayoutId, null);
				expandingLayout.addView(v);
				if (expandedLayoutId == R.layout.log_detail) {
					TextView title = (TextView) expandingLayout.findViewById(R.id.log_detail_headline);
					TextView text = (TextView) expandingLayout.findViewById(R.id.txt_log_detail);
					ImageView icon = (ImageView) expandingLayout.findViewById(R.id.log_detail_img);
					View divider = expandingLayout.findViewById(R.id.log_detail_content_divider);
					Button requestUnlock = (Button) expandingLayout.findViewById(R.id.request_unlock);
					// The detail layout shows only the message text; the unlock button appears
					// only for blocked calls while MMS is enabled.
					title.setVisibility(View.GONE);
					text.setText(message);
					icon.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					requestUnlock.setVisibility(View.GONE);
					if (mobilePrefs.isMMSEnabled()) {
						if (messageId == LogEntry.ENTRY_OUTGOING_CALL_BLOCKED || messageId == LogEntry.ENTRY_INCOMING_CALL_BLOCKED) {
							// The blocked number follows the colon, without any parenthesized part
							final String blockedNumber = message.substring(message.indexOf(":") + 1)
									.replaceAll("\\(.*\\)", "").trim();
							requestUnlock.setVisibility(View.VISIBLE);
							requestUnlock.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (messageId == LogEntry.ENTRY_OUTGOING_CALL_BLOCKED) {
										QueueManager qm = new QueueManager(context);
										qm.push(new RequestItem(4, mobilePrefs.getCallfilterConfig(),
												blockedNumber, 30));
									} else if (messageId == LogEntry.ENTRY_INCOMING_CALL_BLOCKED) {
										QueueManager qm = new QueueManager(context);
										qm.push(new RequestItem(4, mobilePrefs.getCallfilterConfig(),
												blockedNumber, 31));
									}
								}
							});
						}
					}
				} else if (expandedLayoutId == R.layout.log_expanded_scan
						&& logEntry.getMessageId() == LogEntry.ENTRY_MSG_SCAN_OUTDATED) {
					Button appScan = (Button) expandingLayout.findViewById(R.id.log_expanded_scan_app_button);
					Button systemScan = (Button) expandingLayout.findViewById(R.id.log_expanded_scan_system_button);
					appScan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OCLstartScan(SCAN_TYPE_APP);
						}
					});
					systemScan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OCLstartScan(SCAN_TYPE_FILE);
						}
					});
				} else if (expandedLayoutId == R.layout.log_expanded_scan
						&& logEntry.getMessageId() == LogEntry.ENTRY_MSG_SIGS_OUTDATED) {
					TextView title = (TextView) expandingLayout.findViewById(R.id.log_expanded_scan_title);
					title.setText(R.string.MainGuiGridAdapter_update);
					Button updateSigs = (Button) expandingLayout.findViewById(R.id.log_expanded_scan_app_button);
					updateSigs.setText(R.string.notification_query_start_update);

					Button systemScan = (Button) expandingLayout.findViewById(R.id.log_expanded_scan_system_button);
					systemScan.setVisibility(View.GONE);
					updateSigs.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The update call is made only when the context is the Main activity;
							// otherwise the tap does nothing.
							if (context instanceof Main) {
								((Main) context).OCLgoUpdate();
							}
						}
					});
				}
				// Applied after inflation so the newly added children get the app font.
				Typeface font = TypeFaces.getTypeFace(context, mobilePrefs.getApplicationFont());
				MyUtil.setAppFont(expandingLayout, font);
			}
		}
	}

	/**
	 * Starts a scan from an expanded log entry and then switches the Main screen. Before the scan,
	 * the setLantaViaEnabled preference is set to true only when the trial is not out of its
	 * period, features are not protected until registration, and the trial is not invalid.
	 */
	public void OCLstartScan(int scanType) {
		if (contextWeakReference != null && contextWeakReference.get() != null) {
			Context context = contextWeakReference.get();
			mobilePrefs.setLantaViaEnabled(!(Trial.getI(context).isTrialOutOfTrialPeriod())
					&& !Trial.getI(context).isProtectFeaturesUntilRegistration()
					&& !Trial.getI(context).isInvalidTrial());

			Scanner scanner = Scanner.getInstance(context);
			// SCAN_TYPE_APP scans installed apps; any other value scans everything.
			if (scanType == SCAN_TYPE_APP) {
				scanner.startScanByType(ScanType.INSTALLED_APP_SCAN);

			} else {
				scanner.startScanByType(ScanType.SCAN_ALL);
			}
			if (context instanceof Main) {
				((Main) context).selectItem(1, new Bundle());
			}
		}
	}
}
